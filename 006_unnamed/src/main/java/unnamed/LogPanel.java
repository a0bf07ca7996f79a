/*
 * Draws a wrapped text message as a filled, bordered box of centered lines whose bottom edge sits
 * just above a given y. The overrides give TextWrapper the default font's metrics and the screen
 * width from PaintUtils, and paint reads the chars, breaks and breakCount held by the superclass.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class LogPanel extends TextWrapper implements Drawable {
    
    public LogPanel(String text, int cy, int timeoutSeconds) 
    {
        super(text, cy, timeoutSeconds);
        // Wrapping runs once, at construction.
        wrap();
    }

    @Override
    public final int measure(char[] text) 
    {
        return Font.getDefaultFont().charsWidth(text, 0, text.length);
    }

    @Override
    public final int availableWidth() 
    {
        return PaintUtils.getInstance().width;
    }

    @Override
    public final int lineHeight() 
    {
        return Font.getDefaultFont().getHeight();
    }

    @Override
    public final void paint(Graphics g, int y) 
    {
        int w = PaintUtils.getInstance().width;
        // The fill color is chosen from the inherited width field in three bands: below 31, below
        // 61, and everything else.
        if (width < 31) 
        {
            g.setColor(0xBBBDBF);
        } else if (width < 61) 
        {
            g.setColor(0x0C810C);
        } else 
        {
            g.setColor(0xED0E0E);
        }

        // The box is breakCount line heights plus 2 tall and sits above y: with 2 lines of height
        // 12 its top is at y - 27 and its bottom at y - 1.
        g.setFont(Font.getDefaultFont());

        // Draw background rectangle around all lines
        g.fillRect(0, y - breakCount * Font.getDefaultFont().getHeight() - 3, (w - 1), breakCount * Font.getDefaultFont().getHeight() + 2);
        // Draw border
        g.setColor(0x808080); 
        g.drawRect(0, y - breakCount * Font.getDefaultFont().getHeight() - 3, (w - 1), breakCount * Font.getDefaultFont().getHeight() + 2);
        // Draw text lines in white
        g.setColor(0xFFFFFF);
        int lineY = y - breakCount * Font.getDefaultFont().getHeight() - 1;

        g.drawChars(chars, 0, breaks[0], w / 2, lineY, Graphics.TOP | Graphics.HCENTER);

        for (int i = 1; i < breakCount; i++) 
        {
             int drawY = y - (breakCount - i) * Font.getDefaultFont().getHeight() - 1;

             g.drawChars(chars, breaks[i - 1], breaks[i] - breaks[i - 1], w / 2, drawY, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
