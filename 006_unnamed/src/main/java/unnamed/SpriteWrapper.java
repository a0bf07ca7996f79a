package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * Null-safe wrapper around a Sprite.
 */
public final class SpriteWrapper {
	
    // /////////////////////////////////////////////////////////////////////

    // The wrapped sprite.
    private Sprite sprite;

    // /////////////////////////////////////////////////////////////////////

    public SpriteWrapper(final Sprite sprite) {
        this.sprite = sprite;
    }

	// /////////////////////////////////////////////////////////////////////
	
    /**
     * Returns the height of this sprite, or -1 without a sprite.
     */
    public final int getHeight() {
        // Callers must test for -1 before using these values in layout arithmetic.
        if (null == this.sprite) {
            return -1;
        }
        return this.sprite.getHeight();
    }

    /**
     * Returns the width of this sprite, or -1 without a sprite.
     */
    public final int getWidth() {
        if (null == this.sprite) {
            return -1;
        }
        return this.sprite.getWidth();
    }

    /**
     * Returns the x position of this sprite, or -1 without a sprite.
     */
    public final int getX() {
        if (null == this.sprite) {
            return -1;
        }
        return this.sprite.getX();
    }

    /**
     * Returns the y position of this sprite, or -1 without a sprite.
     */
    public final int getY() {
        if (null == this.sprite) {
            return -1;
        }
        return this.sprite.getY();
    }

	// /////////////////////////////////////////////////////////////////////
	
    public final void nextFrame() {
        // Without a sprite, frame advance, positioning and painting are silent no-ops.
        if (null == this.sprite) {
            return;
        }
        this.sprite.nextFrame();
    }

    /**
     * Sets the x and y values of the top left corner for this sprite.
     * 
     * @param x
     * @param y
     */
    public final void setPosition(final int x, final int y) {
        if (null == this.sprite) {
            return;
        }
        this.sprite.setPosition(x, y);
    }

	// /////////////////////////////////////////////////////////////////////

    public final void paint(final GraphicsPainter graphics) {
        if (null == this.sprite) {
            return;
        }
        // Paints onto the painter's Graphics field, so that field must be set.
        this.sprite.paint((graphics).graphics);
    }

	// /////////////////////////////////////////////////////////////////////
        
    /**
     * Returns the length of the sprite's frame sequence.
     */
    public final int getFrameCount() {
        if (null == this.sprite) {
            return -1;
        }
        // Counts entries in the frame sequence, which can differ from the number of raw frames.
        return this.sprite.getFrameSequenceLength();
    }

}
