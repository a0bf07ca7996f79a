/*
 * Renders a non-focusable labeled item as a bordered box with a two-colour gradient fill and its
 * text centred inside, widened by a padding on both sides and made 10 pixels taller when the game
 * canvas reports pointer events.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class BoxedItem extends LabeledItem {
    private int itemHeight;
    /**
     * One twentieth of the painter's width, computed once at class load; a 240-pixel width gives
     * 12.
     */
    private static final int padding = PaintUtils.getInstance().width / 20;

    public BoxedItem(Command command, String label, Component component) {
        super(command, null, null, label, component);
        alignment = 1;
        super.focusable = false;
        this.itemHeight = super.valueFont.getHeight();
        if (Screen3.getGameCanvas().hasPointerEvents()) {
            this.itemHeight += 10;
        }
    }

    /**
     * With invert set the gradient's two colours swap; the text top is offset so it sits centred
     * in the box drawn from y+3, e.g. item height 20 and font height 14 give y+7.
     */
    public final void drawWrappedText(Graphics graphics, int x, int y, int width, int fontHeight,
            boolean invert) {
        int selectionColor = Theme2.getSelection();
        int textColor = Theme2.getText();
        if (invert) {
            textColor = Theme2.getSelection();
            selectionColor = Theme2.getText();
        }

        graphics.setColor(0x000000);
        PaintUtils.getInstance().drawBorder(graphics, x - padding, y + 3,
                width + 2 * padding, this.itemHeight, 3);
        PaintUtils.getInstance().drawGradientRect(graphics, x - padding + 1, y + 4,
                (width + 2 * padding) - 2, this.itemHeight - 2, 2, selectionColor, textColor);
        graphics.setColor(0xFFFFFF);
        super.drawWrappedText(graphics, x, y + (((this.itemHeight - fontHeight) >> 1) + 4), width,
                this.itemHeight, invert);
    }

    /**
     * Reports 10 more than the box, so the box drawn 3 pixels below the top fits inside the
     * reported height.
     */
    public final int getItemHeight(int width) {
        return this.itemHeight + 10;
    }
}
