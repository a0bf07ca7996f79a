package unnamed;

import java.util.Vector;

/**
 * An HTML page: the root of its elements (HtmlParser adds them), what the
 * page asks for (its images, its inputs, a refresh) and the cursor of its
 * layout. layout(width) places the elements in rows from the top left: each
 * element starts at cursorX, cursorY and moves the cursor on; a new row
 * starts at nextX below bottomY; no row goes past maxX.
 */
public final class ChildVisitor extends Container {

    public String url;
    public String baseUrl;
    public String title;
    public boolean loaded;
    // the images still to load (ImageLabel) and the page's inputs (MenuState)
    public Vector images = new Vector();
    public Vector inputs = new Vector();
    // a refresh the page asked for: seconds and url (null: this page)
    public int refreshDelay = -1;
    public String refreshUrl;

    public int cursorX;
    public int cursorY;
    public int nextX;
    public int bottomY;
    public int maxX;
    public int shiftX;
    public boolean layoutPending = true;

    public ChildVisitor(String url) {
        super(null);
        this.url = url;
        this.baseUrl = url;
    }

    // Lays the page out for the given width; its height is then
    // getContentHeight().
    public final synchronized void layout(int width) {
        layoutChildren();
        cursorX = 0;
        cursorY = 0;
        nextX = 0;
        bottomY = 0;
        shiftX = 0;
        maxX = width;
        x = 0;
        y = 0;
        visitChildren(this);
        layoutPending = false;
    }

    // An element has been placed: the row reaches at least to its bottom.
    public final void visit(Visitable placed) {
        Component2 element = (Component2) placed;
        if (element.y + element.height > bottomY) {
            bottomY = element.y + element.height;
        }
    }

    public final void add(Visitable placed) {
        visit(placed);
    }

    public final void add(Object child) {
        addChild(child);
    }

    public final void requestImage(ImageLabel image) {
        if (!images.contains(image)) {
            images.addElement(image);
        }
    }

    public final void addInput(MenuState input) {
        inputs.addElement(input);
    }

    public final void scheduleRefresh(int seconds, String target) {
        refreshDelay = seconds;
        refreshUrl = target;
    }

    public final void refreshNow(int seconds) {
        scheduleRefresh(seconds, null);
    }
}
