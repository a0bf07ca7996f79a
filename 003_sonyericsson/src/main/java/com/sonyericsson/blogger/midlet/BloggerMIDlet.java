/*
 * Starts the Blogger service as a MIDlet. On the first startApp it installs logging, reads
 * application properties and registers model codecs, then wires a JobManager, an InvocationHandler
 * and an action map into a MainController and starts it. From then on the controller routes each
 * incoming invocation to the handler registered under its action name. The MIDlet is also the
 * controller's ApplicationListener, so MainController.stop ends by calling this MIDlet's own
 * notifyDestroyed.
 */
package com.sonyericsson.blogger.midlet;

import com.sonyericsson.blogger.controller.ApplicationListener;
import com.sonyericsson.blogger.controller.MainController;
import com.sonyericsson.blogger.service.action.CancelActionHandler;
import com.sonyericsson.blogger.service.action.CapabilitiesActionHandler;
import com.sonyericsson.blogger.service.action.DownloadActionHandler;
import com.sonyericsson.blogger.service.action.InfoActionHandler;
import com.sonyericsson.blogger.service.action.ListActionHandler;
import com.sonyericsson.blogger.service.action.UploadActionHandler;
import com.sonyericsson.blogger.service.config.Config;
import com.sonyericsson.blogger.settings.Settings;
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
 * MIDlet for the Blogger application.
 */
public class BloggerMIDlet extends MIDlet implements ApplicationListener {

    /** Default timeout. */
    private static final int DEFAULT_TIMEOUT = 60000;

    /**
     * Passed to the upload, cancel and download handlers, so it must exist before
     * getActionHandlerMap runs.
     */
    private JobManager jobManager;

    private MainController controller;

    /**
     * Keeps the setup in startApp to one run, since the MIDlet lifecycle can call startApp again
     * after pauseApp.
     */
    private boolean started;

    /**
     * Filled on first use in registerCodecs and kept in static fields, so later calls skip
     * Class.forName.
     */
    static Class cachedImageResourceClass;
    static Class cachedResourceClass;
    static Class cachedAlbumClass;
    static Class cachedContentClass;
    static Class cachedCommentClass;

    /**
     * Create an instance of {@link BloggerMIDlet}.
     */
    public BloggerMIDlet() {
        // Initialize the static settings class.
        Settings.init(Registry.getRegistry(this.getClass().getName()));
    }

