/*
 * Builds a guidance detail screen: a form whose title bar takes whatever height the content panel
 * leaves free, and an anonymous panel that paints three stacked gradient boxes of route values and
 * scrolls vertically with the arrow keys. drawContent stores the texts to show, derives the
 * arrival time, the distance and the widest value width, then refreshes the form. paintContent
 * reads these back through the static accessors at the end of the class. show and release rebuild
 * the command set and call onShutdown, while onSelect and test toggle the display mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LocationScreen extends CommandScreen3 implements SessionHandle, PointTest
{
  /**
   * MIDP system face in plain or bold style, at medium (0) or small (8) size; the heights are
   * cached once for layout.
   */
  private static final Font boldFont = Font.getFont(0, 1, 0);
  private static final Font plainFont = Font.getFont(0, 0, 0);
  private static final int boldFontHeight = LocationScreen.boldFont.getHeight();
  private static final int plainFontHeight = LocationScreen.plainFont.getHeight();
  private static final Font smallBoldFont = Font.getFont(0, 1, 8);
  private static final Font smallFont = Font.getFont(0, 0, 8);
  private static final int smallBoldFontHeight = LocationScreen.smallBoldFont.getHeight();
  private static final int smallFontHeight = LocationScreen.smallFont.getHeight();
  /**
   * OK-type command (type 4, priority 1) whose run passes 9 and true to the midlet dispatcher.
   */
  private Command routeCommand = new ActionCommand(LocationScreen.stringTable.lookupString((short) 220), 4, 1) {

    public final void run()
    {
      LocationScreen.getMidlet().dispatch(9, true);
    }

  };
  private Screen form;
  /**
   * getItemHeight fills rowHeight1 to rowHeight3, gap, wide, compact and minScroll; paintContent
   * calls it on every paint and handleKey reads minScroll.
   */
  private Widget panel = new Widget(null, Theme.panelStyle) {

    public final int getItemHeight(int width)
    {
      PaintUtils paintUtils = PaintUtils.getInstance();
      // The width argument is replaced by the vertical extent offsetY + height, and the sizing
      // below works from three quarters of that value.
      width = paintUtils.offsetY + paintUtils.height;
      rowHeight1 = 2 + LocationScreen.getBoldHeight() + LocationScreen.getPlainHeight();
      rowHeight2 = 2 + LocationScreen.getBoldHeight() + LocationScreen.getPlainHeight();
      rowHeight3 = 2 + LocationScreen.getPlainHeight() * 3;
      int spare;
      int minHeight = rowHeight1 + rowHeight2 + rowHeight3;
      // Example with bold and plain heights of 14 and an extent of 320: rows of 30, 30 and 44
      // total 104, spare is 240 - 104 = 136, which exceeds 56, so row three grows to 100 and wide
      // is set.
      spare = width / 4 * 3 - minHeight;
      if (spare > LocationScreen.getBoldHeight() * 3 + 14)
      {
        rowHeight3 += LocationScreen.getBoldHeight() * 3 + 14;
        wide = true;
      }
      minHeight = rowHeight1 + rowHeight2 + rowHeight3;
      gap = 4;
      // On wide screens the leftover of the three-quarter extent is split into four gaps; in the
      // example (240 - 160) / 4 = 20.
      if (LocationScreen.getConfig().isWideScreen())
        gap = (width / 4 * 3 - minHeight) / 4;
      // Below 200 the rows are resized for the small fonts, gap is fixed at 4 and compact makes
      // paintContent switch fonts.
      if (width < 200)
      {
        rowHeight1 = 2 + LocationScreen.getSmallBoldHeight() + LocationScreen.getPlainHeight();
        rowHeight2 = 2 + LocationScreen.getSmallBoldHeight() + LocationScreen.getPlainHeight();
        rowHeight3 = 2 + LocationScreen.getSmallHeight() * 3;
        minHeight = rowHeight1 + rowHeight2 + rowHeight3;
        gap = 4;
        if (gap < 1)
          gap = 1;
        compact = true;
      }
      // Four gaps are reserved; in the example with gap 4 the height is 160 + 16 = 176, and
      // minScroll is 320 - 176, clamped to 0 because the content fits.
      minHeight += gap << 2;
      minScroll = width - minHeight;
      if (minScroll > 0)
        minScroll = 0;
      return minHeight;
    }

    public final int fitWidth(int width)
    {
      return width;
    }

    // Empty because paintContent draws its own gradient background.
    public final void paintBackground(Graphics graphics, int index)
    {
    }

    public final void paintContent(Graphics graphics, int index, boolean selected)
    {
      PaintUtils paintUtils = PaintUtils.getInstance();
      int x = this.x;
      int y = this.y + scrollY;
      // fitWidth returns its argument, so width equals the index passed in; getItemHeight ignores
      // its argument and recomputes the layout.
      int width = fitWidth(index);
      int height = getItemHeight(index);
      // From here index holds the box border colour.
      index = 0x92998e;
      int gradStart = 0xc8c8c8;
      int gradEnd = 0xffffff;
      int textColor = 0x0;
      // A focused panel uses a dark gradient with light text.
      if (focused)
      {
        gradStart = 0x0;
        gradEnd = 0x585858;
        textColor = 0xdddddd;
      }
      paintUtils.drawGradient(graphics, x, y, width, height, gradStart, gradEnd);
      // Boxes are inset 4 pixels on each side, and text sits another 4 pixels inside them.
      width -= 8;
      x += 4;
      y += gap;
      int innerX  = x + 4;
      int innerY  = y + 1;
      int colW    = width - 8;
      // Left edge of the value column: innerX + colW - maxWidth - 4 makes the widest value
      // measured in drawContent end 8 pixels inside the box's right border.
      int label2  = innerX + (colW - LocationScreen.getMaxWidth(owner)) - 4;
      Font bottomBold     = LocationScreen.getBoldFont();
      Font bottomPlain    = LocationScreen.getPlainFont();
      int bottomBoldHeight  = LocationScreen.getBoldHeight();
      int bottomPlainHeight = LocationScreen.getPlainHeight();
      
      // Switch to compact fonts if needed
      if (compact)
      {
        bottomBold = LocationScreen.getSmallBoldFont();
        bottomPlain = LocationScreen.getSmallFont();
        bottomBoldHeight = LocationScreen.getSmallBoldHeight();
        bottomPlainHeight = LocationScreen.getSmallHeight();
      }
      
      // Each box gets the reversed gradient, a border in the index colour, then its text; y then
      // advances by the box height plus gap.
      paintUtils.drawGradientRect(graphics, x, y, width, rowHeight1, 4, gradEnd, gradStart);
      graphics.setColor(index);
      paintUtils.drawBorder(graphics, x, y, width, rowHeight1, 4);
      graphics.setColor(textColor);
      graphics.setFont(bottomBold);
      // Anchor 20 is TOP|LEFT; the first box shows the heading over the caption, truncated to
      // colW.
      graphics.drawString(LocationScreen.getHeading(owner), innerX, innerY, 20);
      PaintUtils.drawTruncatedString(graphics, LocationScreen.getCaption(owner), innerX, innerY + bottomBoldHeight, colW, bottomPlain);
      y += rowHeight1 + gap;
      paintUtils.drawGradientRect(graphics, x, y, width, rowHeight2, 4, gradEnd, gradStart);
      graphics.setColor(index);
      paintUtils.drawBorder(graphics, x, y, width, rowHeight2, 4);
      innerY = y + 2;
      graphics.setColor(textColor);
      graphics.setFont(bottomBold);
      // getSubtitle returns fourthValue and getLabel returns subtitle.
      graphics.drawString(LocationScreen.getSubtitle(owner), innerX, innerY, 20);
      PaintUtils.drawTruncatedString(graphics, LocationScreen.getLabel(owner), innerX, innerY + bottomBoldHeight, colW, bottomPlain);
      y += rowHeight2 + gap;
      paintUtils.drawGradientRect(graphics, x, y, width, rowHeight3, 4, gradEnd, gradStart);
      graphics.setColor(index);
      paintUtils.drawBorder(graphics, x, y, width, rowHeight3, 4);
      graphics.setColor(textColor);
      // The wide layout stacks each bold label above its plain value, with 7 pixels between pairs;
      // otherwise each label and its value share one plain line. The values pair with the three
      // labels in the order first, third, second.
      if (wide)
      {
        graphics.setFont(bottomBold);
        innerY = y + 2;
        graphics.drawString(firstLabel, innerX, innerY, 20);
        innerY += bottomBoldHeight;
        graphics.setFont(bottomPlain);
        graphics.drawString(LocationScreen.getFirstValue(owner), innerX, innerY, 20);
        innerY += bottomPlainHeight + 7;
        graphics.setFont(bottomBold);
        graphics.drawString(secondLabel, innerX, innerY, 20);
        innerY += bottomBoldHeight;
        graphics.setFont(bottomPlain);
        graphics.drawString(LocationScreen.getThirdValue(owner), innerX, innerY, 20);
        innerY += bottomPlainHeight + 7;
        graphics.setFont(bottomBold);
        graphics.drawString(thirdLabel, innerX, innerY, 20);
        innerY += bottomBoldHeight;
        graphics.setFont(bottomPlain);
        graphics.drawString(LocationScreen.getSecondValue(owner), innerX, innerY, 20);
      }
      else
      {
        graphics.setFont(bottomPlain);
        innerY = y + 2;
        graphics.drawString(firstLabel, innerX, innerY, 20);
        graphics.drawString(LocationScreen.getFirstValue(owner), label2, innerY, 20);
        innerY += bottomPlainHeight;
        graphics.drawString(secondLabel, innerX, innerY, 20);
        graphics.drawString(LocationScreen.getThirdValue(owner), label2, innerY, 20);
        innerY += bottomPlainHeight;
        graphics.drawString(thirdLabel, innerX, innerY, 20);
        graphics.drawString(LocationScreen.getSecondValue(owner), label2, innerY, 20);
      }
    }

    public final boolean handleKey(int key)
    {
      // Arrow keys scroll only when the panel is editable and active. scrollY stays between
      // minScroll (zero or negative) and 0, moving 10 pixels per UP or DOWN press, while LEFT and
      // RIGHT jump to the top and the bottom.
      if (!super.readOnly && active)
      {
        switch (Screen3.getGameAction(key))
        {
          case 1: // UP
            scrollY += 10;
            if (scrollY > 0)
                scrollY = 0;
            ListMenu.notifySelectionChanged();
            break;
          case 6: // DOWN
            scrollY -= 10;
            if (scrollY < minScroll)
                scrollY = minScroll;
            ListMenu.notifySelectionChanged();
            break;
          case 2: // LEFT
            scrollY = 0;
            ListMenu.notifySelectionChanged();
            break;
          case 5: // RIGHT
            scrollY = minScroll;
            ListMenu.notifySelectionChanged();
            break;
          default:
            break;
        }
        // Every key, arrows included, is then offered to the superclass, and its answer is the
        // result.
        if (super.handleKey(key))
          return true;
      }
      return false;
    }

    public final boolean handleKeyEvent(int key)
    {
      return handleKey(key);
    }

    private String firstLabel;
    private String secondLabel;
    private String thirdLabel;
    private int scrollY;
    private int minScroll;
    private int gap;
    private boolean compact;
    private int rowHeight1;
    private int rowHeight2;
    private int rowHeight3;
    private boolean wide;
    private final LocationScreen owner;

    {
      // Runs when the panel is created: binds the outer screen and fetches the three row labels.
      // getStrings, getTexts and getLabels all return the same stringTable.
      owner = LocationScreen.this;
      firstLabel = LocationScreen.getStrings().lookupString((short) 469);
      secondLabel = LocationScreen.getTexts().lookupString((short) 468);
      thirdLabel = LocationScreen.getLabels().lookupString((short) 537);
    }
  };
  private Image image;
  private String caption;
  private String subtitle;
  private String label;
  private String firstValue;
  private String secondValue;
  private String thirdValue;
  private String fourthValue;
  private String heading;
  private int maxWidth;

  public LocationScreen()
  {
    PaintUtils paintUtils = PaintUtils.getInstance();
    // The title takes the extent left over after the panel's height, so getItemHeight already runs
    // here; in the example this is 320 - 176 = 144.
    int titleHeight = paintUtils.height + paintUtils.offsetY - panel.getItemHeight(paintUtils.width);
    form = new Screen(new TextBar(null, null, titleHeight), Theme.defaultMenu);
    form.setContent(panel);
    addCommands();
    // Makes this screen the form's listener; test below handles its events.
    form.setListener((PointTest) this);
    fourthValue = LocationScreen.stringTable.lookupString((short) 56);
    heading = LocationScreen.stringTable.lookupString((short) 792);
  }

  /** While shown, the guide view follows the guidance (NavUpdater calls onShutdown). */
  public final boolean onShow()
  {
    startGuidance();
    return true;
  }

  public final void show(Display display)
  {
    // Resets through onShutdown and updates the form's display with toggled and the placeholder
    // icon before rebuilding the commands.
    onShutdown();
    form.setDisplay(toggled, getReport());
    // Route, back, home and select are detached first; addCommands then attaches them again along
    // with help and the OK/Cancel pair.
    removeCommands();
    addCommands();
    form.show(display);
  }

  public final void setImage(int image)
  {
    // When the midlet's enabled flag is set, a bundled PNG replaces the lane icon chosen by index,
    // and the flag is passed on to setIcon.
    boolean forceBigGpsImage = ((BaseMidlet) LocationScreen.context.screen).enabled;
    Image img = null;
    if (forceBigGpsImage)
      img = LaneIconLoader.loadPng("/big_bad_GPS_image.png");
    else
      img = LocationScreen.stringTable.getLaneIcon(image);
    ((TextBar) form.title).setIcon(img, forceBigGpsImage);
  }

  public final Screen getPlan()
  {
    return form;
  }

  public final Component getReport()
  {
    return Theme.placeholderIcon;
  }

  public final void release()
  {
    // Performs the same command rebuild as show, then reloads the form and calls onShutdown.
    removeCommands();
    addCommands();
    form.reload();
    onShutdown();
  }

  public final void drawContent(String caption, String subtitle, String firstValue, String label, Image image)
  {
    this.caption = caption;
    this.subtitle = subtitle;
    this.firstValue = firstValue;
    this.label = label;
    this.image = image;
    StringBuffer buffer = new StringBuffer();
    // The arrival time is stepSize times 1000 added to the current time in milliseconds; e.g. a
    // stepSize of 600 gives a time 600000 ms ahead.
    long eta = menu.stepSize * 1000L + System.currentTimeMillis();
    UnitFormatter formatter;
    (formatter = UnitFormatter.getInstance()).appendTimeMillis(eta, buffer, false);
    secondValue = buffer.toString();
    buffer.setLength(0);
    // routeOffset is formatted as a distance into thirdValue, reusing the cleared buffer.
    formatter.appendDistance(menu.routeOffset, buffer);
    thirdValue = buffer.toString();
    // maxWidth is the widest of firstValue, label and secondValue in the plain font, and
    // paintContent uses it to place the value column.
    int labelWidth = plainFont.stringWidth(this.firstValue);
    int subtitleWidth = plainFont.stringWidth(this.label);
    int valuesWidth = plainFont.stringWidth(secondValue);
    maxWidth = labelWidth;
    if (subtitleWidth > maxWidth)
      maxWidth = subtitleWidth;
    if (valuesWidth > maxWidth)
      maxWidth = valuesWidth;
    // The title shows the label and image, and refresh repaints the form with the new values.
    form.title.setTextAndIcon(this.label, this.image);
    form.refresh();
  }

  public final void onSelect()
  {
    // Selecting toggles the display mode through GameDisplay.
    GameDisplay.toggleMode((SessionHandle) this);
  }
  
  private void addCommands()
  {
    // selectCommand is enabled rather than attached, and OK and Cancel are attached through
    // Strings.setCommands.
    form.attachCommand(backCommand);
    form.setCommandEnabled(selectCommand, true);
    form.attachCommand(routeCommand);
    form.attachCommand(helpCommand);
    Strings.setCommands(form, okCommand, cancelCommand);
    form.attachCommand(homeCommand);
  }
  
  private void removeCommands()
  {
    form.detachCommand(routeCommand);
    form.detachCommand(backCommand);
    form.detachCommand(homeCommand);
    form.detachCommand(selectCommand);
  }

  public final boolean test(int channel, int values)
  {
    // Only channel 35 is consumed, and only while a session exists; it toggles the mode, and any
    // other event returns false.
    if (LocationScreen.context.session != null && channel == 35)
    {
      toggleMode();
      return true;
    }
    return false;
  }

  /**
   * These static accessors let the anonymous panel reach the outer class's statics and, through an
   * instance argument, its private fields.
   */
  public static CommandDispatcher getMidlet()
  {
    return dispatcher;
  }

  public static LaneIconLoader getStrings()
  {
    return stringTable;
  }

  public static LaneIconLoader getTexts()
  {
    return stringTable;
  }

  public static LaneIconLoader getLabels()
  {
    return stringTable;
  }

  public static int getBoldHeight()
  {
    return boldFontHeight;
  }

  public static int getPlainHeight()
  {
    return plainFontHeight;
  }
  
  public static AppContext getConfig()
  {
    return context;
  }

  public static int getSmallBoldHeight()
  {
    return smallBoldFontHeight;
  }

  public static int getSmallHeight()
  {
    return smallFontHeight;
  }

  public static int getMaxWidth(LocationScreen locationScreen)
  {
    return locationScreen.maxWidth;
  }

  public static Font getBoldFont()
  {
    return boldFont;
  }

  public static Font getPlainFont()
  {
    return plainFont;
  }

  public static Font getSmallBoldFont()
  {
    return smallBoldFont;
  }

  public static Font getSmallFont()
  {
    return smallFont;
  }

  public static String getHeading(LocationScreen locationScreen)
  {
    return locationScreen.heading;
  }

  public static String getCaption(LocationScreen locationScreen)
  {
    return locationScreen.caption;
  }

  public static String getSubtitle(LocationScreen locationScreen)
  {
    return locationScreen.fourthValue;
  }

  public static String getLabel(LocationScreen locationScreen)
  {
    return locationScreen.subtitle;
  }

  public static String getFirstValue(LocationScreen locationScreen)
  {
    return locationScreen.firstValue;
  }

  public static String getThirdValue(LocationScreen locationScreen)
  {
    return locationScreen.thirdValue;
  }

  public static String getSecondValue(LocationScreen locationScreen)
  {
    return locationScreen.secondValue;
  }
}
