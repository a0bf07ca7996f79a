/*
 * Draws a title bar: bitmap-font text over a gradient, an optional icon at the left and a second
 * icon at the right edge. setContent scales the left icon to a square that fits inside the bar
 * while still leaving text room. setIcon places the right icon at the top or the bottom of the
 * bar, then calls Screen3.repaintAll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBar extends TextItem {
	private static final BitmapFont font2 = BitmapFont.load("/mapfont.bmf");
	private static final int textHeight = font2.lineHeight;

	/**
	 * Six times the width of the digit 0 in the bitmap font.
	 */
	private static final int digitWidth = font2.measureText("0") * 6;

	public int barHeight;
	private boolean iconOnTop;

	private Image icon2;
	
	public TextBar(String text, Image image, int barHeight) {
		super(text, image);
		this.barHeight = barHeight;
		if (image != null) {
			setContent(text, image, false);
		}
	}

   public final int getWidth() {
        return PaintUtils.getInstance().width;
    }

    public final int getRowHeight() {
        return barHeight;
    }

    /*
     * Scales the icon to the bar height, leaving room for six digits
     */
	public final void setContent(String text, Image image, boolean update) {
		int minWidth = digitWidth;
		int width = getWidth() - 8;
		int barHeight = this.barHeight - 8;
		// The icon side shrinks so the text keeps its room. For a screen width of 100 (92 usable),
		// 72 reserved for text and a side of 32, only 60 remains, so the side becomes 20.
		if ((width - barHeight) < minWidth) {
			barHeight = width - minWidth;
		}
		// No scaling happens when barHeight is zero or less, or when the image already has the
		// target side.
		if ((image != null) && (this.barHeight > 0) && (image.getHeight() != barHeight)) {
			image = LaneIconLoader.scaleImage(image, barHeight, barHeight, 255);
		}
		super.setContent(text, image, update);
	}

    public final void setIcon(Image image, boolean onTop) {
        this.iconOnTop = onTop;
        int side = barHeight - 8;
        if (image != null) {
            // Only an icon placed on top is scaled to the bar height minus 8; a bottom icon keeps
            // its size.
            if (image.getHeight() != side && onTop) {
                image = LaneIconLoader.scaleImage(image, side, side, 255);
            }
        }
        icon2 = image;
        Screen3.repaintAll();
    }

    public final void paint(Graphics g) {
        int totalWidth = getWidth();
        int left = originX, top = originY, barHeight = this.barHeight;
		// The padding terms cancel, so the gradient covers the full bar height.
		PaintUtils.getInstance().drawGradient(g,
							   left, 
							   top, 
                               totalWidth, 
                               barHeight - Theme2.padding + Theme2.padding, 
                               Theme2.getSelection(),
							   Theme2.getText());

        // A black line on the bar's last row and a grey one just below it edge the bar.
        g.setColor(0x000000);
        g.drawLine(0,
                   (barHeight - Theme2.padding) 
                   + Theme2.padding - 1,
				   totalWidth,
				   (barHeight - Theme2.padding) 
				   + Theme2.padding - 1);

        g.setColor(0x969899);
        g.drawLine(0,
                   barHeight - Theme2.padding
                   + Theme2.padding,
				   totalWidth,
				   barHeight - Theme2.padding
				   + Theme2.padding);

		int xpos = 2;
        // Text is centred vertically in the bar. It starts 2 pixels in, or after the left icon
        // plus a 2-pixel gap.
        int textTop = (barHeight - textHeight) >> 1;
		if (this.icon != null) {
			Image icon = this.icon; 
			g.drawImage(icon, 2, 0
					+ (barHeight - icon.getHeight() >> 1), Graphics.LEFT
					| Graphics.TOP);
			xpos += 2 + icon.getWidth();
		}
		g.setColor(Theme2.getBackground());
        font2.drawText(g, text, xpos, textTop, 
        Graphics.TOP | Graphics.LEFT);
        if(icon2 != null) {
            if(this.iconOnTop) {
                // The right icon sits 4 pixels in from the right edge, and either 4 pixels below
                // the top or 4 pixels above the bar's bottom.
                g.drawImage(icon2, 
	                        totalWidth - icon2.getWidth() - 4, 
                            4, 
	                        Graphics.LEFT | Graphics.TOP);
            } else {
                g.drawImage(icon2, 
			                totalWidth - icon2.getWidth() - 4, 
			                barHeight - icon2.getHeight() - 4, 
			                Graphics.LEFT | Graphics.TOP);
            }
        }
    }
}
