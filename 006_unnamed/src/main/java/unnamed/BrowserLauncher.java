package unnamed;

import java.io.IOException;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.lcdui.Display;

public abstract class BrowserLauncher extends RemoteQuery implements Runnable {

    private Registry         registry;
    private LaneIconLoader   strings;
    private CommandDispatcher dialogHost;
    private AppContext       appContext;

    {
        registry   = Registry.getRegistry("wmmg.MIDletBoot");
        appContext = AppContext.getInstance();
    }

    /**
     * Creates a launcher query.
     *
     * @param query  query string
     * @param limit  passed on to the query
     * @param text   passed on to the query
     * @param user   passed on to the query
     */
    public BrowserLauncher(String query, int limit, GeoPoint text, EntryFormatter user) {
        super(query, limit, false, false, 0, text, user);
        strings    = appContext.device;
        dialogHost = appContext.screen;
    }

    /**
     * Sends an invocation to the content handler registry, then schedules
     * waiting for its response.
     *
     * @param uri    URL to open
     * @param type   content type of the invocation
     * @param action action of the invocation
     */
    public final void launch(String uri, String type, String action) {
        Invocation invocation = new Invocation();
        invocation.setURL(uri);
        invocation.setType(type);
        invocation.setAction(action);
        try {
            registry.invoke(invocation);
            notifyDone();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ContentHandlerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the registry returns a response, then handles it.
     */
    public void run() {
        handleResponse(registry.getResponse(true));
    }

    /**
     * Schedules this runnable to wait for the invocation response.
     */
    private void notifyDone() {
        appContext.storage.submitWithPriority(this, 0);
    }

    /**
     * Re-shows the game canvas and displays an info dialog when the
     * invocation was cancelled or failed.
     */
    public void handleResponse(Invocation invocation) {
        BaseMidlet     mainCanvas   = (BaseMidlet) appContext.screen;
        Display canvas       = Display.getDisplay(mainCanvas.midlet);
        canvas.setCurrent(null);
        canvas.setCurrent(Screen3.getGameCanvas());
        if (invocation.getStatus() == 5) {
            String title   = strings.lookupString((short) 77);
            String message = strings.lookupString((short) 650);
            dialogHost.show(ObjectFactory.getInstance().create(title, message, new Callback() {
    
                public final void run() {}
    
            }, true));
        } else if (invocation.getStatus() == 6 || invocation.getStatus() == 7) {
            String title   = strings.lookupString((short) 298);
            String message = strings.lookupString((short) 90);
            dialogHost.show(ObjectFactory.getInstance().create(title, message, new Callback() {
    
                public final void run() {}
    
            }, true));
        }
    }
}
