/*
 * Adds OK and Cancel commands to a message screen: Cancel calls onCancel, and OK passes the
 * subclass's getValue result to showMessage.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

// Action screen: dialog with OK/Cancel commands
public abstract class ActionScreen extends MessageScreen
{  
  public Command okCommand = new CommandAdapter(Strings.ok, this);
  public Command cancelCommand = new CommandAdapter(Strings.cancel, this);
  
  /**
   * Commands are matched by identity, so any other command is ignored.
   */
  public void commandAction(Command cmd, Displayable display)
  {
    if (cmd == cancelCommand)
      onCancel();
    else if (cmd == okCommand)
      showMessage(getValue());
  }

  // Abstract methods
  public abstract String getValue();
}
