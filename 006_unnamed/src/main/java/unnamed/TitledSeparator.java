/*
 * Draws a disabled menu entry as a horizontal rule, or as a centered label with a rule on each
 * side.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class TitledSeparator extends MenuItem {

    public TitledSeparator(Screen2 list, Command itemCommand)
    {
        super(list, itemCommand, MenuItem.titleFont, 0xFF888888);
        enabled = false;
    }

    public final int getItemHeight()
    {
        // An empty label shrinks the item to a 5-pixel rule.
        if(getLabel().length() > 0)
            return super.getItemHeight();
        else
            return 5;
    }

    public final void paintItem(Graphics g, int x, int y)
    {
        String label = getLabel();
        int left = width - 2;
        int height = getItemHeight() >> 1;
        g.setFont(font);
        g.setColor(color);
        if(label == null || label.length() == 0)
        {
            g.drawLine(x, y + height, x + left, y + height);
            return;
        }
        int labelWidth = getLabelWidth();
        int labelLeft = x + 2 + (left - labelWidth) / 2;
        int labelTop = y + 2 - 1;
        // remainder is the length of each side rule: width 102 and a 40-pixel label give left 100,
        // the label at x + 32, and rules from x to x + 28 and from x + 72 to x + 100.
        int remainder = (left - 2 - labelWidth - 2) >> 1;
        g.drawString(label, labelLeft, labelTop,  20);
        if(remainder > 0)
        {
            g.drawLine(x, y + height, x + remainder, y + height);
            g.drawLine(x + left - remainder, y + height, x + left, y + height);
        }
    }
}
