/*
 * Serves as the entry point for the PicasaWeb content handler. On the first startApp it reads the
 * application properties into the log settings, the invocation timeout and Config. It then creates
 * the shared Database and JobManager, registers a codec for each model class, and maps action
 * names to handlers. Last, it wraps the registry server in an InvocationHandler and starts a
 * MainController on it. The MIDlet passes itself to MainController as the ApplicationListener;
 * MIDlet's own notifyDestroyed fulfils that interface, so an inactivity report from the controller
 * ends the MIDlet.
 */
package com.sonyericsson.picasaweb.midlet;

import com.sonyericsson.picasaweb.controller.ApplicationListener;
import com.sonyericsson.picasaweb.controller.MainController;
import com.sonyericsson.picasaweb.service.Database;
import com.sonyericsson.picasaweb.service.action.AddActionHandler;
import com.sonyericsson.picasaweb.service.action.CancelActionHandler;
import com.sonyericsson.picasaweb.service.action.CapabilitiesActionHandler;
import com.sonyericsson.picasaweb.service.action.DownloadActionHandler;
import com.sonyericsson.picasaweb.service.action.GetActionHandler;
import com.sonyericsson.picasaweb.service.action.InfoActionHandler;
import com.sonyericsson.picasaweb.service.action.ListActionHandler;
import com.sonyericsson.picasaweb.service.action.RemoveActionHandler;
import com.sonyericsson.picasaweb.service.action.SignInActionHandler;
import com.sonyericsson.picasaweb.service.action.SignOutActionHandler;
import com.sonyericsson.picasaweb.service.action.UpdateActionHandler;
import com.sonyericsson.picasaweb.service.action.UploadActionHandler;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.webalbum.action.ActionHandlerMap;
import com.sonyericsson.webalbum.codec.AlbumCodec;
import com.sonyericsson.webalbum.codec.CommentCodec;
import com.sonyericsson.webalbum.codec.ContentCodec;
import com.sonyericsson.webalbum.codec.EntryCodec;
import com.sonyericsson.webalbum.codec.ImageResourceCodec;
import com.sonyericsson.webalbum.codec.ResourceCodec;
import com.sonyericsson.webalbum.invocation.InvocationHandler;
import com.sonyericsson.webalbum.job.JobManager;
import com.sonyericsson.webalbum.log.ConsoleLogWriter;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.log.LogWriter;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Registry;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The implementation of a MIDlet.
 * 
 */
public class PicasaWebMidlet extends MIDlet implements ApplicationListener {
    /**
     * The timeout value. Unless set otherwise.
     */
    private static final int DEFAULT_TIMEOUT = 100000;

    /**
     * The database keeping track of the signed-in user.
     */
    private Database database;

    /**
     * The job manager used to handle byte-intense or slow actions.
     */
    private JobManager jobManager;

    /**
     * A flag used to ensure that the MIDlet is started only once.
     */
    private boolean started = false;

    /**
     * The aggregate of all controllers.
     */
    private MainController controller;

