package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The node base of both component trees (the pom's settled names):
 * <ul>
 * <li>the items of a WidgetList (TextLabel, ImageItem, TextInputField ...):
 * built with a label, a focus mode and a style; measured with
 * measureWidth/measureHeight, which run the layoutText hook once, and painted
 * with paintItem, which records where the item is and runs the drawText hook;
 * focused with focus/unfocus and given the keys with handleKey;</li>
 * <li>the elements of an HTML page (Container and its kinds): built with
 * their parent, whose font and colours they take; laid out by
 * visitChildren with the page's ChildVisitor, painted with paint(Graphics).</li>
 * </ul>
 */
public abstract class Component2 implements Visitable, Touchable {

    // ////////////////////////////////////////////////////////////////////
    // Both roles

    public int x;
    public int y;
    public Font font;
    public boolean focused;
    public boolean highlighted;

    // ////////////////////////////////////////////////////////////////////
    // HTML element

    public int width;
    public int height;
    public int color;
    public int textColor;
    public int backgroundColor = -1;
    public int highlightColor = 0x0000ff;
    public int align;
    public int layoutStyle;

    // ////////////////////////////////////////////////////////////////////
    // Widget list item

    public Component2 parent;
    public AbstractScreen owner;
    public Component2 label;
    public ItemList2 commands;
    public CommandDispatcher2 handler;
    public Component attributes;
    public Component activeStyle;
    public Handler listener;
    public Image image;
    public int iconOffset;
    public int labelColor;
    public int flags;
    public int layout;
    // 0: the item takes no focus, 3: it does
    public int focusState;
    // true once the item has been measured for its width
    public boolean dirty;
    public boolean animating;
    public boolean fillHeight;
    public boolean scrollable;
    public boolean locked;
    public boolean centered;
    public boolean rightAligned;
    public boolean stretch;
    public int contentWidth;
    public int contentHeight;
    public int minWidth;
    public int minHeight;
    public int lineSpacing;
    public int rowGap;
    public int columnGap;
    public int horizontalGap = 2;
    public int verticalGap = 2;
    public int paddingTop;
    public int paddingBottom;
    // where the item was last painted: left, top and bottom (layoutX,
    // layoutY, baseY), the same left and top (baseX, originY), and the part
    // of it that must be kept in view (offsetX, -9999 for all of it, offsetY,
    // targetWidth, targetHeight)
    public int layoutX;
    public int layoutY;
    public int baseX;
    public int baseY;
    public int originY;
    public int offsetX = -9999;
    public int offsetY;
    public int targetWidth;
    public int targetHeight;
    // the screen shown before a text box took over (TextInputField)
    public Object previous;

    private int measuredWidth = -1;

    public Component2() {
        this(null, 0, 0, null);
    }

    public Component2(String label, int layout, int focusState, Component style) {
        if (label != null) {
            this.label = new TextLabel(null, label, Theme.defaultStyle);
        }
        this.layout = layout;
        this.focusState = focusState;
        if (style != null) {
            applyStyle(style);
        } else {
            font = Theme.defaultFont;
        }
    }

    public Component2(Container parent) {
        this.parent = parent;
        if (parent != null) {
            font = parent.font;
            textColor = parent.textColor;
            color = parent.textColor;
            highlightColor = parent.highlightColor;
            layoutStyle = parent.layoutStyle;
        } else {
            font = Font.getDefaultFont();
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // Widget list item: style, size, painting

    public void applyStyle(Component style) {
        if (style == null) {
            return;
        }
        activeStyle = style;
        font = style.font;
        color = style.state;
        listener = style.listener;
        paddingTop = style.left;
        paddingBottom = style.right;
        dirty = false;
    }

    public void setAttributes(Component style) {
        attributes = style;
        applyStyle(style);
    }

    public final int measureWidth(int firstWidth, int width) {
        prepare(firstWidth, width);
        return contentWidth;
    }

    public final int measureHeight(int firstWidth, int width) {
        prepare(firstWidth, width);
        return contentHeight;
    }

    private void prepare(int firstWidth, int width) {
        if (!dirty || measuredWidth != width) {
            layoutText(firstWidth, width);
            if (contentWidth < minWidth) {
                contentWidth = minWidth;
            }
            if (contentHeight < minHeight) {
                contentHeight = minHeight;
            }
            measuredWidth = width;
            dirty = true;
        }
    }

    // Measures the content: sets contentWidth and contentHeight.
    public void layoutText(int firstWidth, int width) {
    }

    // Paints the item at x, y between the left and right edge: its
    // background, then its content.
    public void paintItem(int x, int y, int left, int right, Graphics g) {
        if (!dirty) {
            prepare(right - left, right - left);
        }
        this.layoutX = x;
        this.layoutY = y;
        this.baseX = x;
        this.originY = y;
        this.baseY = y + contentHeight;
        if (listener != null) {
            listener.draw(left, y, right - left, contentHeight, g);
        }
        drawText(x, y, left, right, g);
    }

    // Paints the content.
    public void drawText(int x, int y, int left, int right, Graphics g) {
    }

    // ////////////////////////////////////////////////////////////////////
    // Widget list item: focus, keys, commands

    public Component focus(Component style) {
        Component previous = activeStyle;
        if (style != null) {
            applyStyle(style);
        }
        focused = true;
        if (commands != null) {
            AbstractScreen screen = getScreen();
            if (screen != null) {
                screen.setFocus(this);
            }
        }
        return previous;
    }

    public void unfocus(Component style) {
        if (style != null) {
            applyStyle(style);
        }
        focused = false;
        if (commands != null) {
            AbstractScreen screen = getScreen();
            if (screen != null) {
                screen.removeItem(this);
            }
        }
    }

    public boolean handleKey(int keyCode, int gameAction) {
        return false;
    }

    public final void addCommand(Command command) {
        if (commands == null) {
            commands = new ItemList2();
        }
        commands.add(command);
        if (handler == null) {
            handler = CommandDispatcher2.getInstance();
        }
    }

    public void activate() {
    }

    public void deactivate() {
    }

    public void refresh() {
        dirty = false;
    }

    // The item must be measured again: so must the lists it is in.
    public final void invalidate() {
        dirty = false;
        relayout();
    }

    public final void relayout() {
        for (Component2 p = parent; p != null; p = p.parent) {
            p.dirty = false;
        }
        AbstractScreen screen = getScreen();
        if (screen != null) {
            screen.repaintIfShown();
        }
    }

    public final AbstractScreen getScreen() {
        Component2 item = this;
        while (item.owner == null && item.parent != null) {
            item = item.parent;
        }
        return item.owner;
    }

    // After the text box: tell the list screen the input is done.
    public final void commitInput() {
        if (previous instanceof ItemList) {
            ItemList list = (ItemList) previous;
            if (list.listener != null) {
                list.listener.onSearchTextChanged(this);
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // HTML element: layout and painting

    public void paint(Graphics g) {
    }

    // Forgets the last layout.
    public void layoutChildren() {
    }

    // Places the element at the layout's cursor (the kinds override it).
    public void visitChildren(ChildVisitor visitor) {
    }

    // Moves the element by the given offset.
    public void setPosition(int dx, int dy, int style) {
        x += dx;
        y += dy;
    }

    public int getContentWidth() {
        return width;
    }

    public int getContentHeight() {
        return height;
    }

    public boolean hitTest(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    // Its size changed: the page must be laid out again.
    public final void invalidateLayout() {
        Component2 root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        if (root instanceof ChildVisitor) {
            ((ChildVisitor) root).layoutPending = true;
        }
    }
}
