package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabel extends Component2 {

    private String label;
    private int width;
    private int height;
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

    public final void layout(ChildVisitor layout) {
        System.gc();
        if (image == null) {
            layout.requestImage(this);
        }
        w = width;
        h = height;

        if (layout.cursorX + w + 4 >= layout.lineLimit) {
            if (layout.lineStart + w + 4 > layout.lineLimit) {
                layout.lineStart = 0;
            }
            layout.cursorX = layout.lineStart;
            layout.cursorY = layout.nextLineY;
        }
        x = layout.cursorX + 4;
        y = layout.cursorY;
        layout.place(this);
        layout.cursorX = x + w;
    }

    public final void paint(Graphics g) {
        if (image == null) {
            if (label != null) {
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
        if (oldWidth != width || oldHeight != height) {
            invalidateLayout();
        }
    }
}
