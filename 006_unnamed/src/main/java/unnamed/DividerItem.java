package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line between the groups of a form; it takes no focus.
 */
public final class DividerItem extends Widget {

    public DividerItem() {
        super(null, null);
        disabled = true;
        separator = true;
    }

    public final int getItemHeight(int width) {
        return 5;
    }

    public final void paintItem(Graphics g, int width, boolean focused) {
        g.setColor(Theme2.getDivider());
        g.drawLine(x + 4, y + 2, x + width - 4, y + 2);
    }
}
