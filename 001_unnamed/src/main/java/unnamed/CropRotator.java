/*
 * Shows a source bitmap behind a fixed crop rectangle, rotated in quarter turns, scaled and
 * panned, and maps the visible window back to output coordinates. Key presses set bits in keyState
 * and post the self-addressed dragEvent. Each tick of that event applies one rotate, zoom or pan
 * step according to mode, clamps through clampCrop, redraws and reposts itself while any key is
 * held. applyRotation and clampCrop keep scale, offsets and displayRect consistent, and drawCrop
 * and mapToSource read them.
 */
package unnamed;

import java.util.Vector;

public class CropRotator extends Widget {
    /**
     * The constructor replaces this with a brightness-adjusted value; it colours the one-pixel
     * crop outline.
     */
    private int backgroundColor = 0xFF000000;
    /**
     * Distance in pixels that each handle is pushed away from the crop rectangle's edge.
     */
    private int handleInset = 6;
    protected Bitmap source;
    private Rect sourceBounds = new Rect();
    /**
     * Source size after rotation; width and height swap for rotations 1 and 3.
     */
    private int rotatedWidth;
    private int rotatedHeight;
    /**
     * Quarter turns, kept in 0..3 by applyRotation.
     */
    private int rotation;
    /**
     * Display pixels per source pixel; clampCrop keeps it between minScale and three times
     * minScale.
     */
    private float scale;
    /**
     * Smallest scale at which the rotated source still covers the whole crop rectangle.
     */
    private float minScale;
    /**
     * Pan from the centred position, in rotated-source pixels; clampCrop limits it so no gap shows
     * inside the crop.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Screen rectangle covered by the scaled, rotated source; only clampCrop recomputes it.
     */
    private Rect displayRect = new Rect();
    private Rect cropRect = new Rect();
    /**
     * Mode 1 rotates, 2 zooms and 3 pans; setMode rejects any other value.
     */
    private int mode = 1;
    /**
     * Self-posted tick that repeats the current action while a key is held.
     */
    private Event dragEvent = new Event(623624);
    /**
     * Bitmask of held keys: keycodes 1, 2, 3 and 4 set bits 1, 2, 4 and 8.
     */
    private int keyState;
    /**
     * Set when a press starts with no keys held, so that the following tick reposts with a delay
     * of 150.
     */
    private boolean moved;
    /**
     * Pending-state values that setMode applies for modes 1, 2 and 3.
     */
    private int modeOneValue;
    private int modeTwoValue;
    private int modeThreeValue;
    private PaImage[] handles;
    private Rect scratchRect = new Rect();
    /**
     * Area already repainted by onSlotChanged; activateCenter zeroes it when deactivated.
     */
    private Rect dirtyRect = new Rect();
    /**
     * Scratch list of pieces to repaint in onSlotChanged.
     */
    private Vector dirtyRects = new Vector();
    private Rect contentBounds = new Rect();

    public CropRotator(Renderer tool, PaTextLabel label, Decoration screen, int slot, Decoration container, Rect rect, int modeOne, int modeTwo, int modeThree, int handle0, int handle1, int handle2, int handle3) {
        super(tool, label, screen, slot, container);
        this.modeOneValue = modeOne;
        this.modeTwoValue = modeTwo;
        this.modeThreeValue = modeThree;
        Rect.copyBounds(this.cropRect, rect);
        this.backgroundColor = Bitmap.adjustBrightness(slot, 100);
        this.handles = new PaImage[4];
        this.handles[0] = new PaImage();
        this.handles[1] = new PaImage();
        this.handles[2] = new PaImage();
        this.handles[3] = new PaImage();
        this.handles[0].setImageIndex(handle0);
        this.handles[1].setImageIndex(handle1);
        this.handles[2].setImageIndex(handle2);
        this.handles[3].setImageIndex(handle3);
        // Each handle is aligned against cropRect and shifted by handleInset. Handles 0 and 1
        // shift horizontally in opposite directions, and handles 2 and 3 shift vertically.
        Rect.alignToBounds(this.handles[0], 24, this.cropRect, 20, -this.handleInset, 0);
        Rect.alignToBounds(this.handles[1], 20, this.cropRect, 24, this.handleInset, 0);
        Rect.alignToBounds(this.handles[2], 18, this.cropRect, 17, 0, -this.handleInset);
        Rect.alignToBounds(this.handles[3], 17, this.cropRect, 18, 0, this.handleInset);
    }

