package com.sonyericsson.webalbum.action;

/**
 * Represents data associated with an action request,
 * from a parsed action message, or to be used when composing
 * an action message.
 */
public interface ActionData {

    /**
     * Get the attributes associated with this action data.
     * @return The action parameter attributes.
     */
    public Attributes getAttributes();

    /**
     * Set the attributes associated with this action data.
     * @param attributes The action parameter attributes.
     */
    public void setAttributes(Attributes attributes);

    /**
     * Get the URL associated with this action data.
     * @return The action parameter url.
     */
    public String getUrl();

    /**
     * Set the URL associated with this action data.
     * @param url The action parameter url.
     */
    public void setUrl(String url);

}
