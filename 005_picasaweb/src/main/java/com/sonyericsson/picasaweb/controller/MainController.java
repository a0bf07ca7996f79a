package com.sonyericsson.picasaweb.controller;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionHandlerMap;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.invocation.InvocationAction;
import com.sonyericsson.webalbum.invocation.InvocationHandler;
import com.sonyericsson.webalbum.invocation.InvocationListener;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.util.CacheUtil;

import javax.microedition.content.Invocation;

/**
 * The MainController class is the core class of the PicasaWeb plugin. It
 * receives requested actions from the invocation handler and assigns them to
 * action handlers.
 */
public class MainController implements InvocationListener, ActionResponseListener {

    private ApplicationListener appListener;
    private InvocationHandler invocHandler;
    private ActionHandlerMap actionHandlerMap;

    /**
     * Construct an MainController instance, using the caller provided listener
     * and handlers.
     * 
     * @param appListener The listener to notify of session events.
     * @param invocHandler A handle of the invocation handler.
     * @param actionHandlerMap The map containing all registered action handlers.
     */
    public MainController(ApplicationListener appListener, InvocationHandler invocHandler,
            ActionHandlerMap actionHandlerMap) {
        this.appListener = appListener;
        this.invocHandler = invocHandler;
        this.actionHandlerMap = actionHandlerMap;

        // Registered here so requests and inactivity reports reach this controller once start()
        // runs.
        this.invocHandler.setInvocationListener(this);
    }

    /**
     * Initialize cache directory, set the cache URL.
     * 
     * @param baseDirUrl Cache directory URL will be constructed by appending
     *            "cache/" to this one
     */
    private void initCache(String baseDirUrl) {
        // The cache URL is set only once; later invocations with a different base URL keep the
        // first one.
        if (CacheUtil.getCacheDirUrl() == null) {

            // generate cache dir
            final String cacheDirName = "cache/";
            if (!baseDirUrl.endsWith("/")) {
                baseDirUrl = new StringBuffer(baseDirUrl).append("/").toString();
            }
            CacheUtil.setCacheDirUrl(new StringBuffer(baseDirUrl).append(cacheDirName).toString());
        }
    }

    /**
     * Start the application.
     */
    public void start() {
        Log.info(this, "Started");
        invocHandler.start();
    }

    /**
     * Stop the application.
     */
    public void stop() {
        Log.info(this, "Stopped");
        invocHandler.stop();
    }

    /**
     * Notification that the invocation handler has been inactive. Trims the
     * cache, stops and asks the application to be destroyed.
     */
    public void inactivityNotify() {
        Log.info(this, "Inactivity reported, stopping");

        // Trimmed before stopping, so the cache is at the configured goal size when the
        // application goes away.
        CacheUtil.trimCache(Config.getCacheGoalSize());

        this.stop();
        appListener.notifyDestroyed();
    }

    /**
     * Notification that an invocation should be performed.
     * 
     * @param invocation The invocation to perform.
     */
    public void invocationRequestNotify(Invocation invocation) {
        Action action = new InvocationAction(invocation);

        ActionHandler actionHandler = actionHandlerMap.getHandler(action.getAction());
        String baseDirUrl = action.getMainData().getUrl();

        // Unknown action names and requests without a URL are cancelled at once, without touching
        // the cache.
        if (actionHandler == null || baseDirUrl == null) {
            invocHandler.finishInvocation(invocation, Invocation.CANCELLED);
        } else {
            // Initialize cache with URL
            initCache(baseDirUrl);

            // Handle request as an action
            try {
                // This controller is passed as listener, so completion comes back through
                // actionCompleteNotify.
                actionHandler.handleAction(action, this);
            } catch (Throwable e) {
                // Any Throwable, runtime errors included, cancels the invocation instead of
                // leaving it open.
                Log.warning(new StringBuffer("MainController caught a ").append(e.getClass().getName()).append(
                        ": '").append(e.getMessage()).append("'").toString());
                invocHandler.finishInvocation(invocation, Invocation.CANCELLED);
            }
        }
    }

    /**
     * Completion always reports OK; a failure reaches the invocation only through the catch in
     * invocationRequestNotify.
     */
    public void actionCompleteNotify(Action action) {
        // The cast holds because every action handed to a handler is built as an InvocationAction
        // in invocationRequestNotify.
        Invocation invocation = ((InvocationAction)action).getInvocation();
        int status = Invocation.OK;
        invocHandler.finishInvocation(invocation, status);
    }

    /*
     * Reports the progress of the action's invocation.
     */
    public void actionProgressNotify(Action action) {
        invocHandler.reportInvocationProgress(((InvocationAction)action).getInvocation());
    }
}
