/*
 * Container that lays out its children indented 7 pixels from the layout cursor and paints a
 * 4-by-4 black square at its top-left before them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MarkerWidget extends Container
{
  public MarkerWidget(Container parent)
  {
    super(parent);
  }

  public final void visitChildren(ChildVisitor visitor)
  {
    x = visitor.cursorX;
    y = visitor.cursorY;
    // nextX is saved and restored, along with cursorX, so later siblings resume at the original
    // column; cursorY then moves to bottomY.
    int nextX = visitor.nextX;
    visitor.cursorX += 7;
    visitor.nextX = visitor.cursorX;
    super.visitChildren(visitor);
    width = getContentWidth();
    height = getContentHeight();
    visitor.cursorX = x;
    visitor.nextX = nextX;
    visitor.add(this);
    visitor.cursorY = visitor.bottomY;
  }

  public final void paint(Graphics graphics)
  {
    graphics.setColor(0x0);
    graphics.fillRect(x, y, 4, 4);
    super.paint(graphics);
  }
}
