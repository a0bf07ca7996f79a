package com.sonyericsson.webalbum.invocation;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;
import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.Attributes;

import javax.microedition.content.Invocation;

/**
 * Subclass of Action used to support MultipartInvocation.
 *
 * @see Invocation
 */

public class InvocationAction implements Action, ActionData
{
    /**
     * Wrapped invocation. Every getter and setter here reads or writes it directly, so the caller
     * sees changes made through this action.
     */
    private Invocation invocation;

    /**
     * Constructor.
     */
    public InvocationAction(final Invocation inv)
    {
        invocation = inv;
    }

    /**
     * Returns the underlying invocation.
     */
    public Invocation getInvocation()
    {
        return invocation;
    }

    /**
     * Get the action of the invocation.
     */
    public String getAction()
    {
        return invocation.getAction();
    }

    /**
     * Add child data to this action. If only one action data is
     * needed use {@link #getMainData()} instead.
     */
    public ActionData addChildData()
    {
        // Each call appends one more part to the invocation's multipart view. Calling it twice
        // adds two parts.
        MultipartInvocation mi = MultipartInvocationFactory.getInstance(invocation);
        InvocationPart part = mi.addInvocationPart();
        return new InvocationPartActionData(part);
    }

    /**
     * Get output data at index.
     *
     * @param index of the output data.
     */
    public ActionData getChildData(final int index)
    {
        MultipartInvocation mi =  MultipartInvocationFactory.getInstance(invocation);
        // The index is passed straight through, so the valid range is set by getInvocationPartAt.
        return new InvocationPartActionData(mi.getInvocationPartAt(index));
    }

    /**
     * Get the number of output data items.
     */
    public int getChildDataCount()
    {
        MultipartInvocation mi =  MultipartInvocationFactory.getInstance(invocation);
        return mi.getNumberOfInvocationParts();
    }

    /**
     * Returns the main action data.
     */
    public ActionData getMainData()
    {
        // The action is its own main data. Main attributes and URL are the invocation's own args
        // and URL, not those of any child part.
        return this;
    }

    /**
     * Get the attributes to this action.
     */
    public Attributes getAttributes()
    {
        // A new Attributes is built from the current args on every call.
        return new Attributes(invocation.getArgs());
    }

    /**
     * Sets the attributes for the action.
     */
    public void setAttributes(final Attributes attr)
    {
        invocation.setArgs(attr.getArgs());
    }

    /**
     * Gets URL from action.
     */
    public String getUrl()
    {
        return invocation.getURL();
    }

    /**
     * Sets the URL for this action.
     */
    public void setUrl(final String url)
    {
        invocation.setURL(url);
    }
}
