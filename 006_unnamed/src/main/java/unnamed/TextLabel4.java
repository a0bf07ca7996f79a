/*
 * Single-line bordered text component that spans the available layout width, paints its text
 * truncated with an ellipsis and reports its name and text as title and subtitle. A highlighted
 * flag adds a coloured double border.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel4 extends Component2 implements RequestListener2
{
  public boolean highlighted = false;
  public int priority = 0;
  public String text = null;
  private String name = null;
  public boolean visible = true;

  private TextLabel4(Container parent, String name, String text)
  {
    super(parent);
    this.name = name;
    // Null text is stored as "".
    if (text != null)
    {
      this.text = text;
    }
    else
    {
      this.text = "";
    }
  }

  public TextLabel4(Container parent, String name, String text, int priority)
  {
    this(parent, name, text);
    this.priority = priority;
  }

  public TextLabel4(Container parent, String name, String text, int priority, boolean visible)
  {
    this(parent, name, text, priority);
    this.visible = visible;
  }

  public final void paint(Graphics graphics)
  {
    // Hidden labels paint nothing, and visitChildren also gives them no layout space.
    if (visible)
    {
      graphics.setColor(0xFFFFFF);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(0x808080);
      graphics.drawRect(x, y, width, height);
      String s = TextLabel4.truncateText(font, text, width);
      graphics.setColor(0x808080);
      graphics.setFont(font);
      graphics.drawString(s, x + 4, y + 2, 20);
      if (highlighted)
      {
        graphics.setColor(color);
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        graphics.drawRect(x, y, width, height);
      }
    }
  }

  public final void visitChildren(ChildVisitor visitor)
  {
    if (!visible)
      return;
    // Inset 5 pixels from the cursor on the left and from maxX on the right; the height is the
    // font height plus 3.
    x = visitor.cursorX + 5;
    y = visitor.cursorY;
    width = visitor.maxX - x - 5;
    height = font.getHeight() + 3;
    visitor.cursorX = visitor.nextX;
    visitor.add((Component2) this);
  }

  public static String truncateText(Font font, String text, int maxWidth)
  {
    // Returns "" for null or empty text or a nonpositive width, and the text unchanged when it
    // fits.
    if (text != null && text.length() > 0 && maxWidth > 0)
    {
      if (font.stringWidth(text) < maxWidth)
        return text;
      String ellipsis = " ...";
      int width = font.stringWidth(ellipsis);
      // The " ..." suffix is dropped when its width leaves fewer than 20 pixels.
      if (width >= maxWidth - 20)
      {
        ellipsis = "";
        width = 0;
      }
      int i;
      // Character widths are added from the suffix width up to maxWidth, and two characters are
      // dropped. Example: maxWidth 50, suffix 15 and 5-pixel characters stop at i = 7, keeping 5
      // characters plus " ...".
      for (i = 0; width < maxWidth; i++)
        width += font.charWidth(text.charAt(i));

      return (new StringBuffer()).append(text.substring(0, Math.max(0, i - 2))).append(ellipsis).toString();
    }
    else
    {
      return "";
    }
  }

  public final boolean isActive()
  {
    return highlighted;
  }

  public final boolean isEnabled()
  {
    // isEnabled sets highlighted and activate clears it; isActive reports it.
    highlighted = true;
    return true;
  }

  public final void activate()
  {
    highlighted = false;
  }

  public final String getSubtitle()
  {
    return text;
  }

  public final String getTitle()
  {
    return name;
  }
}
