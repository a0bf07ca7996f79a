package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class CommandDispatcher2 implements CommandListener, CommandSink, Runnable
{
	private static final CommandDispatcher2 instance = new CommandDispatcher2();
	private MIDlet midlet;
	private Vector pending = new Vector();
	private ItemTree screenProvider;

	private CommandDispatcher2()
	{
	}

	public static final CommandDispatcher2 getInstance()
	{
		return instance;
	}

	public final void init(MIDlet midlet, ItemTree provider)
	{
		this.midlet = midlet;
		this.screenProvider = provider;
	}

	public final void commandAction(Command command, Displayable arg1)
	{
		this.enqueueCommand(command);
	}

	public final void handleCommand(Command command)
	{
		this.enqueueCommand(command);
	}

	public final void enqueueCommand(Command command)
	{
		if (this.midlet == null)
		{
			throw new IllegalStateException("CommandsHandler not initialized!");
		}

		if (command instanceof ActionCommand)
		{
			this.pending.addElement(command);
			Display.getDisplay(this.midlet).callSerially(this);
		}
		else
		{
			throw new IllegalArgumentException("executor(Command) Command not type of CommandExecutor: " + command);
		}
	}

	public final void enqueueTask(Callback task)
	{
		if (this.midlet == null)
		{
			throw new IllegalStateException("CommandsHandler not initialized!");
		}

		this.pending.addElement(task);
		Display.getDisplay(this.midlet).callSerially(this);
	}

	public final void run()
	{
		try
		{
			if (this.pending.size() <= 0)
			{
				return;
			}

			Vector vector = this.pending;
			synchronized (vector)
			{
				Callback executor;
				if ((executor = (Callback) this.pending.firstElement()) instanceof ActionCommand)
				{
					ActionItem screen = null;
					if (this.screenProvider != null)
					{
						screen = this.screenProvider.getFirstItem();
					}

					Screen3 scene = Screen3.getCurrentScreen();
					if (screen != null && screen instanceof MapScreen)
					{
						ListMenu listMenu;
						if ((listMenu = ((MapScreen) screen).renderer) != null)
						{
							listMenu.getItem(listMenu.selectedIndex);
						}
					}
					else
					{
						Screen screen2;
						if (scene instanceof Screen && (screen2 = (Screen) scene) != null)
						{
							screen2.getChild(screen2.getCount());
						}
					}
				}

				this.pending.removeElementAt(0);
				executor.run();
			}
		}
		catch (Throwable err)
		{
			System.out.println("CommandsHandler.run() Error! " + err);
			err.printStackTrace();
		}
	}
}
