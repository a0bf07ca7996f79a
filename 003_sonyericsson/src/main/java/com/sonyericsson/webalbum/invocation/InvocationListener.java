package com.sonyericsson.webalbum.invocation;

import javax.microedition.content.Invocation;

/**
 * Interface that defines callback methods used by InvocationHandler
 * to notify of incoming requests, inactivity, etc.
 *
 * @see InvocationHandler
 */
public interface InvocationListener
{
    /**
     * Called by InvocationHandler when an invocation has been received.
     *
     * @param invocation that was received.
     */
    public void invocationRequestNotify(final Invocation invocation);

    /**
     * Called by InvocationHandler when an inactivity period has ended.
     */
    public void inactivityNotify();
}
