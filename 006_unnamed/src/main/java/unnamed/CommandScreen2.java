/*
 * Declares a fixed set of screen commands, each a CommandAdapter created with this screen, and
 * routes a triggered command to one handler by comparing it against these fields. Before any
 * dispatch, selectedIndex is refreshed from getSelectionMode(), so every handler reads the current
 * selection.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public abstract class CommandScreen2 extends RouteListScreen {

    /**
     * commandAction matches commands by identity, so replacing one of these objects changes which
     * handler it triggers.
     */
    public Command backCommand = new CommandAdapter(Strings.i, this);
    public Command okCommand = new CommandAdapter(Strings.b, this);
    public Command helpCommand = new CommandAdapter(Strings.v, this);
    public Command exitCommand = new CommandAdapter(Strings.k, this);
    public Command cancelCommand = new CommandAdapter(Strings.l, this);
    public Command menuCommand = new CommandAdapter(Strings.a, this);

    public Command nextCommand = new CommandAdapter(Strings.q, this);
    public Command prevCommand = new CommandAdapter(Strings.p, this);

    public Command selectCommand = new CommandAdapter(Strings.j, this);

    /** The way back from the list (the commands above are also the rows' own). */
    public Command closeCommand = new CommandAdapter(Strings.back, this);

    public void commandAction(Command c, Displayable displayable)
    {
        // This runs for every command, including one that matches no branch below.
        selectedIndex = getSelectionMode();

        if(c == okCommand){
            confirm();
        }
        else if(c == backCommand)
        {
            onSelect();
        }
        else if(c == helpCommand)
        {
            showHelp();
        }
        else if(c == cancelCommand)
        {
            openSelected();
        }
        else if(c == exitCommand)
        {
            // The state is assigned before exit() is called, so anything reading app.state during
            // exit already sees it.
            app.state = 27;
            exit();
        }
        else if(c == menuCommand)
        {
            confirmItem();
        }
        else if(c == nextCommand || c == prevCommand)
        {
            // Both directions share one handler, and the command is not passed on.
            moveSelection();
        }
        else if(c == selectCommand)
        {
            setPending();
        }
        else if(c == closeCommand)
        {
            goBack();
        }

    }
}
