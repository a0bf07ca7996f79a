/*
 * Holds one themed element: fixed position, size, inset and layout numbers, a font, an optional
 * image loaded from a path, a state with a default, an optional Handler and Background, and a
 * small table of keyed values. Readers look values up by short key through the typed getters.
 * setValue can only replace values whose keys already exist. reset returns the state to its
 * default and notifies the handler, while copyFrom takes the state and colours from another
 * component.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Component {
    public static final Boolean TRUE = new Boolean(true);
    // The light frame colour of the themes (key 37).
    public static final Integer defaultColor = new Integer(0xddddff);

    static {
        new Boolean(false);
    }
    
    /**
     * Value that reset restores; state starts equal to it.
     */
    private final int defaultState;

    public final int index; 
    public final int x;
    public final int y;
    public final int width2;
    public final int row;
    public final int column;
    public final int offsetY2;
    public final int offsetX2;
    public final int right;
    public final int offsetX;
    public final int offsetY;
    // The four insets and the layout flags under the names their readers use
    // (LabeledItem, DialogScreen, MapScreen, TabBar, AbstractScreen): the
    // first inset (left) is index and padding, the second (right) top, the
    // third (top) left, the fourth (bottom) right; the flags, the eleventh
    // value, are bottom.
    public final int left;
    public final int top;
    public final int bottom;
    public final int padding;

    public int state;

    public final Font font;
    public Image image;
    public int width;
    public int height;
    public Handler listener;

    /**
     * Parallel arrays: keys[i] names values[i], so values must be at least as long as keys.
     * Lookups scan keys in order and the first match wins; a null keys array means there are no
     * values.
     */
    private final Object[] values;
    private final short[] keys;
    public Background owner;

    public Component(int index, int x, int y, int width, int row, int column, int offsetX, 
                    int offsetY, int offsetX2, int offsetY2, int right, 
                    int defaultState, Font font, Handler listener, Background owner, 
                    String imagePath, short[] keys, Object[] values) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.width2 = width;
        this.row = row;
        this.column = column;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetX2 = offsetX2;
        this.offsetY2 = offsetY2;
        this.right = width;
        this.left = y;
        this.top = x;
        this.bottom = right;
        this.padding = index;
        this.defaultState = defaultState;
        this.state = defaultState;
        this.font = font;
        this.listener = listener;
        this.owner = owner;
        
        // A failed load is swallowed. width and height then stay 0, as they do when no path is
        // given.
        if (imagePath != null) {
            try {
                this.image = Theme.loadImage(imagePath, true);
            } catch (Exception e) {
            }
            if (this.image != null) {
                this.width = this.image.getWidth();
                this.height = this.image.getHeight();
            }
        }
        this.values = values;
        this.keys = keys;
    }

    /**
     * Copies only the state. When both components have listeners, the other listener must be a
     * FramedRect, and its fill and border colours go to this listener's onLayout.
     */
    public final void copyFrom(Component other) {
        this.state = other.state;
        if (this.listener != null && other.listener != null) {
            FramedRect src = (FramedRect) other.listener;
            this.listener.onLayout(src.fillColor, src.borderColor);
        }
    }

    public final void reset() {
        this.state = this.defaultState;
        if (this.listener != null) {
            this.listener.onReset();
        }
    }

    public final String getText(int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return this.values[i].toString();
            }
        }
        return null;
    }

    /**
     * Unknown keys, or a null keys array, are ignored; this never adds a key.
     */
    public final void setValue(int key, Object value) {
        if (this.keys == null) {
            return;
        }
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                this.values[i] = value;
                return;
            }
        }
    }

    public final Object getValue(int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return this.values[i];
            }
        }
        return null;
    }

    public final Integer getInteger(int key) {
        if (this.keys == null) {
            return null;
        }
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                // The stored value must be an Integer or null, or the cast throws
                // ClassCastException.
                return (Integer) this.values[i];
            }
        }
        return null;
    }

    /**
     * Returns FALSE rather than null when the key is missing or there are no keys; a stored null
     * is returned as null.
     */
    public final Boolean getBoolean(int key) {
        if (this.keys == null) {
            return Boolean.FALSE;
        }
        for (int i = 0; i < this.keys.length; i++) {
            if (this.keys[i] == key) {
                return (Boolean) this.values[i];
            }
        }
        return Boolean.FALSE;
    }
}
