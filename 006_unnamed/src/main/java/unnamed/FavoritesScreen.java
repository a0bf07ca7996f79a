/*
 * Shows the places held in app.entries as rows, each with a shared icon, a name and a description,
 * and turns the chosen place into a navigation command. Until onShow finds entries, the list holds
 * a wrapped hint text. Commands are routed to the wrapped Screen, where exitCommand is enabled
 * instead of attached.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class FavoritesScreen extends CommandScreen6 implements ScreenListener, PointTest
{
    private Screen list;
    /**
     * Loaded once and shared by every row of every instance.
     */
    private static Image favoriteIcon;

    public FavoritesScreen()
    {
        String hint = stringTable.lookupString((short)781);

        PaintUtils info = PaintUtils.getInstance();

        // Integer division runs first: a 176 px display gives 58 * 2 = 116 px.
        int textWidth = info.width / 3 * 2;

        String result[] = TextWrapper2.wrap(hint, TextLabel2.getFont(), textWidth, textWidth);

        String hintStr;
        // Several wrapped lines are joined with newlines; a single line is used as is.
        if(result.length > 1)
        {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < result.length; i++)
            {
                if(i > 0)
                    sb.append('\n');
                sb.append(result[i]);
            }

            hintStr = sb.toString();
        } else
        {
            hintStr = result[0];
        }

        TextContent blankPanel = new TextContent(hintStr);
        Component flags = Theme.H;
        list = new Screen(null, flags);
        list.setContent(blankPanel);

        if(favoriteIcon == null)
        {
            favoriteIcon = LaneIconLoader.loadPng("/favolistitem.png");
        }

        setupCommands();
        list.setListener(this);
    }

    /** The places received (AppContext.entries, from a navigate-to request), each with its description. */
    public final boolean onShow()
    {
        Vector entries = app.entries;
        for(int i = 0; entries != null && i < entries.size(); i++)
        {
            // The hint placeholder is cleared only when there is at least one entry, so an empty
            // or null vector leaves it in place.
            if(i == 0)
                list.removeAll();
            GeoPoint point = (GeoPoint)entries.elementAt(i);
            addRow(point.name, point.description);
        }
        return true;
    }

    /** The chosen place becomes the route's destination. */
    public final void activate()
    {
        Vector entries = app.entries;
        int index = selectedIndex();
        // Does nothing when entries is null or the index from selectedIndex is out of range.
        if(entries != null && index >= 0 && index < entries.size())
            new CommandHandler((GeoPoint)entries.elementAt(index)).execute();
    }

    public final boolean canExit()
    {
        return list.isEmpty();
    }
    
    public final void addRow(String hint, String category)
    {
        // Each row carries exitCommand and the shared icon.
        LabeledItem entry = new LabeledItem(exitCommand, favoriteIcon, hint, category);
        list.addItem(entry);
    }

    public final void show(Display display)
    {
        list.setActive(false);
        list.show(display);
    }

    public final int selectedIndex()
    {
        return list.getCount();
    }

    public final boolean canExit2()
    {
        list.setActive(true);

        // Reactivates the list, then returns true only when Preferences is not supported.
        if(!Preferences.isSupported())
            return true;

        return false;
    }

    public final void addCommand(Command cmd)
    {
        if(cmd == exitCommand)
        {
            list.setCommandEnabled(cmd, true);
        } else
        {
            list.attachCommand(cmd);
        }
    }

    public final void removeCommand(Command cmd)
    {
        list.detachCommand(cmd);
    }

    public final void invokeCommand(Command cmd)
    {
        // Passes a null displayable to the superclass handler.
        super.commandAction(cmd, null);
    }

    public final boolean test(int i1, int i2)
    {
        return false;
    }

    public final void setImage(int index)
    {
        Image icon = stringTable.getLaneIcon(index);
        TextItem entry = (TextItem)list.title;
        list.setItemIcon(entry.wrappedText, icon);
    }

    public final void updateLayout()
    {
        list.refresh();
    }

    public final boolean hasSelection()
    {
        // True unless the list count is -1.
        if(list.getCount() != -1)
            return true;

        return false;
    }

}
