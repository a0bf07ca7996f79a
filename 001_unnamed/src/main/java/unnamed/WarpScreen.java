/*
 * Interactive image warping: a stored image is distorted through a MeshWarp grid by a cursor
 * driven with direction keys, the fire key and pointer events. topScreen must run first: it builds
 * the soft-key bar and the mesh, loads the stored RGB565 image and grid, and builds three mask
 * sets. While the screen is shown it keeps reposting its own pointerEvent, so each pass through
 * onEvent is one frame. In a frame the active tool edits the grid and a fast render goes straight
 * to the main bitmap. Once the cursor is released, a bilinear render is copied into viewBuffer,
 * which draw uses for later redraws. onHide unregisters the listeners and removes that event,
 * which ends the loop.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

public final class WarpScreen extends Screen implements EventListener  {

    /**
     * Three soft keys: 0 for options, 1 for the tool action, 2 for quit.
     */
    private ItemList buttonMenu;
    // event types this screen listens to while shown
    private int[] indexOrder = { 3, 1, 2, 10, 11, 12, 9 };
    public MeshWarp warper;
    /**
     * Self-posted frame tick; type 9 is also among the listened types.
     */
    private final Event pointerEvent = new Event(9);
    /**
     * Grid-sized copy of the current warped picture, or the splash when no image is stored.
     */
    public Bitmap viewBuffer;
    /**
     * Unwarped source image, sized to the mesh; every render samples from it.
     */
    public Bitmap warpBuffer;
    private final CursorSprite state = new CursorSprite();
    /**
     * Set after a frame was drawn with the fast transform, so the next idle frame or onHide
     * finishes with a bilinear pass.
     */
    private boolean pendingUpdate;
    /**
     * Grid snapshot taken when a grab starts. Each drag frame restores it first, so drag offsets
     * are measured from the grab start and do not accumulate.
     */
    protected int[] warpTable;
    /**
     * True when no valid stored image exists; the screen then shows the splash and hands over to
     * the main menu.
     */
    private boolean needsRebuild;
    /**
     * Tool in use: 1 grab, 2 pinch, 3 punch, 4 smooth, matching the labels set in flush.
     */
    int level = 1;
    /**
     * Selects warpMaps[phase - 1], so it must be 1 to 3.
     */
    int phase = 2;
    /**
     * Mask sets built with arguments 25, 35 and 45 in topScreen.
     */
    public byte[][][] warpMaps = new byte[3][][];
    /**
     * Area to invalidate after each frame.
     */
    private Rect cursorBox = new Rect();
    /**
     * The soft-key bar was repainted and must be added to the next invalidated area.
     */
    private boolean buttonPending;

    protected final void onExit() { }

    protected final void onEnter() { }
    
    public final void topScreen() {
        order = 0;
        buttonMenu = Pf2Screens.createButton(LocalizedStrings.optionsLabel, null, LocalizedStrings.grabLabel, null, LocalizedStrings.quitLabel, null);
        warper = new MeshWarp();
        warper.init(UiTheme.gridWidth, UiTheme.gridHeight, UiTheme.gridCols, UiTheme.gridRows, UiTheme.gridStep);
        warper.setOffset(UiTheme.gridRect.x, UiTheme.gridRect.y);
        warpTable = new int[warper.getGrid().length];
        final byte[] buf2;
        byte[] buf;
        // stored image is RGB565, two bytes per pixel
        if ((buf = Engine.loadBytes("warpimg")) != null
                && buf.length != warper.getWidth() * warper.getHeight() << 1) {
            // A record of the wrong size, for example anything other than 16000 bytes for a 100x80
            // mesh, is discarded together with the stored grid.
            buf = null;
            Engine.storeBytes("warpimg", null);
            Engine.storeBytes("warpmap", null);
        }
        if (buf == null) {
            needsRebuild = true;
            prepareView(false);
            // With no image, the splash is painted into viewBuffer so that draw still has
            // something to show.
            final Bitmap splash = Engine.readBitmap(WarpScreen.class.getResourceAsStream(UiTheme.splashPath));
            Painter.paint(viewBuffer, splash, 0, 0, UiTheme.gridRect, null);
        } else {
            needsRebuild = false;
            warpBuffer = new Bitmap(warper.getWidth(), warper.getHeight());
            Painter.decodeRgb565(buf, warpBuffer);
            // A stored grid restores the last warp; without one the mesh keeps the grid set up by
            // init.
            if ((buf2 = Engine.loadBytes("warpmap")) != null) {
                ItemList.bytesToInts(buf2, warper.getGrid());
            }
            prepareView(true);
        }
        // Each mask set is taken right after its own build, before the next buildMasks call.
        warper.buildMasks(25, null);
        warpMaps[0] = warper.getMasks();
        warper.buildMasks(35, null);
        warpMaps[1] = warper.getMasks();
        warper.buildMasks(45, null);
        warpMaps[2] = warper.getMasks();
        setLevel(level, phase);
    }
    
    protected final void setLevel(int level, int phase) {
        this.level = level;
        this.phase = phase;
        state.crossFade(level, phase);
        // A phase outside 1 to 3 would index past warpMaps.
        warper.setMasks(warpMaps[(phase - 1)]);
    }

    public final boolean isRebuilding() {
        return needsRebuild;
    }

    /**
     * rebuildWarpImage first restores warpBuffer if it was dropped. Without a stored image the
     * screen draws once and opens the main menu, and never registers listeners or starts the tick.
     */
    protected final void onShow() {
        rebuildWarpImage();
        flush();
        draw(Engine.mainBitmap, 0, 0, Engine.painter, null);
        Engine.resetPainter();
        if (needsRebuild) {
            Pf2Screens.mainMenu.show();
            return;
        }
        setLevel(level, phase);
        state.snapBack();
        Engine.eventQueue.addListeners(this, indexOrder);
        Engine.postEvent(pointerEvent);
    }

    /**
     * Copies the grid area just rendered on the main bitmap into viewBuffer so that draw can
     * repaint it later; the clip has gridRect's size at origin 0,0.
     */
    protected final void drawFrame() {
        final Rect clip;
        (clip = Rect.copyOf(UiTheme.gridRect)).y = 0;
        clip.x = 0;
        Painter.paint(viewBuffer, Engine.mainBitmap,
                UiTheme.gridRect.x, UiTheme.gridRect.y, clip, null);
        clip.recycle();
    }
    
    protected final void onHide() {
        // If the cursor is still active or a fast frame is pending, the screen finishes with a
        // bilinear render and keeps it; otherwise it repaints the stored view over the grid.
        if (!state.isActive() && !pendingUpdate) {
            draw(Engine.mainBitmap, 0, 0, UiTheme.gridRect, null);
        } else {
            pendingUpdate = false;
            state.setActive(false);
            warper.transformBilinearInto(warpBuffer, Engine.mainBitmap);
            drawFrame();
        }
        state.resetMotion();
        Engine.invalidate(UiTheme.gridRect);
        Engine.eventQueue.removeListeners(this, indexOrder);
        Engine.removeEvent(pointerEvent);
    }

    /**
     * Reloads warpBuffer from the stored record when it is missing and an image should exist. A
     * missing or wrong-sized record throws, so it takes the same recovery path as any other
     * failure: both stored records are erased and the engine stops.
     */
    public final void rebuildWarpImage() {
        if (warpBuffer == null && !needsRebuild) {
            try {
                viewBuffer = null;
                byte[] buf;
                if ((buf = Engine.loadBytes("warpimg")) == null
                        || buf.length != warper.getWidth() * warper.getHeight() << 1) {
                    throw new IllegalStateException();
                }
                warpBuffer = new Bitmap(warper.getWidth(), warper.getHeight());
                Painter.decodeRgb565(buf, warpBuffer);
                prepareView(true);
            } catch (Throwable e) {
                warpBuffer = null;
                Engine.storeBytes("warpmap", null);
                Engine.storeBytes("warpimg", null);
                Engine.stop();
            }
        }
    }
    
    /**
     * Renders the warped image into viewBuffer with the mesh offset set to 0,0, then restores the
     * gridRect offset that renders to the main bitmap rely on. Without applyWarp it only makes
     * sure viewBuffer exists.
     */
    private void prepareView(boolean applyWarp) {
        try {
            if (viewBuffer == null) {
                viewBuffer = new Bitmap(UiTheme.gridRect.width,
                        UiTheme.gridRect.height);
            }
            viewBuffer.solid = true;
            if (!applyWarp || warper == null) {
                return;
            }
            warper.setOffset(0, 0);
            warper.transformBilinearInto(warpBuffer, viewBuffer);
            warper.setOffset(UiTheme.gridRect.x,
                    UiTheme.gridRect.y);
        } catch (Throwable e) {
            warpBuffer = null;
            viewBuffer = null;
            Engine.storeBytes("warpmap", null);
            Engine.storeBytes("warpimg", null);
            Engine.stop();
        }
    }

    /**
     * Keeps image by reference as the new source, stores it packed, erases the stored grid,
     * recomputes the grid and renders the view.
     */
    public final void setWarpImage(Bitmap image) {
        viewBuffer = null;
        warpBuffer = image;
        byte[] packed = new byte[image.width * image.height << 1];
        // pack each pixel as RGB565, high byte first
        int[] pixels = image.pixels;
        for (int i = 0, n = pixels.length; i < n; i++) {
            int pixel = pixels[i];
            // Example: 0xFF8040 packs to the bytes 0xFC and 0x08, which is RGB565 0xFC08 (red 31,
            // green 32, blue 8).
            packed[(i << 1)] = (byte) ((pixel & 0xF80000) >>> 16 | (pixel & 0xFC00) >>> 13);
            packed[((i << 1) + 1)] = (byte) ((pixel & 0x1C00) >>> 5 | (pixel & 0xF8) >>> 3);
        }
        Engine.storeBytes("warpimg", packed);
        Engine.storeBytes("warpmap", null);
        warper.computeGrid(warper.getGrid());
        prepareView(true);
        needsRebuild = false;
    }

    public final void flush() {
        // In the rebuild state all three keys get Engine.DEFAULT_FONT. Otherwise key 1 shows the
        // tool for the current level, and a level outside 1 to 4 leaves its label unchanged.
        if (needsRebuild) {
            ((ScaledLayer) buttonMenu.getItem(0)).setOpacity(
                    Engine.DEFAULT_FONT);
            ((ScaledLayer) buttonMenu.getItem(1)).setOpacity(
                    Engine.DEFAULT_FONT);
            ((ScaledLayer) buttonMenu.getItem(2)).setOpacity(
                    Engine.DEFAULT_FONT);
        } else {
            ((ScaledLayer) buttonMenu.getItem(0)).setOpacity(
                    LocalizedStrings.optionsLabel);
            ((ScaledLayer) buttonMenu.getItem(2)).setOpacity(
                    LocalizedStrings.quitLabel);
            ScaledLayer modeButton = (ScaledLayer) buttonMenu.getItem(1);
            if (level == 1) {
                modeButton.setOpacity(LocalizedStrings.grabLabel);
            } else if (level == 3) {
                modeButton.setOpacity(LocalizedStrings.punchLabel);
            } else if (level == 2) {
                modeButton.setOpacity(LocalizedStrings.pinchLabel);
            } else if (level == 4) {
                modeButton.setOpacity(LocalizedStrings.smoothLabel);
            }
        }
        buttonMenu.flush();
    }
 
    public final void onEvent(final Event event) {

        // Any event of type 3 stops cursor motion, and handling then goes on below.
        if (event.type == 3) {
            state.resetMotion();
        }
        // Frame tick: apply the tool while the cursor is active, otherwise finish a pending
        // bilinear frame or just draw the cursor. Then build the dirty area and post the tick
        // again.
        if (event == pointerEvent) {
            cursorBox.fitBounds(UiTheme.gridRect);
            state.updateMotion();
            if (state.isActive()) {
                if (level == 1) {
                    // Restoring the snapshot before dragging makes each frame's drag run from the
                    // saved point to the current one on the grid as it was at grab start.
                    warper.loadGrid(warpTable);
                    warper.drag(state.getSavedX(), state
                            .getSavedY(), state.getScreenX(), state
                            .getScreenY());
                } else if (level == 2) {
                    warper.displace(state.getScreenX(), state.getScreenY(),
                            4);
                } else if (level == 3) {
                    warper.displace(state.getScreenX(), state.getScreenY(),
                            -4);
                } else if (level == 4) {
                    warper.smooth(state.getScreenX(), state.getScreenY(), 5);
                }
                // The fast transform is used during interaction; pendingUpdate asks for the
                // bilinear pass later.
                warper.transformInto(warpBuffer, Engine.mainBitmap);
                pendingUpdate = true;
            } else if (pendingUpdate) {
                warper.transformBilinearInto(warpBuffer, Engine.mainBitmap);
                drawFrame();
                pendingUpdate = false;
            } else {
                state.render();
                Rect.copyBounds(cursorBox, state.dirtyRect);
            }
            // The dirty area is the cursor's area clipped to the grid, plus the soft-key bar when
            // it was repainted.
            state.snapBack();
            Rect.unionWith(cursorBox, state);
            Rect.intersect(cursorBox, UiTheme.gridRect);
            if (buttonPending) {
                Rect.unionWith(cursorBox, buttonMenu);
                buttonPending = false;
            }
            Engine.invalidate(cursorBox);
            // Reposting keeps the frame loop running until onHide removes the event.
            Engine.postEvent(pointerEvent);
            return;
        }
        int index;
        if (event.type == 1) {
            // Key 7 leaves to baseStyle and key 5 opens settingsMenu, each after highlighting its
            // soft key.
            if (event.keycode == 7) {
                ItemList menu;
                ItemList.paintItem(menu = buttonMenu, 2, menu);
                Pf2Screens.baseStyle.show();
                return;
            }
            if (event.keycode == 5) {
                ItemList menu;
                ItemList.paintItem(menu = buttonMenu, 0, menu);
                Pf2Screens.settingsMenu.show();
                return;
            }
            // Direction keys set an acceleration of 30 in either direction while held; releasing
            // them sets it back to zero.
            if (event.keycode == 1) {
                state.setAccelY(-30);
                return;
            }
            if (event.keycode == 2) {
                state.setAccelY(30);
                return;
            }
            if (event.keycode == 3) {
                state.setAccelX(-30);
                return;
            }
            if (event.keycode == 4) {
                state.setAccelX(30);
                return;
            }
            // Fire key: in grab mode it toggles the grab, and a new grab first snapshots the grid
            // into warpTable. Other tools stay active only while the key is held. The queued tick
            // is removed before onEvent is called directly, because that call posts it again at
            // its end, so the change shows at once.
            if (event.keycode == 6) {
                if (level == 1) {
                    if (state.isActive()) {
                        state.setActive(false);
                        ItemList.paintItem(buttonMenu, 1, null);
                        buttonPending = true;
                        Engine.removeEvent(pointerEvent);
                        onEvent(pointerEvent);
                        return;
                    }
                    warper.copyGridTo(warpTable);
                    state.setActive(true);
                    ItemList.paintItem(buttonMenu, 1, null);
                    buttonPending = true;
                    Engine.removeEvent(pointerEvent);
                    onEvent(pointerEvent);
                } else {
                    state.setActive(true);
                    ItemList.paintItem(buttonMenu, 1, null);
                    buttonPending = true;
                    Engine.removeEvent(pointerEvent);
                    onEvent(pointerEvent);
                }
                return;
            }
        } else {
            if (event.type == 2) {
                if (event.keycode == 1) {
                    state.setAccelY(0);
                    return;
                }
                if (event.keycode == 2) {
                    state.setAccelY(0);
                    return;
                }
                if (event.keycode == 3) {
                    state.setAccelX(0);
                    return;
                }
                if (event.keycode == 4) {
                    state.setAccelX(0);
                    return;
                }
                if (event.keycode == 6) {
                    // In grab mode a release only switches key 1 to the release or grab label,
                    // depending on whether a grab is active.
                    if (level == 1) {
                        if (state.isActive()) {
                            ((ScaledLayer) buttonMenu.getItem(1))
                                    .setOpacity(LocalizedStrings.releaseLabel);
                            buttonMenu.flush();
                            ItemList.paintAndRelease(buttonMenu);
                            return;
                        }
                        ((ScaledLayer) buttonMenu.getItem(1))
                                .setOpacity(LocalizedStrings.grabLabel);
                        buttonMenu.flush();
                        ItemList.paintAndRelease(buttonMenu);
                        return;
                    } else {

                        state.setActive(false);
                        ItemList.paintAll(buttonMenu);
                        buttonPending = true;
                        Engine.removeEvent(pointerEvent);
                        onEvent(pointerEvent);
                        return;
                    }
                }
            } else if (event.type == 10) {
                // A press in the grid places and activates the cursor, and grab mode snapshots the
                // grid. Outside the grid, a disabled soft key under the point is enabled.
                if (Rect.containsPoint(UiTheme.gridRect, 0, 0)) {
                    state.setPosition(0, 0);
                    state.setActive(true);
                    if (level == 1) {
                        warper.copyGridTo(warpTable);
                    }
                } else {
                    BaseTool tool;
                    if (!(
                            tool = buttonMenu
                                    .findItemAt(0, 0)).isEnabled()) {
                        tool.setEnabled(true);
                        ItemList.paintAndRelease(buttonMenu);
                    }
                }
            } else if (event.type == 11) {
                if (Rect.containsPoint(UiTheme.gridRect, 0, 0)) {
                    if (level == 1) {
                        warper.copyGridTo(warpTable);
                        state.setActive(true);
                    }
                    state.setPosition(0, 0);
                } else {
                    // With no soft key under the point while one is active, the soft keys are
                    // cleared and repainted.
                    BaseTool tool;
                    if (!((tool = buttonMenu
                            .findItemAt(0, 0)) != null)
                            && buttonMenu.findActiveItem() != null) {
                        buttonMenu.clearSoftKeys(false, false, false);
                        ItemList.paintAndRelease(buttonMenu);
                    }
                }
            } else if (event.type == 12) {
                // A release in the grid deactivates the cursor. On soft key 0 or 2 it opens
                // settings or the base style; key 1 does nothing here.
                if (Rect.containsPoint(UiTheme.gridRect, 0, 0)) {
                    state.setPosition(0, 0);
                    state.setActive(false);
                } else if ((index = buttonMenu.indexOf(
                        buttonMenu.findItemAt(0, 0))) >= 0) {
                    if (index == 0) {
                        ItemList menu;
                        ItemList.paintItem(menu = buttonMenu, 0, menu);
                        Pf2Screens.settingsMenu.show();
                    } else if (index == 2) {
                        ItemList menu;
                        ItemList.paintItem(menu = buttonMenu, 2, menu);
                        Pf2Screens.baseStyle.show();
                    }
                }
            }
        }
    }
    
    // animates the mesh from startGrid to endGrid over duration milliseconds
    protected static void runWarpLoop(final MeshWarp warp,
            final int[] startGrid, final int[] endGrid, final long duration) {
        // Blend weights come from curveTable, set up with 0 to duration for input and 0 to 256 for
        // output.
        Pf2Screens.curveTable.setRange(0, (int) duration, 0, 256);
        long startTime = System.currentTimeMillis();
        long elapsed;
        // Busy loop on the calling thread that renders as many frames as fit into duration.
        while ((elapsed = System.currentTimeMillis() - startTime)
                < duration) {
            final int blend = Pf2Screens.curveTable.interpolate((int) elapsed);
            MeshWarp.blendInto(startGrid, endGrid, warp.getGrid(),
                    blend);
            warp.transformInto(Pf2Screens.palette.warpBuffer, Engine.mainBitmap);
            Engine.invalidate(UiTheme.gridRect);
        }
        // Ends on endGrid exactly, whatever weight the last frame used.
        warp.setGrid(endGrid);
        warp.transformInto(Pf2Screens.palette.warpBuffer, Engine.mainBitmap);
        Engine.invalidate(UiTheme.gridRect);
    }

    public final void draw(final Bitmap buf, final int ox, final int oy,
            final Clippable clip, PixProps props) {
        Painter.paint(buf, viewBuffer, ox + UiTheme.gridRect.x, oy
                + UiTheme.gridRect.y, clip, props);
        // Soft keys are drawn only when this screen is on top.
        if (isTop()) {
            buttonMenu.draw(buf, ox, oy, clip, props);
        }
    }
}
