package com.sonyericsson.blogger.controller;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionHandlerMap;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.invocation.InvocationAction;
import com.sonyericsson.webalbum.invocation.InvocationHandler;
import com.sonyericsson.webalbum.invocation.InvocationListener;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.util.CacheUtil;

import javax.microedition.content.Invocation;

/**
 * Main controller.
 * A controller coordinates between other parts, as
 * an intermediator. A controller rarely has functionality,
 * but instead gives orders to others. The controller
 * makes cooperation between the other parts possible by
 * stopping the communication traffic from getting snarled.
 * Because of this, the controller handles a number
 * of tasks.
 *
 */
public class MainController
        implements InvocationListener, ActionResponseListener {

    private ApplicationListener appListener;

    private ActionHandlerMap actionHandlerMap;

    private InvocationHandler invocHandler;

    /**
     * Creates a new MainController instance.
     *
     * @param appListener
     *            Listener for application events.
     * @param invocHandler
     *            Invocation handler.
     * @param actionHandlerMap
     *            Map with action handlers.
     */
    public MainController(
            ApplicationListener appListener,
            InvocationHandler invocHandler,
            ActionHandlerMap actionHandlerMap) {
        this.appListener = appListener;
        this.invocHandler = invocHandler;
        this.actionHandlerMap = actionHandlerMap;
        // The controller registers itself as the invocation listener here, so callbacks can reach
        // it as soon as start() is called.
        invocHandler.setInvocationListener(this);
    }

    /**
     * Start listening for service invocations.
     */
    public void start() {
        Log.trace(this, "start");
        invocHandler.start();
    }

    /**
     * Stop listening for service invocations.
     */
    public void stop() {
        Log.trace(this, "stop");
        invocHandler.stop();
        // The application listener is notified only after the handler has stopped. Every path into
        // stop() therefore ends the application, not just the listening.
        appListener.notifyDestroyed();
    }

    /**
     * @see InvocationListener#inactivityNotify()
     */
    public void inactivityNotify() {
        Log.trace(this, "inactivityNotify");
        // Inactivity shuts the whole application down through stop(), not just the invocation
        // listening.
        stop();
    }

    /**
     * @see InvocationListener#invocationRequestNotify(Invocation)
     */
    public void invocationRequestNotify(Invocation invocation) {
        Log.trace(this, "invocationRequestNotify");

        Action action = new InvocationAction(invocation);
        ActionHandler actionHandler =
                actionHandlerMap.getHandler(action.getAction());
        String baseDirUrl = action.getMainData().getUrl();

        // An action name with no registered handler, or main data without a URL, finishes the
        // invocation at once with code 6. No handler runs in that case.
        if (actionHandler == null || baseDirUrl == null) {
            invocHandler.finishInvocation(invocation, 6);
            return;
        }

        // Any Throwable from cache setup or from the handler finishes the invocation with the same
        // code 6. An exception here therefore does not leave the invocation open.
        try {
            // Initialize the cache.
            initCache(baseDirUrl);
            actionHandler.handleAction(action, this);
        } catch (Throwable t) {
            invocHandler.finishInvocation(invocation, 6);
        }
    }

    /**
     * @see ActionResponseListener#actionCompleteNotify(Action)
     */
    public void actionCompleteNotify(Action action) {
        Log.trace(this, "actionCompleteNotify");
        // The result is read only for the trace log. A failure is logged and does not stop the
        // invocation from being finished below.
        try {
            ActionData ad = action.getMainData();
            Attributes attr = ad.getAttributes();
            String result = attr.get("result");
            Log.trace(this, "actionCompleteNotify result: " + result);
        } catch (Exception e) {
            Log.logException(e);
        }

        // The cast relies on the action having been built as an InvocationAction, as
        // invocationRequestNotify does.
        invocHandler.finishInvocation(
                ((InvocationAction) action).getInvocation(), 5);
    }

    /**
     * @see ActionResponseListener#actionProgressNotify(Action)
     */
    public void actionProgressNotify(Action action) {
        Log.trace(this, "actionProgressNotify");
        invocHandler.reportInvocationProgress(
                ((InvocationAction) action).getInvocation());
    }

    private void initCache(String baseDirUrl) {
        if (CacheUtil.getCacheDirUrl() == null) {
            if (!baseDirUrl.endsWith("/")) {
                baseDirUrl += "/";
            }
            CacheUtil.setCacheDirUrl(baseDirUrl + "cache/");
        }
    }

}
