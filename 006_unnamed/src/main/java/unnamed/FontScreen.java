/*
 * A ColumnCell that uses the small bold system font and otherwise paints exactly as its parent
 * does.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontScreen extends ColumnCell {

  public FontScreen(final Container list) {
    super(list);
    this.font = Font.getFont(0, 1, 8);
  }

  public final void paint(final Graphics graphics) {
    super.paint(graphics);
  }
}
