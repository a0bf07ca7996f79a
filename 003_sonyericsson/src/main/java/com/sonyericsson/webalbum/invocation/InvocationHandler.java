/*
 * Runs a background thread that blocks on the content handler server for incoming requests, counts
 * each one as pending and hands it to the listener; finishInvocation reports the outcome to the
 * server and lowers the count. While running with no pending requests, a Timer is armed with
 * timeout as its delay (Timer.schedule takes milliseconds). When it fires it sets the expired
 * state, cancels the blocking request wait and notifies the listener. start must be called once
 * from the initial state, and the listener should be set before then because run and the timer
 * call it without a null check.
 */
package com.sonyericsson.webalbum.invocation;

import com.sonyericsson.content.ContentHandlerProgress;
import com.sonyericsson.webalbum.log.Log;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;

/**
 * This class is used to handle the communication with
 * the ContentHandlerServer.
 *
 * @see ContentHandlerServer
 */
public final class InvocationHandler implements Runnable
{
    /**
     * States go from NONE to RUNNING in start, then to STOPPED through stop or to EXPIRED through
     * the inactivity timer; start does nothing outside NONE, so a handler cannot be restarted.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_EXPIRED = 3;

    private int state = STATE_NONE;
    ContentHandlerServer handler;
    private long timeout;
    InvocationListener listener;

    /**
     * Requests handed to the listener but not yet finished; guarded by this instance's lock, and
     * progress and finish calls are ignored while it is zero.
     */
    int pendingRequests;
    private Timer timer;

    /**
     * Example: idle handler has a timer; a request arrives, the count becomes 1 and the timer is
     * cancelled; finishing it brings the count back to 0 and a fresh timer is armed.
     */
    private synchronized void updateInactivityTimer()
    {
        if (getState() == STATE_RUNNING && pendingRequests == 0 && timer == null)
        {
            timer = new Timer();
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    synchronized (InvocationHandler.this)
                    {
                        // Re-checked because a request may arrive after the task starts but before
                        // it gets the lock.
                        if (pendingRequests == 0)
                        {
                           Log.info("InvocationHandler: Inactivity!");
                           // The state is set before cancelling so that run, once getRequest
                           // returns, leaves its loop instead of waiting again.
                           setState(STATE_EXPIRED);
                           handler.cancelGetRequest();
                           listener.inactivityNotify();
                        }
                    }
                }
            }, timeout);
            Log.trace("InvocationHandler: Setting timer of " + timeout + " seconds");
        }
        else if (pendingRequests > 0 && timer != null)
        {
            // A cancelled Timer cannot be reused, so it is dropped and a new one is made when the
            // count returns to zero.
            timer.cancel();
            timer = null;
            Log.trace("InvocationHandler: Cancelling timer");
        }
    }

    public InvocationHandler(final ContentHandlerServer handler, final long timeout)
    {
        this.handler = handler;
        this.timeout = timeout;
    }

    /**
     * Start listen for invocation requests.
     */
    public synchronized void start()
    {
        if (getState() == STATE_NONE)
        {
            setState(STATE_RUNNING);
            (new Thread(this, "InvocationHandler")).start();
        }
    }

    /**
     * Stop listen for invocation requests.
     */
    public synchronized void stop()
    {
        setState(STATE_STOPPED);
        // Unblocks the run thread's getRequest so it can see the STOPPED state and exit.
        handler.cancelGetRequest();
    }

    /**
     * Set a new invocation listener.
     */
    public void setInvocationListener(final InvocationListener listener)
    {
        this.listener = listener;
    }

    /**
     * Report invocation progress.
     */
    public synchronized void reportInvocationProgress(final Invocation invocation)
    {
        // Progress failures are logged and swallowed so they do not reach the caller.
        if (pendingRequests > 0)
        {
            Log.trace("InvocationHandler: Sending progress for request '"
                        + invocation.getAction() + "'");
            Log.logInvocation("[prog]", invocation);
            try
            {
                ContentHandlerProgress.reportProgress(handler, invocation);
                Log.trace("InvocationHandler: Progress sent");
            }
            catch (Exception e)
            {
                Log.logException(e);
            }
        }
    }

    /**
     * Notify that this invocation is finished.
     *
     * @param invocation to finish.
     * @param status The status of the invocation.
     */
    public synchronized void finishInvocation(final Invocation invocation, final int status)
    {
        if (pendingRequests > 0)
        {
            Log.trace("InvocationHandler: Finishing request '"
                       + invocation.getAction() + "'");
            Log.logInvocation("[out] ", invocation, status);
            handler.finish(invocation, status);
            // The count drops only after the server has been told, and the timer is re-armed if it
            // reaches zero.
            pendingRequests--;
            updateInactivityTimer();
        }
    }

    public void run()
    {
        // Arms the timer before the first wait so a handler that never gets a request still
        // expires.
        updateInactivityTimer();

        while (getState() == STATE_RUNNING)
        {
            // Blocks until a request arrives or the wait is cancelled; null just loops back to
            // re-check the state.
            Invocation invocation = handler.getRequest(true);
            if (invocation != null)
            {
                Log.trace("InvocationHandler: Got request '"
                            + invocation.getAction() + "'");
                Log.logInvocation("[in]  ", invocation);

                synchronized (this)
                {
                    // Counted under the lock so the timer task's re-check sees it.
                    pendingRequests++;
                    updateInactivityTimer();
                }

                // Called outside the lock, so the listener's work does not hold up
                // finishInvocation, progress reports or the timer task on other threads.
                listener.invocationRequestNotify(invocation);
            }
        }

        Log.trace("InvocationHandler#run: Exiting");
    }

    private synchronized int getState()
    {
        return state;
    }

    synchronized final void setState(final int state)
    {
        this.state = state;
    }
}
