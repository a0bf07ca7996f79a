package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A bar filled to a percentage, as the trip summary shows the part of the
 * route driven.
 */
public final class ProgressBar {

    private int percent;

    public static int getBarHeight() {
        return 8;
    }

    public final void setPercent(int percent) {
        this.percent = percent < 0 ? 0 : percent > 100 ? 100 : percent;
    }

    public final void paint(Graphics g, int x, int y, int width) {
        int height = getBarHeight();
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(Theme2.getSelection());
        g.fillRect(x, y, width * percent / 100, height);
        g.setColor(Theme2.getBorder());
        g.drawRect(x, y, width - 1, height - 1);
    }
}