    /**
     * Destroy the MIDlet.
     * 
     * @param unconditional If true then the MIDlet has to be unconditionally
     *            destroyed and all of its resources are to be released. If
     *            false, the MIDlet may throw MIDletStateChangeException to
     *            indicate that it does not want to be destroyed at this time.
     * 
     * @throws MIDletStateChangeException if cannot be destroyed.
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Only stops the controller, which stops the invocation handler; nothing here throws
        // MIDletStateChangeException, so this method never refuses destruction.
        Log.info(this, new StringBuffer("destroyApp called, unconditional = ").append(unconditional).toString());
        controller.stop();
    }

    /**
     * Pause the MIDlet.
     * 
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    protected void pauseApp() {
        // Only logs; the controller and its invocation handler keep running while paused.
        Log.info(this, "pauseApp called");
    }

    /**
     * Start the MIDlet.
     * 
     * @throws MIDletStateChangeException if cannot be started properly.
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected void startApp() throws MIDletStateChangeException {
        // The platform may call startApp again, for example after pauseApp; the flag makes those
        // later calls do nothing, so codecs, handlers and the controller are built once.
        if (!started) {
            started = true;

            String strValue = null;

            // These defaults apply when the matching property is absent: logging level 0 and a
            // timeout of DEFAULT_TIMEOUT.
            int level = 0;
            int timeout = DEFAULT_TIMEOUT;

            // The writer is installed before the properties are parsed so that the trace messages
            // below already have somewhere to go.
            Log.setWriter(getLogWriter());

            // Get the application properties.
            strValue = this.getAppProperty("log-level");
            // Names match without regard to case, for example "Warning" gives 2; an unknown name
            // leaves level at 0, and setLevel is still called with it.
            if (strValue != null) {
                if (strValue.equalsIgnoreCase("none")) {
                    level = 0;
                } else if (strValue.equalsIgnoreCase("error")) {
                    level = 1;
                } else if (strValue.equalsIgnoreCase("warning")) {
                    level = 2;
                } else if (strValue.equalsIgnoreCase("info")) {
                    level = 3;
                } else if (strValue.equalsIgnoreCase("trace")) {
                    level = 4;
                }
                Log.setLevel(level);
                Log.trace(new StringBuffer("Log-level value set to '").append(strValue).append("'").toString());
            }

            strValue = this.getAppProperty("timeout");
            if (strValue != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value; it leaves
                // startApp, and because started is already true, a later call does not retry.
                timeout = Integer.parseInt(strValue);
                Log.trace(new StringBuffer("Timeout value set to ").append(timeout).toString());
            }
            
            strValue = this.getAppProperty("thumbnail-size");            
            if (strValue != null) {
                // Each size property replaces the Config value only when it is present and must
                // parse as a decimal integer, as with the timeout.
                Config.setThumbNailSize(Integer.parseInt(strValue));
            }
            
            strValue = this.getAppProperty("photo-download-size");            
            if (strValue != null) {
                Config.setPhotoDownloadSize(Integer.parseInt(strValue));
            }
            
            strValue = this.getAppProperty("photo-upload-size");            
            if (strValue != null) {
                Config.setPhotoUploadSize(Integer.parseInt(strValue));
            }
            
            // Cache clean-up goal size
            strValue = this.getAppProperty("cache-goal-size");
            if (strValue != null) {
                // MainController later passes this value to CacheUtil.trimCache when the
                // invocation handler reports inactivity.
                Config.setCacheGoalSize(Integer.parseInt(strValue));
            }

            // Both objects must exist before getActionHandlerMap runs, because the handlers take
            // these references in their constructors.
            this.database = new Database();
            this.jobManager = new JobManager();

            // Start the server using the content handler registry.
            final ContentHandlerServer server = getServer();
            // The server may be null if the registry lookup failed; it is handed on unchanged to
            // the InvocationHandler.
            final ActionHandlerMap actionHandlerMap = getActionHandlerMap();

            Class clazz;
            // Each model class is looked up by name only once and kept in a static field; a
            // missing class is turned into NoClassDefFoundError, which is not a checked exception.
            clazz = albumClassCache;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.sonyericsson.webalbum.model.Album");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                albumClassCache = clazz;
            }
            // Album, Content and Comment are registered with EntryCodec, each with its own codec
            // instance.
            EntryCodec.registerCodec(clazz, new AlbumCodec());
            clazz = contentClassCache;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.sonyericsson.webalbum.model.Content");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                contentClassCache = clazz;
            }
            EntryCodec.registerCodec(clazz, new ContentCodec());
            clazz = commentClassCache;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.sonyericsson.webalbum.model.Comment");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                commentClassCache = clazz;
            }
            EntryCodec.registerCodec(clazz, new CommentCodec());

            clazz = resourceClassCache;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.sonyericsson.webalbum.model.Resource");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                resourceClassCache = clazz;
            }
            // Resource and ImageResource are registered with ResourceCodec instead, the base class
            // getting a plain ResourceCodec.
            ResourceCodec.registerCodec(clazz, new ResourceCodec());

            clazz = imageResourceClassCache;
            if (clazz == null) {
                try {
                    clazz = Class.forName("com.sonyericsson.webalbum.model.ImageResource");
                } catch (ClassNotFoundException ex) {
                    throw new NoClassDefFoundError(ex.getMessage());
                }
                imageResourceClassCache = clazz;
            }
            ResourceCodec.registerCodec(clazz, new ImageResourceCodec());

            // The invocation handler handles incoming invocations.
            InvocationHandler invocHandler = new InvocationHandler(server, timeout);

            // Create and start the main controller, listening to the
            // invocation handler.
            this.controller = new MainController(this, invocHandler, actionHandlerMap);
            // The controller constructor has already registered itself as the handler's listener,
            // so starting it now means no invocation arrives before a listener exists.
            this.controller.start();
        }
    }

    /**
     * These static fields are shared by every instance of this class and stay null until the first
     * startApp that reaches the codec registration.
     */
    private static Class albumClassCache;
    private static Class contentClassCache;
    private static Class commentClassCache;
    private static Class resourceClassCache;
    private static Class imageResourceClassCache;

    /**
     * Get the action handler map.
     * 
     * @return The action handler map used by this MIDlet.
     */
    protected ActionHandlerMap getActionHandlerMap() {
        // Each call builds a new map; its keys are the action names that MainController looks up
        // for each incoming invocation, and an unknown name there leads to a cancelled invocation.
        ActionHandlerMap actionHandlerMap = new ActionHandlerMap();
        actionHandlerMap.addHandler("info", new InfoActionHandler(database));
        actionHandlerMap.addHandler("sign-in", new SignInActionHandler(database));
        actionHandlerMap.addHandler("sign-out", new SignOutActionHandler(database));
        actionHandlerMap.addHandler("capabilities", new CapabilitiesActionHandler());
        actionHandlerMap.addHandler("list", new ListActionHandler(database));
        actionHandlerMap.addHandler("get", new GetActionHandler(database));
        actionHandlerMap.addHandler("add", new AddActionHandler(database));
        actionHandlerMap.addHandler("update", new UpdateActionHandler(database));
        actionHandlerMap.addHandler("remove", new RemoveActionHandler(database));
        // Upload, download and cancel all receive the same JobManager instance, and most handlers
        // share the one Database.
        actionHandlerMap.addHandler("upload", new UploadActionHandler(database, jobManager));
        actionHandlerMap.addHandler("download", new DownloadActionHandler(database, jobManager));
        actionHandlerMap.addHandler("cancel", new CancelActionHandler(jobManager));

        return actionHandlerMap;
    }

    /**
     * Get the content handler registry server.
     * 
     * @return The {@link javax.microedition.content.ContentHandlerServer} to
     *         use, or null if it could not be retrieved.
     */
    protected ContentHandlerServer getServer() {
        ContentHandlerServer server = null;
        try {
            // The server is looked up by the fully qualified name of the running class, so a
            // subclass is looked up under its own name.
            server = Registry.getServer(this.getClass().getName());
        } catch (ContentHandlerException e) {
            // Server stays null
        }
        return server;
    }

    /**
     * Get the LogWriter instance to use.
     * 
     * @return The log writer.
     */
    protected LogWriter getLogWriter() {
        // Called once from startApp; a subclass can override it to send log output somewhere other
        // than the console.
        return new ConsoleLogWriter();
    }
}
