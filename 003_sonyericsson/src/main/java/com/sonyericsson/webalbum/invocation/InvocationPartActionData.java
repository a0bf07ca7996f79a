package com.sonyericsson.webalbum.invocation;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.Attributes;

/**
 * Implements an {@link ActionData} with {@link InvocationPart}.
 */
public class InvocationPartActionData implements ActionData
{
    /**
     * All accessors go straight to this part, and getAttributes builds a new Attributes each call.
     */
    private InvocationPart invocationPart;

    /**
     * Constructor.
     */
    public InvocationPartActionData(final InvocationPart invocationPart)
    {
        this.invocationPart = invocationPart;
    }

    /**
     * Get attributes.
     */
    public Attributes getAttributes()
    {
        return new Attributes(invocationPart.getArgs());
    }

    /**
     * Get URL to document.
     */
    public String getUrl()
    {
        return invocationPart.getURL();
    }

    /**
     * Set attributes.
     */
    public void setAttributes(final Attributes attr)
    {
        // Replaces the part's args with those held by attr.
        invocationPart.setArgs(attr.getArgs());
    }

    /**
     * Set URL for data.
     */
    public void setUrl(final String url)
    {
        invocationPart.setURL(url);
    }
}
