/*
 * A row that shows a bold text label and an optional icon over a gradient background, with the
 * text shortened by PaintUtils.ellipsize so it fits. Setting the text or icon recomputes the
 * shortened text and calls Screen3.repaintAll. Unless setWidth has set a width, the width comes
 * from PaintUtils on first use. paint draws at the origin given to setOrigin and lays out the icon
 * and text differently when PaintUtils reports a Nokia device.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextItem {
    
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Pixels taken from the row width, in addition to the icon width, before the text is
     * ellipsized.
     */
    private static final int iconMargin = 22;
    private int width;
    public int originX;
    public int originY;
    public Image icon;
    public String text;
    public String wrappedText;
    private int color;
    
    public TextItem(String text) {
        this(text, (Image) null);
    }
    
    public TextItem(String text, Image icon) {
        setTextAndIcon(text, icon);
    }
    
    public TextItem(String text, Image icon, Component component) {
        setStyle(text, icon, component);
    }
    
    public TextItem(String text, Component component) {
        this(text, null, component);
    }
    
    public final void setStyle(String text, Image icon, Component component) {
        if (component != null) {
            color = component.state;
        }
        setTextAndIcon(text, icon);
    }
    
    public void setContent(String text, Image icon, boolean repaint) {
        this.text = text;
        this.icon = icon;
        color = 0xffffff;
        // getWidth runs first and may set wrappedText and width on first use; this line then
        // replaces wrappedText, leaving room for the icon and margin.
        wrappedText = PaintUtils.getInstance().ellipsize(text, getWidth() - (this.icon != null ? this.icon.getWidth() : 0) - iconMargin, font);
        if (repaint) {
            Screen3.repaintAll();
        }
    }
    
    public final void setTextAndIcon(String text, Image icon) {
        // A null icon keeps the current icon, so this path never clears it; only a direct
        // setContent call with null does.
        if (icon == null && this.icon != null) {
            setContent(text, this.icon, true);
        }else {
            setContent(text, icon, true);
        }
    }
    
    public static boolean isLocked() {
        return false;
    }
    
    public void paint(Graphics g) {
        int width = getWidth();
        int h = getRowHeight() - Theme2.padding;
        PaintUtils.getInstance().drawGradient(g, originX, originY, width, h + Theme2.padding, Theme2.getSelection(), Theme2.getText());
        g.setColor(0);
        g.drawLine(0, (h + Theme2.padding) - 1, width, (h + Theme2.padding) - 1);
        g.setColor(0x969899);
        g.drawLine(0, h + Theme2.padding, width, h + Theme2.padding);
        int iconWidth = icon != null ? icon.getWidth() : 0;
        int textX;
        int iconX;
        if (PaintUtils.getInstance().isNokia()) {
            // On Nokia the icon sits at the right edge and the text is centered after a 22-pixel
            // inset; for width 200 with no icon, textX = originX + 24 + 152/2 = originX + 100.
            textX = originX + 2 + 22 + (width - 2 - ((iconWidth == 0) ? 44 : 22 + iconWidth) - 2) / 2;
            iconX = width - 2 - iconWidth - 2;
        }else {
            textX = originX + 2 + iconWidth + (width - 2 - ((iconWidth == 0) ? 0 : iconWidth + iconMargin) - 2) / 2;
            iconX = originX + 2;
        }
        g.setColor(color);
        g.setFont(font);
        if (wrappedText != null) {
            // Anchor 17 is TOP|HCENTER, so textX marks the center of the text; the icon uses 6,
            // VCENTER|LEFT, centered on the row height.
            g.drawString(wrappedText, textX, originY + 2, 17);
        }
        if (icon != null) {
            g.drawImage(icon, iconX, originY + ((h + Theme2.padding) >> 1), 6);
        }
    }
    
    public int getRowHeight() {
        // The icon height is used only when it is taller than the font; otherwise the height is
        // the font height plus 7.
        return (icon != null && icon.getHeight() > font.getHeight()) ? icon.getHeight() : font.getHeight() + 7;
    }
    
    public final void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }
    
    public final void setWidth(int w) {
        // The text is re-ellipsized only when the width changes, and here the full width is used
        // without subtracting the icon or margin.
        if (w != width) {
            wrappedText = PaintUtils.getInstance().ellipsize(text, w, font);
        }
        width = w;
    }
    
    public int getWidth() {
        int width = this.width;
        // Zero means the width is not set yet: the PaintUtils width is used to ellipsize the text
        // and is then cached, so later calls skip this step.
        if (this.width == 0) {
            width = PaintUtils.getInstance().width;
            if (icon != null) {
                wrappedText = PaintUtils.getInstance().ellipsize(text, width - icon.getWidth() - iconMargin, font);
            }else {
                wrappedText = PaintUtils.getInstance().ellipsize(text, width - iconMargin, font);
            }
            this.width = width;
        }
        return width;
    }
}
