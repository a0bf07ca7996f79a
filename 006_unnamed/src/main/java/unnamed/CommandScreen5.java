/*
 * Screen base that routes the three soft commands by identity: accept goes to the subclass's
 * onAccept, back to goBack and exit to close. Subclasses must assign okCommand themselves, since
 * it starts null.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen5 extends BaseScreen2 {
  public Command backCommand = Strings.back;
  public Command okCommand;
  public Command exitCommand = Strings.close;

  public CommandScreen5() {
    // The field defaults are replaced by adapters bound to this screen, and commandAction only
    // recognises these adapter objects.
    this.backCommand = new CommandAdapter(Strings.back, this);
    this.exitCommand = new CommandAdapter(Strings.close, this);
  }

  public abstract void onAccept();

  public void commandAction(Command command, Displayable displayable) {
    if (command == this.okCommand) {
      this.onAccept();
    } else {
      if (command == this.backCommand) {
        this.goBack();
      } else if (command == this.exitCommand) {
        this.close();
      }

    }
  }
}
