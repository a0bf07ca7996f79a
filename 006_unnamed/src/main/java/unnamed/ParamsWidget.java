/*
 * Container that collects MenuState items and writes them out as name=value query pairs, while its
 * layout indents its children 3 pixels on each side with 4 pixels of space on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ParamsWidget extends Container
{
  public String name = null;
  public String value = null;
  private Vector items;
  
  public ParamsWidget(Container parent, String name, String value)
  {
    super(parent);
    this.name = name;
    this.value = value;
    items = new Vector();
  }

  public final void paint(Graphics graphics)
  {
    super.paint(graphics);
  }

  public final void visitChildren(ChildVisitor visitor)
  {
    // The first 3 pixels set this widget's own x and the next 3 the children's column. Afterwards
    // the width gains 6 and nextX moves back 6, so later content returns to the outer column.
    visitor.cursorX += 3;
    x = visitor.cursorX;
    y = visitor.cursorY;
    visitor.cursorY = visitor.cursorY + 4;
    visitor.cursorX += 3;
    visitor.nextX = visitor.cursorX;
    super.visitChildren(visitor);
    width = getContentWidth() + 3 + 3;
    height = getContentHeight();
    visitor.nextX = visitor.nextX - 6;
    visitor.cursorX = visitor.nextX;
    visitor.add(this);
  }
  
  public final void appendParams(StringBuffer buffer)
  {
    // Each MenuState item adds its trimmed title, '=', its trimmed subtitle URL-encoded, then '&'.
    // Nothing else is escaped, and a trailing '&' remains after the last pair.
    for (int i = 0; i < items.size(); i++)
    {
      Object item;
      if (!((item = items.elementAt(i)) instanceof SpacerItem) && item instanceof MenuState)
      {
        MenuState menuState = (MenuState) item;
        buffer.append(menuState.getTitle().trim());
        buffer.append('=');
        FileUtil.urlEncode(menuState.getSubtitle().trim(), buffer);
        buffer.append('&');
      }
    }
  }

  public final void addItem(MenuState item)
  {
    items.addElement(item);
  }
}
