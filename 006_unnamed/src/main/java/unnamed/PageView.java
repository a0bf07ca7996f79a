package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A web page on the browser's screen (ViewerScreen): the laid out page, how
 * far it is scrolled and which of its inputs and links has the focus. The
 * moves take the visible part of the screen (left, top, right, bottom).
 */
public final class PageView {

    private final ChildVisitor page;
    private ViewerScreen screen;
    private int width;
    private int height;
    private int scroll;
    private int focus = -1;
    private int pressY;

    public PageView(ChildVisitor page) {
        this.page = page;
    }

    public final void attach(ViewerScreen screen) {
        this.screen = screen;
    }

    public final String getTitle() {
        return page.title;
    }

    public final void setAvailableWidth(int width) {
        this.width = width;
        page.layout(width);
    }

    public final void setColors(int state, int background, int foreground) {
        page.textColor = state;
        page.backgroundColor = background;
        page.highlightColor = foreground;
    }

    public final void setSize(int width, int height) {
        if (width != this.width) {
            setAvailableWidth(width);
        }
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    // The page scrolls up under the header: a negative header height.
    public final int getHeaderHeight() {
        return -scroll;
    }

    public final int getContentHeight() {
        if (page.layoutPending) {
            page.layout(width);
        }
        return page.getContentHeight();
    }

    public final void paint(Graphics g) {
        if (page.layoutPending) {
            page.layout(width);
        }
        if (page.backgroundColor != -1) {
            g.setColor(page.backgroundColor);
            g.fillRect(0, 0, width, getContentHeight());
        }
        page.paint(g);
    }

    public final MenuState getCurrentItem() {
        return focus >= 0 && focus < page.inputs.size() ? (MenuState) page.inputs.elementAt(focus) : null;
    }

    private Component2 element(int index) {
        return (Component2) page.inputs.elementAt(index);
    }

    // Focuses the next (step 1) or previous (-1) input or link in view; without
    // one, scrolls by a line.
    private void move(int step, Rect view) {
        int visibleTop = scroll;
        int visibleBottom = scroll + view.bottom - view.top;
        for (int i = focus + step; i >= 0 && i < page.inputs.size(); i += step) {
            Component2 next = element(i);
            if (next.y + next.height > visibleTop - 20 && next.y < visibleBottom + 20) {
                setFocus(i);
                show(next, view);
                return;
            }
        }
        scrollBy(step * page.font.getHeight(), view);
    }

    private void setFocus(int index) {
        MenuState current = getCurrentItem();
        if (current != null) {
            current.activate();
        }
        focus = index;
        current = getCurrentItem();
        if (current != null) {
            current.isEnabled();
        }
        if (screen != null) {
            screen.setActionState(actionOf(current));
        }
    }

    // The command the focused element offers (ViewerScreen.setActionState).
    private static int actionOf(MenuState item) {
        if (item instanceof FocusGroup) {
            return 2;
        }
        if (item instanceof SelectBox) {
            return 5;
        }
        if (item instanceof Checkbox || item instanceof TextLabel4) {
            return 4;
        }
        return -1;
    }

    private void show(Component2 item, Rect view) {
        int viewHeight = view.bottom - view.top;
        if (item.y < scroll) {
            scroll = item.y;
        } else if (item.y + item.height > scroll + viewHeight) {
            scroll = item.y + item.height - viewHeight;
        }
        scrollBy(0, view);
    }

    private void scrollBy(int dy, Rect view) {
        int max = getContentHeight() - (view.bottom - view.top);
        scroll += dy;
        if (scroll > max) {
            scroll = max;
        }
        if (scroll < 0) {
            scroll = 0;
        }
    }

    public final void moveDown(Rect view) {
        move(1, view);
    }

    public final void moveUp(Rect view) {
        move(-1, view);
    }

    public final void moveRight(Rect view) {
        move(1, view);
    }

    public final void moveLeft(Rect view) {
        move(-1, view);
    }

    public final void pressAt(int x, int y, Rect view) {
        pressY = y;
        int pageY = y - (screen != null ? screen.y : 0) + scroll;
        for (int i = 0; i < page.inputs.size(); i++) {
            Component2 item = element(i);
            if (x >= item.x && x < item.x + item.width && pageY >= item.y && pageY < item.y + item.height) {
                setFocus(i);
                return;
            }
        }
    }

    public final void dragTo(int y, Rect view) {
        scrollBy(pressY - y, view);
        pressY = y;
    }

    // Fire on a link follows it (ViewerScreen runs the link's action).
    public final void activate() {
        MenuState current = getCurrentItem();
        if (current != null && screen != null) {
            screen.runAction(actionOf(current));
        }
    }

    public final void close() {
        screen = null;
    }
}
