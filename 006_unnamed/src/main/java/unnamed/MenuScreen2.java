/*
 * Main menu controller that builds its soft commands once and chooses which of them to show from
 * the app's state. updateCommands strips every command, adds back the ones that fit the current
 * ready flag, app mode and config flags, then calls updateState. commandAction maps each press to
 * one action hook. Subclasses supply the list operations and the ready test.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class MenuScreen2 extends MainController {
  public Command routeCommand;
  public Command mapCommand;
  public Command searchCommand;
  public Command nearbyCommand;
  public Command settingsCommand;
  public Command backCommand;
  public Command aboutCommand;
  public Command helpCommand;
  public Command quitCommand;
  public Command favoritesCommand;
  public Command bookmarkCommand;
  public Command menuCommand;

  public MenuScreen2() {
    this.bookmarkCommand = new CommandAdapter(Strings.bookmark, this);
    this.routeCommand = new CommandAdapter(Strings.route, this);
    this.mapCommand = new CommandAdapter(Strings.map, this);
    this.searchCommand = new CommandAdapter(Strings.search, this);
    this.nearbyCommand = new CommandAdapter(Strings.nearby, this);
    this.settingsCommand = new CommandAdapter(Strings.settings, this);
    this.backCommand = new CommandAdapter(Strings.back, this);
    this.aboutCommand = new CommandAdapter(Strings.close, this);
    this.helpCommand = new CommandAdapter(Strings.help, this);
    this.quitCommand = new CommandAdapter(Strings.quit, this);
    this.favoritesCommand = new CommandAdapter(resources.getString((short)136), 1, 51, this);
    // Help and quit are grouped under one menu command built with resource string 703.
    Vector controlItems = new Vector();
    controlItems.addElement(this.helpCommand);
    controlItems.addElement(this.quitCommand);
    this.menuCommand = new RouteList(resources.getString((short)703), 10, controlItems);
  }

  /**
   * True sends a fixed string to the app's renderer, and false loads the favorites image instead.
   */
  public final void setFlag(boolean flag) {
    if (flag) {
      ResultSink sink = app.renderer;
      sink.send("bcityCentre");
    } else {
      LaneIconLoader.loadPng("/favorites.png");
    }

  }

  public void commandAction(Command command, Displayable displayable) {
    if (command == this.backCommand) {
      this.goBack();
    } else {
      if (command == this.bookmarkCommand) {
        this.openItem();
      } else if (command == this.routeCommand) {
        // The status is set before removeSelected runs, so that call already sees status 1.
        this.app.status = 1;
        this.removeSelected();
      } else if (command == this.mapCommand) {
        this.sendItem();
      } else if (command != this.searchCommand && command != this.nearbyCommand) {
        if (command == this.settingsCommand) {
          this.viewItem();
        } else if (command == this.aboutCommand) {
          this.close();
        } else if (command == this.helpCommand) {
          this.showDetails();
        } else if (command == this.quitCommand) {
          this.confirmAction();
        } else if (command == this.favoritesCommand) {
          this.resetMode();
        }
      } else {
        this.playItem();
      }

    }
  }

  public abstract boolean isReady();

  public final boolean updateCommands() {
    // Everything is removed first, so repeated calls neither duplicate commands nor keep ones from
    // an earlier state.
    this.removeCommand(this.bookmarkCommand);
    this.removeCommand(this.routeCommand);
    this.removeCommand(this.mapCommand);
    this.removeCommand(this.searchCommand);
    this.removeCommand(this.settingsCommand);
    this.removeCommand(this.menuCommand);
    this.removeCommand(this.helpCommand);
    this.removeCommand(this.quitCommand);
    this.removeCommand(this.favoritesCommand);
    this.removeCommand(this.aboutCommand);
    this.removeCommand(this.backCommand);
    // When ready, only favorites, back and possibly about are offered. For example, with ready
    // false, mode 0 and legacy mode off, the list is route, search, map, settings, favorites and
    // back, plus about when push is disabled.
    if (!this.isReady()) {
      if (this.app.mode != 0) {
        this.addCommand(this.bookmarkCommand);
        this.addCommand(this.searchCommand);
      } else {
        this.removeCommand(this.bookmarkCommand);
        if (!ConfigFlags.isLegacyMode()) {
          this.addCommand(this.routeCommand);
          this.addCommand(this.searchCommand);
        }
      }

      this.addCommand(this.mapCommand);
      // refreshMenu runs between adding map and adding settings, and only when the context asks
      // for hints.
      if (this.context.showHints) {
        this.refreshMenu();
      }

      this.addCommand(this.settingsCommand);
    }

    this.addCommand(this.favoritesCommand);
    if (!ConfigFlags.isPushEnabled()) {
      this.addCommand(this.aboutCommand);
    }

    this.addCommand(this.backCommand);
    // Called once the command set is final, and the method always reports true.
    this.updateState();
    return true;
  }

  public abstract void removeCommand(Command cmd);

  public abstract void addCommand(Command cmd);

  public abstract void updateState();

  public abstract void refreshMenu();
}
