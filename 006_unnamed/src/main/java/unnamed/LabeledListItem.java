/*
 * List row that draws its label in a style-given colour, centred in the space right of an optional
 * icon. While showSeparator is true, which is its starting value, the row also draws a two-tone
 * line one font height below its top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabeledListItem extends TextItem {
    private int textColor;
    private boolean showSeparator = true;

    public LabeledListItem(String label) { this(label, (Image) null, (Component) null); }

    public LabeledListItem(String label, Component style) { this(label, (Image) null, style); }

    private LabeledListItem(String label, Image icon, Component style) {
        super(label, icon);
        applyStyle(style);
    }

    public final void paint(Graphics g) {
        int x = super.originX;
        int y = super.originY;
        int width = super.getWidth();
        super.getRowHeight();
        int iconWidth = super.icon != null ? super.icon.getWidth() : 0;
        // text is centred in the space right of the icon
        int textX = super.originX + 2 + iconWidth + (width - 2 - iconWidth - 2) / 2;
        g.setColor(textColor);
        g.setFont(super.font);
        // Anchor 17 is Graphics.TOP | HCENTER, so the string's centre sits on textX. The icon's
        // anchor 20 is TOP | LEFT.
        if (super.wrappedText != null) g.drawString(super.wrappedText, textX, y, 17);

        if (super.icon != null) g.drawImage(super.icon, super.originX + 2, y, 20);

        // The first line is inset 10 px on each side in colour 11184810. A black line then
        // follows, shifted one pixel right and down.
        if (showSeparator) {
            y += super.font.getHeight();
            g.setColor(11184810);
            g.drawLine(x + 10, y, x + width - 10, y);
            g.setColor(0);
            g.drawLine(x + 10 + 1, y + 1, x + width - 10 + 1, y + 1);
        }
    }

    /**
     * Text stays black (0) without a style; with a style it takes the style's state value.
     */
    private void applyStyle(Component style) {
        textColor = 0;
        if (style != null) {
            Integer color;
            if ((color = style.getInteger(37)) != null) color.intValue();

            textColor = style.state;
        }
    }
}