    /**
     * A null bitmap leaves rotation, scale and offsets unchanged. Otherwise the whole source
     * becomes the draw area and applyRotation resets the view.
     */
    public final void setSource(Bitmap bitmap, int rot) {
        this.source = bitmap;
        if (this.source != null) {
            Rect.setBounds(this.sourceBounds, 0, 0, this.source.width, this.source.height);
            this.applyRotation(rot);
        }
    }

    protected void onExit() {
        super.onExit();
        this.source = null;
    }

    /**
     * Any mode other than 1, 2 or 3 throws IllegalArgumentException.
     */
    public final void setMode(int m) {
        this.mode = m;
        if (this.mode == 1) {
            this.setPendingState(this.modeOneValue);
            return;
        }
        if (this.mode == 2) {
            this.setPendingState(this.modeTwoValue);
            return;
        }
        if (this.mode == 3) {
            this.setPendingState(this.modeThreeValue);
            return;
        }
        throw new IllegalArgumentException("CropRot.setMode(int)");
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getRotation() {
        return this.rotation;
    }

    /**
     * Maps the crop window into an output outW pixels wide. factor rescales source pixels, and the
     * size is the crop size divided by scale, with width and height swapped for odd rotations. The
     * centre is the source centre moved against the pan, with axes and signs chosen per rotation.
     * Example: a 1000-wide source, outW 500, and a 200x100 crop at scale 0.5, rotation 0, give a
     * 200x100 rect. A null source gives a zeroed rect.
     */
    public final void mapToSource(Rect rect, int outW, int outH) {
        if (this.source == null) {
            Rect.zeroOut(rect);
            return;
        }
        double factor = (double)outW / this.source.width;
        if (this.rotation == 0) {
            Rect.setSize(rect, (int)((double)this.cropRect.width * factor / (double)this.scale), (int)((double)this.cropRect.height * factor / (double)this.scale));
            Rect.alignTo(rect, 16, (int)(((double)this.source.width * 0.5 - (double)this.offsetX) * factor), (int)(((double)this.source.height * 0.5 - (double)this.offsetY) * factor));
        } else if (this.rotation == 1) {
            Rect.setSize(rect, (int)((double)this.cropRect.height * factor / (double)this.scale), (int)((double)this.cropRect.width * factor / (double)this.scale));
            Rect.alignTo(rect, 16, (int)(((double)this.source.width * 0.5 - (double)this.offsetY) * factor), (int)(((double)this.source.height * 0.5 + (double)this.offsetX) * factor));
        } else if (this.rotation == 2) {
            Rect.setSize(rect, (int)((double)this.cropRect.width * factor / (double)this.scale), (int)((double)this.cropRect.height * factor / (double)this.scale));
            Rect.alignTo(rect, 16, (int)(((double)this.source.width * 0.5 + (double)this.offsetX) * factor), (int)(((double)this.source.height * 0.5 + (double)this.offsetY) * factor));
        } else if (this.rotation == 3) {
            Rect.setSize(rect, (int)((double)this.cropRect.height * factor / (double)this.scale), (int)((double)this.cropRect.width * factor / (double)this.scale));
            Rect.alignTo(rect, 16, (int)(((double)this.source.width * 0.5 + (double)this.offsetY) * factor), (int)(((double)this.source.height * 0.5 - (double)this.offsetX) * factor));
        }
        Rect.clampTo(rect, outW, outH);
    }

    /**
     * Normalises rot into 0..3, so -1 becomes 3 and 5 becomes 1. It then takes the larger of the
     * two crop/source ratios so the image covers the crop on both axes, makes that the minimum and
     * recentres. Example: a 200x100 crop over a 400x400 source gives ratios 0.5 and 0.25, so scale
     * is 0.5 and the display is 200x200.
     */
    private void applyRotation(int rot) {
        if (this.source == null) {
            return;
        }
        this.rotatedWidth = this.source.width;
        this.rotatedHeight = this.source.height;
        while (rot > 3) {
            rot -= 4;
        }
        while (rot < 0) {
            rot += 4;
        }
        this.rotation = rot;
        if ((this.rotation & 1) != 0) {
            this.rotatedWidth = this.source.height;
            this.rotatedHeight = this.source.width;
        }
        // compute desired scale so source fills crop
        float desiredW = (float)this.cropRect.width;
        float desiredH = (float)this.cropRect.height;
        this.scale = (desiredW / (float)this.rotatedWidth) > (desiredH / (float)this.rotatedHeight) ? (desiredW / (float)this.rotatedWidth) : (desiredH / (float)this.rotatedHeight);
        this.minScale = this.scale;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.clampCrop();
    }

    /**
     * Must run after any change to scale, offsets or rotation, because it is the only place
     * displayRect is recomputed.
     */
    private void clampCrop() {
        if (this.scale < this.minScale) {
            this.scale = this.minScale;
        } else if (this.scale > 3.0f * this.minScale) {
            this.scale = 3.0f * this.minScale;
        }
        // clamp offsets
        if (this.offsetX > (this.rotatedWidth * 0.5f - this.cropRect.width * 0.5f / this.scale)) {
            this.offsetX = this.rotatedWidth * 0.5f - this.cropRect.width * 0.5f / this.scale;
        } else if (this.offsetX < (this.cropRect.width * 0.5f / this.scale - this.rotatedWidth * 0.5f)) {
            this.offsetX = this.cropRect.width * 0.5f / this.scale - this.rotatedWidth * 0.5f;
        }
        if (this.offsetY > (this.rotatedHeight * 0.5f - this.cropRect.height * 0.5f / this.scale)) {
            this.offsetY = this.rotatedHeight * 0.5f - this.cropRect.height * 0.5f / this.scale;
        } else if (this.offsetY < (this.cropRect.height * 0.5f / this.scale - this.rotatedHeight * 0.5f)) {
            this.offsetY = this.cropRect.height * 0.5f / this.scale - this.rotatedHeight * 0.5f;
        }
        // Adding 0.5 before the int cast rounds positive values to nearest. The display is centred
        // on the crop and shifted by the pan converted to screen pixels.
        this.displayRect.width = (int)(this.scale * (float)this.rotatedWidth + 0.5f);
        this.displayRect.height = (int)(this.scale * (float)this.rotatedHeight + 0.5f);
        this.displayRect.x = (int)((float)this.cropRect.x + (float)(this.cropRect.width - this.displayRect.width) * 0.5f + this.offsetX * this.scale + 0.5f);
        this.displayRect.y = (int)((float)this.cropRect.y + (float)(this.cropRect.height - this.displayRect.height) * 0.5f + this.offsetY * this.scale + 0.5f);
    }

    public final void flush() {
        super.flush();
        this.offset = this.innerHeight();
        this.drawForeground((Clippable) this.scratchRect);
        Rect.copyBounds(this.contentBounds, Engine.painter);
        Rect.attachToEdge(this.contentBounds, 2, this.menu, 1, 0, -1);
        // Re-applies the current mode's pending state after the base flush.
        this.setMode(this.mode);
        this.menu.flush();
    }

    protected void onShow() {
        super.onShow();
        // Listens for its own tick and for event type 2, which onEvent treats as a key release.
        Engine.eventQueue.addListener(this, this.dragEvent.type);
        Engine.eventQueue.addListener(this, 2);
    }

    protected final void onHide() {
        Engine.eventQueue.removeListener(this, this.dragEvent.type);
        Engine.eventQueue.removeListener(this, 2);
        super.onHide();
    }

    /**
     * Events other than the tick are handled and then passed to the superclass; the tick is
     * consumed here.
     */
    public final void onEvent(Event event) {
        if (event == this.dragEvent) {
            // With no keys held, the tick only repaints the four handle areas so they lose their
            // pressed look. It is not reposted, which ends the repeat.
            if (this.keyState == 0) {
                this.draw(Engine.mainBitmap, 0, 0, this.handles[0], null);
                this.draw(Engine.mainBitmap, 0, 0, this.handles[1], null);
                this.draw(Engine.mainBitmap, 0, 0, this.handles[2], null);
                this.draw(Engine.mainBitmap, 0, 0, this.handles[3], null);
                Engine.invalidate(this.scratchRect);
                return;
            }
            if (this.mode == 1) {
                if ((this.keyState & 4) != 0) {
                    this.applyRotation(this.rotation - 1);
                } else if ((this.keyState & 8) != 0) {
                    this.applyRotation(this.rotation + 1);
                }
            } else if (this.mode == 2) {
                if ((this.keyState & 1) != 0) {
                    // 1.0526316 is the reciprocal of 0.95, so one zoom-in step followed by one
                    // zoom-out step returns to the same scale.
                    this.scale *= 1.0526316f;
                } else if ((this.keyState & 2) != 0) {
                    this.scale *= 0.95f;
                }
            } else if (this.mode == 3) {
                // Dividing by scale keeps each step near 10 screen pixels; at scale 0.5 the pan
                // moves 20 source pixels.
                float step = 10.0f / this.scale;
                if ((this.keyState & 4) != 0) {
                    this.offsetX += step;
                } else if ((this.keyState & 8) != 0) {
                    this.offsetX -= step;
                }
                if ((this.keyState & 1) != 0) {
                    this.offsetY += step;
                } else if ((this.keyState & 2) != 0) {
                    this.offsetY -= step;
                }
            }
            this.clampCrop();
            this.draw(Engine.mainBitmap, 0, 0, this.scratchRect, null);
            Engine.invalidate(this.scratchRect);
            // The first repeat after a fresh press, and every rotation step, waits 150. Held zoom
            // and pan keys otherwise repeat with no delay.
            Engine.postEvent(this.dragEvent, this.moved || this.mode == 1 ? 150 : 0);
            this.moved = false;
            return;
        }
        if (event.type == 1) {
            // Marking moved here makes the tick after the first step wait before auto-repeat
            // starts.
            if (this.keyState == 0) {
                this.moved = true;
            }
            if (event.keycode == 3) {
                this.keyState |= 4;
            } else if (event.keycode == 4) {
                this.keyState |= 8;
            } else if (event.keycode == 1) {
                this.keyState |= 1;
            } else if (event.keycode == 2) {
                this.keyState |= 2;
            }
            // Removing any pending tick before posting keeps a single tick queued.
            Engine.removeEvent(this.dragEvent);
            Engine.postEvent(this.dragEvent);
        } else if (event.type == 2) {
            // XOR clears the bit of a key recorded as pressed.
            if (event.keycode == 3) {
                this.keyState ^= 4;
            } else if (event.keycode == 4) {
                this.keyState ^= 8;
            } else if (event.keycode == 1) {
                this.keyState ^= 1;
            } else if (event.keycode == 2) {
                this.keyState ^= 2;
            }
            // Queues a tick if none is pending, so the released state gets drawn.
            if (!Engine.isPending(this.dragEvent)) {
                Engine.postEvent(this.dragEvent);
            }
        }
        super.onEvent(event);
    }

    /**
     * scratchClip limits painting to the widget area. cropClip limits the source image to the crop
     * rectangle, so the part of the scaled image outside the crop is not drawn.
     */
    private void drawCrop(Bitmap bitmap, int offX, int offY, Clippable clip, PixProps transform) {
        Rect scratchClip = Rect.copyOf(this.scratchRect);
        Rect.translate(scratchClip, offX, offY);
        Rect.intersect(scratchClip, clip);
        Rect cropClip = Rect.copyOf(this.cropRect);
        Rect.translate(cropClip, offX, offY);
        Rect.intersect(cropClip, clip);
        Painter.paint(bitmap, this.scratchRect, offX, offY, this.slotIndex, scratchClip, transform);

        Rect border = Rect.copyOf(this.cropRect);
        border.x--;
        border.y--;
        border.width += 2;
        border.height += 2;
        int borderColor = this.backgroundColor;
        // one-pixel outline just outside the crop area
        Rect outline = Rect.obtainFrom((Clippable) border);
        outline.x += offX;
        outline.y += offY;
        // The top row is always drawn. The bottom row and side columns are added only when the
        // outline is tall enough, and the sides skip the corner pixels already painted.
        Painter.fill(bitmap, borderColor, outline.x, outline.y, outline.width, 1, scratchClip, transform);
        if (outline.height > 1) {
            Painter.fill(bitmap, borderColor, outline.x, outline.y + outline.height - 1, outline.width, 1, scratchClip, transform);
            if (outline.height > 2) {
                Painter.fill(bitmap, borderColor, outline.x, outline.y + 1, 1, outline.height - 2, scratchClip, transform);
                Painter.fill(bitmap, borderColor, outline.x + outline.width - 1, outline.y + 1, 1, outline.height - 2, scratchClip, transform);
            }
        }
        outline.recycle();
        if (this.source != null) {
            Rect r2 = Rect.obtainFrom((Clippable) this.displayRect);
            r2.x += offX;
            r2.y += offY;
            Painter.drawSource(bitmap, r2, this.source, this.sourceBounds, this.rotation, cropClip);
            r2.recycle();
        }
        // The handles shown match the keys the mode reacts to: the horizontal pair for rotate and
        // pan, and the vertical pair for zoom and pan. The handle of a held key is drawn faded.
        if (this.mode == 1 || this.mode == 3) {
            this.drawHandle(0, (this.keyState & 4) != 0, offX, offY, scratchClip);
            this.drawHandle(1, (this.keyState & 8) != 0, offX, offY, scratchClip);
        }
        if (this.mode == 3 || this.mode == 2) {
            this.drawHandle(2, (this.keyState & 1) != 0, offX, offY, scratchClip);
            this.drawHandle(3, (this.keyState & 2) != 0, offX, offY, scratchClip);
        }
        border.recycle();
        scratchClip.recycle();
        cropClip.recycle();
    }

    /**
     * (opacity << 7) / 256 halves the pooled transform's opacity, so 256 becomes 128; the
     * transform is released after drawing.
     */
    private void drawHandle(int index, boolean active, int offX, int offY, Clippable clip) {
        PaImage handle = this.handles[index];
        PixProps t = PixProps.obtain();
        if (active) {
            t.opacity = (t.opacity << 7) / 256;
        }
        handle.draw(Engine.mainBitmap, offX, offY, clip, t);
        t.release();
    }

    public final void draw(Bitmap dst, int offX, int offY, Clippable clip, PixProps t) {
        super.draw(dst, offX, offY, clip, t);
        this.drawCrop(dst, offX, offY, clip, t);
    }

    /**
     * Zeroing dirtyRect makes the next inactive onSlotChanged repaint the whole dirty area instead
     * of subtracting an earlier region.
     */
    protected final void activateCenter(boolean active) {
        if (!active) {
            Rect.zeroOut(this.dirtyRect);
        }
    }

    /**
     * When active, it repaints the widgets under dirty and then the crop, shifted horizontally by
     * newSlot. Inactive calls with newSlot of 0 or more do nothing.
     */
    protected final void onSlotChanged(int newSlot, boolean active, Rect dirty) {
        if (active) {
            Vector vec = new Vector();
            vec.addElement(dirty);
            Widget.drawAll(vec, this.slotIndex);
            this.drawCrop(Engine.mainBitmap, newSlot, 0, dirty, null);
            return;
        }
        if (newSlot >= 0) {
            return;
        }
        // When dirtyRect has area, only the parts of dirty outside it are repainted; otherwise a
        // copy of all of dirty is.
        if (Rect.hasArea((Clippable) this.dirtyRect)) {
            Rect.subtract(dirty, this.dirtyRect, this.dirtyRects);
        } else {
            this.dirtyRects.addElement(Rect.copyOf(dirty));
        }
        Widget.drawAll(this.dirtyRects, this.slotIndex);
        for (int i = 0; i < this.dirtyRects.size(); i++) {
            this.drawCrop(Engine.mainBitmap, 0, 0, (Rect)this.dirtyRects.elementAt(i), null);
        }
        // dirtyRect is updated from dirty before the temporary pieces are recycled.
        this.dirtyRect.fitBounds(dirty);
        Rect.recycleAll(this.dirtyRects);
    }
}
