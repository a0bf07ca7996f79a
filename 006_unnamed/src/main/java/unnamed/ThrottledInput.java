/*
 * Wraps a sprite from GraphicsFactory and exposes its position and size through the Selectable
 * getters, which return -1 when no sprite was created. tickRepeat advances the sprite one frame
 * per 150 ms or more while armed and either paused or partway through a cycle. The cycle counter
 * wraps after twice the frame count, so a started cycle runs to its end even after
 * setSelected(false).
 */
package unnamed;

public final class ThrottledInput
implements Selectable {
    private SpriteWrapper sprite;
    private boolean paused;
    public boolean armed;
    private long lastTick = 0L;
    private int repeatCount = 0;

    public ThrottledInput() {
        this.sprite = GraphicsFactory.getInstance().createCodec();
    }

    public final void configure(int x, int y) {
        if (this.sprite != null) {
            this.sprite.setPosition(x, y);
        }
    }

    public final int getCurrent() {
        if (this.sprite == null) {
            return -1;
        }
        return this.sprite.getX();
    }

    public final int getTotal() {
        if (this.sprite == null) {
            return -1;
        }
        return this.sprite.getY();
    }

    public final int getFirst() {
        if (this.sprite == null) {
            return -1;
        }
        return this.sprite.getWidth();
    }

    public final int getSecond() {
        if (this.sprite == null) {
            return -1;
        }
        return this.sprite.getHeight();
    }

    public final void setSink(GraphicsPainter container) {
        if (this.sprite != null) {
            this.sprite.paint(container);
        }
    }

    public final void setSelected(boolean selected) {
        this.paused = selected;
    }

    public final boolean tickRepeat() {
        // For example, with 4 frames repeatCount runs from 1 to 7 and resets on reaching 8; a true
        // result means a frame advanced.
        if (this.armed && (this.paused || this.repeatCount != 0) && System.currentTimeMillis() - this.lastTick > 150L) {
            this.sprite.nextFrame();
            ++this.repeatCount;
            if (this.repeatCount == this.sprite.getFrameCount() * 2) {
                this.repeatCount = 0;
            }
            this.lastTick = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public final boolean isSelected() {
        // Mirrors the tickRepeat condition apart from the 150 ms timing.
        if (this.armed && (this.paused || this.repeatCount != 0)) {
            return true;
        }
        return false;
    }
}
