/*
 * Base for drawing handlers: subclasses must draw into a rectangle, and may react to layout and
 * reset calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Handler {

    public int flags;

    public Handler() {
        this.flags = 0;
    }

    public abstract void draw(int x, int y, int w, int h, Graphics g);

    public void onLayout(int w, int h) {
        // Empty.
    }

    public void onReset() {
        // Empty.
    }
}
