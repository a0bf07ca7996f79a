package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The soft key labels painted along the bottom of a list screen.
 */
public final class SoftKeyBar {

    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    public String leftLabel;
    public String rightLabel;

    // Paints the bar with its bottom at y, between left and right.
    public final void paintContent(int x, int y, int left, int right, Graphics g) {
        int height = font.getHeight() + 2;
        g.setColor(Theme2.getText());
        g.fillRect(left, y - height, right - left, height);
        g.setColor(0xffffff);
        g.setFont(font);
        if (leftLabel != null) {
            g.drawString(leftLabel, left + 2, y - 1, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightLabel != null) {
            g.drawString(rightLabel, right - 2, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
