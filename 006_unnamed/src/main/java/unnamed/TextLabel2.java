/*
 * Shows bold system text wrapped to the width it is given, with each line centred. getItemHeight
 * and paint both lay out the lines for the width passed in, and reuse the last wrap when that
 * width has not changed.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Centered text label wrapped to the given width.
 */
public final class TextLabel2 extends Widget {
    
    private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static final int lineHeight = font.getHeight();

    private String text;
    private String[] lines;
    private int wrapWidth;

    // /////////////////////////////////////////////////////////////////

    public TextLabel2(String text) {
        this(text, null);
    }
    
    private TextLabel2(final String text, Component component) {
        super(null, component);
        this.text = text;
        super.visible = true;
    }

    // /////////////////////////////////////////////////////////////////

    public final static Font getFont() {
        return font;
    }

    // /////////////////////////////////////////////////////////////////

    public final int getItemHeight(final int width) {
        layoutLines(width);
        // Example: three lines at a 16-pixel line height give 3 * 16 + 2 = 50.
        return lines.length * lineHeight + 2;
    }

    public final int clampWidth(final int width) {
        return width;
    }

	// /////////////////////////////////////////////////////////////////
    
    public final void paint(final Graphics g, final int w, final boolean focused) {
        layoutLines(w);
        g.setColor(0x0);
        g.setFont(font);
        // x is the widget's left edge plus half the width, and HCENTER centres each line on it.
        // Example: w = 200 puts the centre 100 pixels in. Lines start 4 pixels below the top.
        int x = super.x + (w >> 1);
        int y = super.y + 4;
        for (int ii = 0; ii < lines.length; ii++) {        	
        	g.drawString(lines[ii], x, y + (ii * lineHeight), Graphics.TOP|Graphics.HCENTER);
        }

    } // paint

    // ////////////////////////////////////////////////////////////////////
    
    private void layoutLines(final int w) {
        // The text is wrapped on the first call or when the width differs from the last one. The
        // text is set only in the constructor, so a cached wrap never goes stale.
        if ((wrapWidth != w) || (lines == null)) {
        	lines = PaintUtils.getInstance().wrapText(this.text, w, font);
        }
        wrapWidth = w;
    } // layoutLines
    
    // ////////////////////////////////////////////////////////////////////

}
