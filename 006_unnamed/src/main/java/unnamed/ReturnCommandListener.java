/*
 * On any command, restores the saved displayable on the saved display, clearing both references
 * before switching. The constructor builds a "return" command adapter and an ItemList2 without
 * keeping either.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ReturnCommandListener implements CommandListener
{

    private Display display;
    private Displayable returnTo;
	
	public ReturnCommandListener() {
		new CommandAdapter("return", Command.SCREEN, 1, this);
		new ItemList2(100);
    }
	
    public final void commandAction(Command command, Displayable displayable)
    {
        Display temp = display;
        display = null;
        Displayable temp1 = returnTo;
        returnTo = null;
        temp.setCurrent(temp1);
    }

}
