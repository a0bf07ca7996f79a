package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A panel of a screen: a title bar shaded between two colours, and below it
 * the content its subclass measures (getContentHeight) and paints
 * (paintContent, with 0, 0 at the content's top left).
 */
public abstract class TitledItem extends Widget {

    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public int textColor;
    private final String title;
    private int topColor = 0xffffff;
    private int bottomColor = 0xdddddd;

    public TitledItem(Command command, String title, Component style) {
        super(command, style);
        this.title = title;
    }

    public final void setColors(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    public abstract int getContentHeight();

    public abstract void paintContent(Graphics g, int width);

    private static int titleHeight() {
        return boldFont.getHeight() + 4;
    }

    public final int getItemHeight(int width) {
        return titleHeight() + getContentHeight();
    }

    public final void paintItem(Graphics g, int width, boolean focused) {
        int titleHeight = titleHeight();
        PaintUtils.getInstance().drawGradient(g, x, y, width, titleHeight, topColor, bottomColor);
        g.setColor(textColor);
        g.setFont(boldFont);
        g.drawString(title, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
        g.translate(x, y + titleHeight);
        paintContent(g, width);
        g.translate(-x, -(y + titleHeight));
    }
}
