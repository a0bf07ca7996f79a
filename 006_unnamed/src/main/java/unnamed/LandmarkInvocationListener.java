/*
 * Receives content-handler invocation requests for the MIDlet, decides from the invoking authority
 * whether to take each one, and turns an accepted request into a navigation action. register
 * installs the listener. invocationRequestNotify stores an accepted request as pending and
 * dispatches it at once if the installer has started; otherwise it waits for a later
 * dispatchRequest call, which getPending lets the caller check. handled becomes true on the first
 * setPending and stays true.
 */
package unnamed;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;
import javax.microedition.lcdui.Display;

import wmmg.MIDletBoot;

public final class LandmarkInvocationListener implements RequestListener
{
    private Installer installer;
    private MIDletBoot midlet;
    private Display display;
    private InvocationWrapper pendingRequest;
    public boolean pending;
    private boolean handled;
    private boolean authorityOk;

    public LandmarkInvocationListener(MIDletBoot midlet, Installer installer, Display display)
    {
        this.midlet = midlet;
        this.installer = installer;
        this.display = display;
        // Read once at construction, so midlet must be non-null here.
        authorityOk = isAuthorityCheckOn();
    }

    public final void register()
    {
        try
        {
            ContentHandlerServer server = Registry.getServer("wmmg.MIDletBoot");
            server.setListener(this);
        }
        catch(ContentHandlerException e)
        {
            // If no server is registered under that class name, the listener is simply not
            // installed.
            return;
        }
    }
	
    private static boolean isSonyEricsson(String mfgId)
    {
        if("SonyEricsson".equals(mfgId))
        {
            return true;
        }
        return false;
    }

    public final void invocationRequestNotify(ContentHandlerServer server)
    {
        Invocation invocation;
        invocation = server.getRequest(false);
        // A request is accepted when its authority equals the manufacturer id string or when the
        // authority check is off; the current display is then replaced by an empty screen.
        if(isSonyEricsson(invocation.getInvokingAuthority()) || !authorityOk)
        {
            display.setCurrent(null);
            display.setCurrent(Screen3.createEmptyScreen());
        } else
        {
            // Otherwise the request is dropped, and the MIDlet quits unless the installer has
            // already started.
            if(installer != null && installer.started)
                return;
            exitMidlet();
            return;
        }
        pendingRequest = new InvocationWrapper(invocation);
        setPending(true);
        // With the installer running, the app is marked not ready, its first action item is ended,
        // and the request is dispatched now.
        if(installer != null && installer.started)
        {
            AppContext appContext = AppContext.getInstance();
            if(appContext != null)
            {
                appContext.ready = false;
                ActionItem item = appContext.screen.getFirstItem();
                if(item != null)
                    item.end(true);
            }
            dispatchRequest();
        }
    }

    private void exitMidlet()
    {
        if(midlet != null)
            midlet.quit();
    }

    private void setPending(boolean pending)
    {
        this.pending = pending;
        handled = true;
    }

    public final boolean getPending()
    {
        return pending;
    }
	
    public final void dispatchRequest()
    {
        // Clearing pending before dispatch means each stored request runs at most once.
        if(!pending)
            return;
        InvocationWrapper request = pendingRequest;
        setPending(false);
        Layer layer = null;
        String type = request.getType();
        // The position type goes to NavigateToHandler and either landmark XML type goes to
        // NavigateAction; any other type is consumed without action.
        if("application/vnd.sonyericsson.position".equals(type))
            layer = new NavigateToHandler(request);
        else
        if("application/vnd.nokia.landmarkcollection+xml".equals(type) || "application/vnd.nokia.landmark+xml".equals(type))
            layer = new NavigateAction(request);
        if(layer != null)
        {
            TileLayer tile = layer.createLayer();
            if(tile != null)
            {
                // The display mode is reset only when a tile layer was produced.
                resetDisplayMode();
                tile.execute();
            }
        }
    }
	
    private boolean isAuthorityCheckOn()
    {
        String result = midlet.getProperty("SEMC-AuthorityCheck");
        // Compared case-insensitively, so "On" or "ON" also enables the check.
        if(result != null && result.toLowerCase().equals("on"))
        {
            return true;
        }
        return false;
    }

    public final boolean getHandled()
    {
        return handled;
    }
	
    private static void resetDisplayMode()
    {
        AppContext appContext = AppContext.getInstance();
        CommandDispatcher screen = appContext.screen;
        // Acts only when the dispatcher is in state 13, and then dispatches 13 with false.
        if(CommandDispatcher.currentState() != 13)
            return;
        screen.dispatch(13, false);
    }
}
