/*
 * Draws strings in one fixed Font through TextRenderer, setting that font on the Graphics before
 * each draw and taking heights and widths from the same font, so measuring and drawing agree.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontTextRenderer implements TextRenderer {
   private Font font;

   public FontTextRenderer(Font font) {
   	   this.font = font;
   }

   public final void draw(Graphics g, String text, int x, int y,
   	                          int width, int orientation) {
   	   if(text != null) {
   	   	   g.setFont(font);
           // Integer.MAX_VALUE as width means no limit: the text skips UnitFormatter.ellipsize and
           // is drawn whole.
           if(width != Integer.MAX_VALUE)
              text = UnitFormatter.ellipsize(text, width, font);
           g.drawString(text, x, y, orientation);
   	   }
   }

   public final int getHeight() {
   	   return font.getHeight();
   }

   public final int getStringWidth(String text) {
   	   return font.stringWidth(text);
   }

   public final int size() {
   	   return getHeight();
   }

   /**
    * Returns the string's pixel width from the font, the same value as getStringWidth.
    */
   public final int indexOf(String text) {
   	   return getStringWidth(text);
   }
}