    /**
     * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
     */
    protected void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        Log.trace(this, "destroyApp");
        // MainController.stop stops the invocation handler and then calls notifyDestroyed on this
        // MIDlet through ApplicationListener.
        controller.stop();
    }

    /**
     * @see javax.microedition.midlet.MIDlet#pauseApp()
     */
    protected void pauseApp() {
        Log.trace(this, "pauseApp");
    }

    /**
     * @see javax.microedition.midlet.MIDlet#startApp()
     */
    protected void startApp() throws MIDletStateChangeException {
        Log.trace(this, "startApp");

        if (!started) {
            started = true;
            // The writer and level are set first so that traces from the rest of the setup already
            // use them.
            Log.setWriter(getLogWriter());

            Log.setLevel(getLogLevel());

            // Init static configuration
            String property = getAppProperty("photo-upload-size");
            if (property != null) {
                Config.setPhotoUploadSize(Integer.parseInt(property));
            }

            registerCodecs();

            // Must come before getActionHandlerMap below, which hands this JobManager to three
            // handlers.
            jobManager = new JobManager();
            InvocationHandler invocHandler = new InvocationHandler(
                    getServer(), getTimeout());
            // The constructor registers the controller as invocation listener, and start then
            // begins listening.
            controller = new MainController(this, invocHandler,
                    getActionHandlerMap());
            controller.start();

        }
    }

    /**
     * Gets the log level used.
     *
     * @return The current log level value.
     */
    private int getLogLevel() {
        // Maps log-level case-insensitively to 0 through 4 in the order none, error, warning,
        // info, trace. For example "Warning" gives 2, while a missing or unrecognised value keeps
        // 0.
        int logLevel = 0;
        String logLevelStr = getAppProperty("log-level");
        if (logLevelStr != null) {
            if (logLevelStr.equalsIgnoreCase("none")) {
                logLevel = 0;
            } else if (logLevelStr.equalsIgnoreCase("error")) {
                logLevel = 1;
            } else if (logLevelStr.equalsIgnoreCase("warning")) {
                logLevel = 2;
            } else if (logLevelStr.equalsIgnoreCase("info")) {
                logLevel = 3;
            } else if (logLevelStr.equalsIgnoreCase("trace")) {
                logLevel = 4;
            }
        }
        return logLevel;
    }

    /**
     * Gets the timeout used.
     * @return The current timeout value.
     */
    private int getTimeout() {
        // A missing or non-numeric timeout falls back to 60000. For example "abc" makes parseInt
        // throw, the exception is ignored and 60000 is returned.
        int timeout = DEFAULT_TIMEOUT;
        String timeoutStr = getAppProperty("timeout");
        if (timeoutStr != null) {
            try {
                timeout = Integer.parseInt(timeoutStr);
            } catch (Exception e) {
                // Ignore
            }
        }
        return timeout;
    }

    /**
     * Each block loads a model class by name only while its cache field is null, and turns
     * ClassNotFoundException into NoClassDefFoundError. ImageResource and Resource are registered
     * with ResourceCodec, and Album, Content and Comment with EntryCodec.
     */
    private void registerCodecs() {
        Class clazz = cachedImageResourceClass;
        if (clazz == null) {
            try {
                clazz = Class
                .forName("com.sonyericsson.webalbum.model.ImageResource");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedImageResourceClass = clazz;
        }
        ResourceCodec.registerCodec(clazz,
                new ImageResourceCodec());

        clazz = cachedResourceClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.sonyericsson.webalbum.model.Resource");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedResourceClass = clazz;
        }
        ResourceCodec.registerCodec(clazz,
                new ResourceCodec());

        clazz = cachedAlbumClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.sonyericsson.webalbum.model.Album");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedAlbumClass = clazz;
        }
        EntryCodec.registerCodec(clazz,
                new AlbumCodec());

        clazz = cachedContentClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.sonyericsson.webalbum.model.Content");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedContentClass = clazz;
        }
        EntryCodec.registerCodec(clazz,
                new ContentCodec());

        clazz = cachedCommentClass;
        if (clazz == null) {
            try {
                clazz = Class.forName("com.sonyericsson.webalbum.model.Comment");
            } catch (ClassNotFoundException e) {
               throw new NoClassDefFoundError(e.getMessage());
            }
            cachedCommentClass = clazz;
        }
        EntryCodec.registerCodec(clazz,
                new CommentCodec());
    }

    /**
     * Get action handler map.
     *
     * @return Action handler map.
     */
    protected ActionHandlerMap getActionHandlerMap() {
        // Keys are the action names MainController looks up. An action with no entry here is
        // finished by the controller with code 6, and no handler is called.
        ActionHandlerMap map = new ActionHandlerMap();
        map.addHandler("info",
                new InfoActionHandler());
        map.addHandler("capabilities",
                new CapabilitiesActionHandler());
        // Upload, cancel and download share one JobManager instance, so cancel works on the same
        // jobs the others add.
        map.addHandler("upload",
                new UploadActionHandler(jobManager));
        map.addHandler("cancel",
                new CancelActionHandler(jobManager));
        map.addHandler("list",
                new ListActionHandler());
        map.addHandler("download",
                new DownloadActionHandler(jobManager));
        return map;
    }

    /**
     * Get <code>ContentHandlerServer</code> instance.
     *
     * @return Server.
     */
    protected ContentHandlerServer getServer() {
        ContentHandlerServer server = null;
        try {
            // On ContentHandlerException the error is logged and null is returned, and startApp
            // passes that null on to InvocationHandler.
            server = Registry.getServer(this.getClass().getName());
        } catch (ContentHandlerException e) {
            Log.logException(e);
        }
        return server;
    }

    /**
     * Gets the log writer used.
     *
     * @return The current log writer.
     */
    protected LogWriter getLogWriter() {
        // Protected, so a subclass can supply another LogWriter.
        return new ConsoleLogWriter();
    }

}
