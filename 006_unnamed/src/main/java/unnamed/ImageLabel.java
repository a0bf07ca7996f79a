package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabel extends Component2 {

    private String label;
    public Image image;
    public String url;
    public long createdAt;

    public ImageLabel(Container container, ChildVisitor layout, String label, String url, int width, int height) {
        super(container);
        this.width = 0;
        this.height = 0;
        image = null;

        this.label = label;
        this.url = url;
        this.width = width;
        this.height = height;
        createdAt = System.currentTimeMillis();
        if (url.startsWith("file://")) {
            if (url.charAt("file://".length()) == '/') {
                image = Browser.getInstance().loadResourceImage(url.substring("file://".length()));
            } else {
                image = Browser.getInstance().loadResourceImage(url.substring("file://".length() - 1));
            }
            if (image != null) {
                this.width = image.getWidth();
                this.height = image.getHeight();
            }
        }
        if (this.height == 0 || this.width == 0) {
            layout.requestImage(this);
        }
    }

    public final void visitChildren(ChildVisitor layout) {
        System.gc();
        if (image == null) {
            layout.requestImage(this);
        }
        // Wraps when the image plus its 4-pixel gap would reach maxX, e.g. cursorX 200, width 40,
        // maxX 240 gives 244 >= 240; if nextX cannot fit it either, the new row starts at 0.
        if (layout.cursorX + width + 4 >= layout.maxX) {
            if (layout.nextX + width + 4 > layout.maxX) {
                layout.nextX = 0;
            }
            layout.cursorX = layout.nextX;
            layout.cursorY = layout.bottomY;
        }
        x = layout.cursorX + 4;
        y = layout.cursorY;
        layout.visit(this);
        layout.cursorX = x + width;
    }

    public final void paint(Graphics g) {
        if (image == null) {
            if (label != null) {
                // Small plain system font; the label is cut to the component width and anchored
                // top-left.
                g.setFont(Font.getFont(0, 0, 8));
                g.setColor(color);
                g.drawString(TextLabel4.truncateText(g.getFont(), label, width), x, y, 20);
                return;
            }
        } else {
            g.drawImage(image, x, y, 20);
        }
    }

    public final void setImage(Image newImage) {
        image = newImage;
        int oldWidth = width;
        int oldHeight = height;
        if (newImage != null) {
            width = newImage.getWidth();
            height = newImage.getHeight();
        } else {
            width = 0;
            height = 0;
        }
        // Layout is invalidated only when the size changes, so an image of equal size keeps
        // positions.
        if (oldWidth != width || oldHeight != height) {
            invalidateLayout();
        }
    }
}
