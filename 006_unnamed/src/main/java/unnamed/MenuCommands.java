/*
 * Shared MIDP commands, labelled with Browser strings, plus a proportional-face font. Implementing
 * classes see them as constants.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

public interface MenuCommands
{

  public static final Font font = Font.getFont(64, 0, 0);
  /**
   * Reuses the browser menu's back command instead of creating a new one.
   */
  public static final Command backCommand = Browser.getInstance().menu.backCommand;
  /**
   * These are built when the interface is initialised, so Browser.getInstance() must already be
   * usable then. Arguments are label, MIDP type and priority.
   */
  public static final Command okCommand = new Command(Browser.getInstance().getString(4), 2, 1);
  public static final Command searchCommand = new Command(Browser.getInstance().getString(9), 8, 1);
  public static final Command helpCommand = new Command(Browser.getInstance().getString(7), 8, 1);
  public static final Command settingsCommand = new Command(Browser.getInstance().getString(7), 8, 1);
  public static final Command aboutCommand = new Command(Browser.getInstance().getString(8), 8, 1);
  public static final Command cancelCommand = new Command(Browser.getInstance().getString(5), 8, 2);
  public static final Command yesCommand = new Command(Browser.getInstance().getString(2), 2, 3);
  public static final Command noCommand = new Command(Browser.getInstance().getString(3), 8, 4);
}
