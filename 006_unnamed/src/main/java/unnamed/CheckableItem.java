/*
 * Draws a list item with a check indicator to the left of its text, and switches between an "on"
 * and an "off" picture as the item is toggled. layoutText builds or reuses the two icon images,
 * widens the content by the icon column and records how far the text must drop when the icon is
 * taller. drawText then paints the current icon and hands the shifted area to the parent for the
 * text. setChecked and toggle only swap which image is current.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckableItem extends ImageItem {
    /**
     * Icon images are static, so all instances share them; each is drawn once, with the color2 of
     * whichever instance builds it first.
     */
    private static Image onIcon;
    private static Image offIcon;
    private static Image onIconFilled;
    private static Image offIconFilled;
    private boolean round;
    private Image onImage;
    private Image offImage;
    /**
     * Public, so writing it directly skips the image swap done by setChecked; the next layoutText
     * brings currentImage back in line.
     */
    public boolean checked;
    private Image currentImage;
    /**
     * Icon column width: the widest icon plus horizontalGap, used both to widen the content and to
     * shift the text right.
     */
    private int iconWidth2;
    /**
     * Pixels the text moves down when the icon is taller than the laid-out text; 0 otherwise.
     */
    private int iconShift;
    private boolean hasIcon;
    private int color2;
    private boolean noOffIcon;

    public CheckableItem(String text, Image icon, int type, Component component) {
        super(text, icon, component);
        // Only types 1 and 2 get an icon; any other type lays out and draws exactly as the parent
        // image item.
        this.hasIcon = type == 1 || type == 2;
        this.round = type == 2;
    }

    public final void layoutText(int maxWidth, int maxHeight) {
        if (!this.hasIcon) {
            super.layoutText(maxWidth, maxHeight);
            return;
        }
        if (this.onImage == null) {
            this.onImage = createOnIcon();
        }
        if (this.offImage == null && !this.noOffIcon) {
            this.offImage = createOffIcon();
        }
        int iconWidth = this.onImage.getWidth();
        if (!this.noOffIcon && this.offImage.getWidth() > iconWidth) {
            iconWidth = this.offImage.getWidth();
        }
        int width = iconWidth + this.horizontalGap;
        this.iconWidth2 = width;
        int iconHeight = this.onImage.getHeight();
        if (!this.noOffIcon && this.offImage.getHeight() > iconHeight) {
            iconHeight = this.offImage.getHeight();
        }
        super.layoutText(maxWidth - width, maxHeight - width);
        this.contentWidth += width;
        // Example: icons 12 pixels tall and text 10 tall give iconShift 2 and contentHeight 12;
        // text 14 tall keeps height 14 and iconShift 0.
        if (this.contentHeight < iconHeight) {
            this.iconShift = iconHeight - this.contentHeight;
            this.contentHeight = iconHeight;
        } else {
            this.iconShift = 0;
        }
        if (this.checked) {
            this.currentImage = this.onImage;
        } else {
            this.currentImage = this.offImage;
        }
    }

    private Image createOnIcon() {
        // Type 2 gets a 12x12 double-outlined square, crossed diagonally when on; other types get
        // an 11x11 filled square holding a white disc, plus a smaller centered disc when on.
        if (this.round) {
            if (onIconFilled == null) {
                onIconFilled = Image.createImage(12, 12);
                Graphics graphics = onIconFilled.getGraphics();
                graphics.setColor(this.color2);
                graphics.drawRect(0, 0, 11, 11);
                graphics.drawRect(1, 1, 9, 9);
                graphics.drawLine(0, 0, 11, 11);
                graphics.drawLine(11, 0, 0, 11);
            }
            return onIconFilled;
        }
        if (onIcon == null) {
            onIcon = Image.createImage(11, 11);
            Graphics graphics2 = onIcon.getGraphics();
            graphics2.setColor(this.color2);
            graphics2.fillRect(0, 0, 12, 12);
            graphics2.setColor(16777215);
            graphics2.fillArc(1, 1, 9, 9, 0, 360);
            graphics2.setColor(this.color2);
            graphics2.fillArc(3, 3, 5, 5, 0, 360);
        }
        return onIcon;
    }

    private Image createOffIcon() {
        if (this.round) {
            if (offIconFilled == null) {
                offIconFilled = Image.createImage(12, 12);
                Graphics graphics = offIconFilled.getGraphics();
                graphics.setColor(this.color2);
                graphics.drawRect(0, 0, 11, 11);
                graphics.drawRect(1, 1, 9, 9);
            }
            return offIconFilled;
        }
        if (offIcon == null) {
            offIcon = Image.createImage(11, 11);
            Graphics graphics2 = offIcon.getGraphics();
            graphics2.setColor(this.color2);
            graphics2.fillRect(0, 0, 12, 12);
            graphics2.setColor(16777215);
            graphics2.fillArc(1, 1, 9, 9, 0, 360);
        }
        return offIcon;
    }

    public final void drawText(int x, int y, int max_w, int max_h, Graphics g) {
        int x2 = x;
        int max_w2 = max_w;
        int y2 = y;
        if (this.hasIcon) {
            if (this.currentImage != null) {
                // Anchor 20 is Graphics.TOP | LEFT, so the icon's top-left corner sits at (x, y).
                g.drawImage(this.currentImage, x2, y2, 20);
            }
            x2 += this.iconWidth2;
            max_w2 += this.iconWidth2;
            y2 += this.iconShift;
        }
        super.drawText(x2, y2, max_w2, max_h, g);
    }

    public final void applyStyle(Component style) {
        super.applyStyle(style);
    }

    /**
     * Before the first layoutText both images are still null, so currentImage becomes null and
     * drawText draws no icon until layout runs.
     */
    public final void setChecked(boolean value) {
        this.checked = value;
        if (value) {
            this.currentImage = this.onImage;
        } else {
            this.currentImage = this.offImage;
        }
    }

    public final void toggle() {
        setChecked(!this.checked);
    }
}
