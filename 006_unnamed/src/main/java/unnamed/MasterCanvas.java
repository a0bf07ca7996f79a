/*
 * Provides the full-screen GameCanvas base that sends input through three stages: the screen host
 * first, then the first item in popups, then the current scene. Each flush paints the host over
 * the subclass's drawing. displayables holds the size listeners that are told the canvas size when
 * added and on each sizeChanged. layer can be cleared automatically after a delay by a scheduled
 * task. Subclasses supply paint and getGraphics2, and pointer input needs screen and scene both
 * set.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public abstract class MasterCanvas extends GameCanvas {
    /**
     * Size listeners, told the canvas size when they register and again on every sizeChanged.
     */
    private Vector displayables = new Vector();
    public Screen3 scene;
    public boolean portrait;
    public Drawable layer;
    public ItemTree popups;
    public PanelHost screen;
    private TimerTask timeoutTask;

    public MasterCanvas() {
        // Passing false keeps key events flowing to keyPressed and the other key callbacks.
        super(false);
        setFullScreenMode(true);
        updateOrientation(super.getWidth(), super.getHeight());
        PaintUtils.getInstance().dirty = portrait;
        // PaintUtils is the first listener registered, so it is sized before any other.
        addComponent(PaintUtils.getInstance());
    }

    public final void forwardEvent(InputEvent event) {
        PanelHost current;
        // Only a Screen2 host takes raw events; any other host drops them.
        if ((current = this.screen) instanceof Screen2) {
            ((Screen2) current).handleEvent(event);
        }
    }

    public final void setScreen(PanelHost screen) {
        this.screen = screen;
        // The host must also be a PointListener or the cast fails. Each call registers it again,
        // so repeated calls add duplicate listeners.
        addComponent((PointListener) this.screen);
    }

    public final void setLayerTimed(Drawable next, int delay) {
        // Setting the layer already shown does nothing and does not restart its timer.
        if (layer != next) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            setLayer(next);
            // A positive delay schedules a task through PaintUtils.scheduleDelayed. When it runs
            // while a layer is still set, it clears the layer and drops the task reference. Delay
            // 0 or a null layer stays until it is replaced.
            if (delay > 0 && next != null) {
                timeoutTask = new TimerTask() {
                    private final MasterCanvas canvas;

                    {
                        canvas = MasterCanvas.this;
                    }

                    public final void run() {
                        if (MasterCanvas.getCurrentLayer(canvas) != null) {
                            MasterCanvas.setLayerOf(canvas, null, 0);
                            MasterCanvas.setTimeoutTask(canvas, null);
                        }
                    }
                };
                PaintUtils.scheduleDelayed(timeoutTask, delay);
            }
        }
    }

    private void setLayer(Drawable layer) {
        this.layer = layer;
        repaint();
    }

    public static int getDefaultValue() {
        return 0;
    }

    public final int getLayerOffset() {
        // Scene input is shifted by the ticker's row height, so scene coordinates start below the
        // ticker band.
        if (scene != null && scene.ticker != null) {
            return scene.ticker.getRowHeight();
        }
        return 0;
    }

    public final synchronized void setScene(Screen3 scene) {
        try {
            if (this.scene != null) {
                // The outgoing scene gets afterPaint, the same hook hideNotify calls, before it is
                // replaced.
                this.scene.afterPaint();
            }
            // Assigned before the size refresh so that sizeChanged resizes the incoming scene.
            this.scene = scene;
            // Resizes only when PaintUtils last received a different height than the canvas has
            // now.
            if (getHeight() != PaintUtils.getInstance().height) {
                refreshSize();
            }
            updateCommands();
            // Throws on a null scene; the catch below only prints it and leaves the new scene
            // assigned.
            this.scene.checkSize();
            repaint();
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.setCurrentCanvas() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public final synchronized void updateCommands() {
        Vector vector = null;
        Command command = null;
        if (scene != null) {
            vector = scene.commands;
            command = ((Screen3) scene).defaultCommand;
        }
        ActionItem item;
        // A DialogScreen at the head of the popups replaces the scene's commands and default
        // command.
        if (popups != null && (item = popups.getFirstItem()) != null && item instanceof DialogScreen) {
            DialogScreen dialog;
            vector = (dialog = (DialogScreen) item).items;
            command = dialog.defaultCommand;
        }
        if (screen != null) {
            screen.addCommand(vector, command, true);
        }
    }

    public void sizeChanged(int newWidth, int newHeight) {
        try {
            Graphics graphics;
            if ((graphics = getGraphics2()) != null) {
                // Widens the buffer clip to the new size so later drawing is not cut to the old
                // bounds.
                graphics.setClip(0, 0, newWidth, newHeight);
            }
            updateOrientation(newWidth, newHeight);
            PaintUtils paintUtils;
            (paintUtils = PaintUtils.getInstance()).offsetX = getDefaultValue();
            paintUtils.offsetY = getLayerOffset();
            paintUtils.visible = hasPopup();
            // The result is unused; the call is made for its effect of marking a loaded host busy
            // while a popup is open.
            isPaintBlocked();
            paintUtils.enabled = isScreenReady();
            // Listeners receive getWidth and getHeight, not the arguments passed in.
            int width = getWidth();
            int height = getHeight();
            if (displayables != null) {
                for (int index = 0; index < displayables.size(); index++) {
                    PointListener listener;
                    if ((listener = (PointListener) displayables.elementAt(index)) != null) {
                        listener.onPointChanged(width, height);
                    }
                }
            }
            if (scene != null) {
                scene.updateSize(width, height);
            }
            repaint();
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.sizeChanged() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    private void updateOrientation(int width, int height) {
        // A square screen counts as portrait.
        portrait = height >= width;
        PaintUtils.getInstance().dirty = portrait;
    }

    public final void refreshSize() {
        sizeChanged(super.getWidth(), super.getHeight());
    }

    public void showNotify() {
        try {
            // Assumes a scene is set; any failure is printed and ignored.
            scene.checkSize();
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.showNotify() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void hideNotify() {
        try {
            scene.afterPaint();
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.hideNotify() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void pointerPressed(int x, int y) {
        y += 0;
        boolean consumed;
        ActionItem item;
        // Each stage is tried only if the one before did not take the press. The scene gets
        // coordinates shifted by the offsets: a press at (10, 50) under a 20-pixel ticker row
        // arrives as (10, 30). No try block covers this chain.
        if (!(consumed = screen.onPointerPressed(x, y)) && popups != null && (item = popups.getFirstItem()) != null) {
            consumed = item.canAcceptPointer(x, y);
        }
        if (!consumed) {
            scene.onPointerPress(x - getDefaultValue(), y - getLayerOffset());
        }
    }

    public void pointerDragged(int x, int y) {
        y += 0;
        boolean dragged;
        ActionItem item;
        if (!(dragged = screen.onPointerDragged(x, y)) && popups != null && (item = popups.getFirstItem()) != null) {
            dragged = item.canDragPointer(x, y);
        }
        if (!dragged) {
            scene.onPointerDrag(x - getDefaultValue(), y - getLayerOffset());
        }
    }

    public void pointerReleased(int x, int y) {
        y += 0;
        boolean released;
        ActionItem item;
        if (!(released = screen.onPointerReleased(x, y)) && popups != null && (item = popups.getFirstItem()) != null) {
            released = item.canReleasePointer(x, y);
        }
        if (!released) {
            scene.onPointerRelease(x - getDefaultValue(), y - getLayerOffset());
        }
    }

    public void keyPressed(int keyCode) {
        try {
            boolean handled;
            ActionItem item;
            // Same order as for pointers; a key that no stage takes goes to the scene's onShow.
            if (!(handled = screen.onKeyPressed(keyCode)) && popups != null && (item = popups.getFirstItem()) != null) {
                handled = item.canAcceptKey(keyCode);
            }
            if (!handled) {
                scene.onShow(keyCode);
            }
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.keyPressed() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void keyRepeated(int keyCode) {
        try {
            boolean handled = screen.onKeyReleased(keyCode);
            ActionItem item;
            // Unlike keyPressed, an open popup's answer replaces the host's even when the host
            // handled the key. An unhandled repeat goes to onKeyPress.
            if (popups != null && (item = popups.getFirstItem()) != null) {
                handled = item.canReleaseKey(keyCode);
            }
            if (!handled) {
                scene.onKeyPress(keyCode);
            }
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.keyRepeated() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void keyReleased(int keyCode) {
        try {
            // The host's focus state decides unless a popup is open, in which case the popup's
            // answer replaces it. Unhandled releases go to onKeyRepeat.
            boolean handled = screen.isFocused();
            ActionItem item;
            if (popups != null && (item = popups.getFirstItem()) != null) {
                handled = item.canRepeatKey(keyCode);
            }
            if (!handled) {
                scene.onKeyRepeat(keyCode);
            }
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.keyReleased() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void flushGraphics() {
        try {
            Graphics graphics;
            int clipX = (graphics = getGraphics2()).getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Opens the clip to the whole canvas so the host paints over everything, then restores
            // the subclass's clip after the flush.
            graphics.setClip(0, 0, super.getWidth(), super.getHeight());
            // The host is painted when it is not loaded, or when it is loaded and a popup is open.
            if (screen != null && !isPaintBlocked()) {
                screen.paint(graphics);
            }
            super.flushGraphics();
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.flushGraphics() Error! ").append(e)
                    .toString());
            e.printStackTrace();
            return;
        }
    }

    public void flushGraphics(int x, int y, int width, int height) {
        try {
            Graphics graphics;
            int clipX = (graphics = getGraphics2()).getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            // Only the flushed region is repainted with the host, and the saved clip comes back
            // afterwards.
            graphics.setClip(x, y, width, height);
            if (screen != null && !isPaintBlocked()) {
                screen.paint(graphics);
            }
            super.flushGraphics(x, y, width, height);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        } catch (Throwable e) {
            System.out.println(new StringBuffer().append("MasterCanvasAbstract.flushGraphics(x, y, w, h) Error! ")
                    .append(e).toString());
            e.printStackTrace();
            return;
        }
    }

    public final void addComponent(PointListener listener) {
        addComponent(listener, true);
    }

    public final void addComponent(PointListener listener, boolean resize) {
        if (resize) {
            // A listener gets the current size before it is stored, so it does not wait for the
            // next sizeChanged.
            listener.onPointChanged(getWidth(), getHeight());
        }
        displayables.addElement(listener);
    }

    public final void refresh() {
        updateCommands();
        repaint();
    }

    public abstract void paint(Graphics graphics);

    /** Draws the off-screen buffer (GameCanvas's own paint): the frame the last flushGraphics showed. */
    public final void paintBuffer(Graphics graphics) {
        super.paint(graphics);
    }

    public abstract Graphics getGraphics2();

    public final boolean isScreenReady() {
        PanelHost current;
        if ((current = this.screen) != null && current.isVisible()) {
            return true;
        }
        return false;
    }

    public final boolean hasPopup() {
        ActionItem item;
        if (popups != null && (item = popups.getFirstItem()) != null) {
            return true;
        }
        return false;
    }

    public final boolean isPaintBlocked() {
        if (screen != null) {
            boolean loaded;
            // No host blocks painting. A loaded host with a popup open is marked busy and allowed
            // to paint. Otherwise the loaded flag is returned as the block.
            if ((loaded = screen.isLoaded()) && hasPopup()) {
                screen.setBusy(true);
                return false;
            }
            return loaded;
        }
        return true;
    }

    public static Drawable getCurrentLayer(MasterCanvas canvas) {
        return canvas.layer;
    }

    /**
     * Used by the timeout task; the delay argument is ignored.
     */
    public static void setLayerOf(MasterCanvas canvas, Drawable layer, int delay) {
        canvas.setLayer(layer);
    }

    public static TimerTask setTimeoutTask(MasterCanvas canvas, TimerTask task) {
        canvas.timeoutTask = task;
        return task;
    }
}
