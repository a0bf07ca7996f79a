package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text filling a screen, wrapped to its width and centred: a hint where a
 * list has no items yet.
 */
public final class TextContent extends Widget {

    private final String text;
    private String[] lines;
    private int wrapWidth;

    public TextContent(String text) {
        super(null, null);
        this.text = text;
    }

    private String[] lines(int width) {
        if (lines == null || wrapWidth != width) {
            lines = PaintUtils.getInstance().wrapText(text, width - 8, valueFont);
            wrapWidth = width;
        }
        return lines;
    }

    public final int getItemHeight(int width) {
        return lines(width).length * valueFont.getHeight() + 8;
    }

    public final void paintItem(Graphics g, int width, boolean focused) {
        String[] rows = lines(width);
        g.setColor(Theme2.getText());
        g.setFont(valueFont);
        for (int i = 0; i < rows.length; i++) {
            g.drawString(rows[i], x + width / 2, y + 4 + i * valueFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
    }
}
