package com.sonyericsson.webalbum.model;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for Content and Album.
 */
public abstract class Entry {
    private String id;
    /**
     * The table is keyed by resource name, so an Entry holds at most one Resource per name.
     */
    private Hashtable resources;
    private String webPageUrl;
    private String editUrl;
    private String rssUrl;
    private long timestamp;

    /**
     * Protected constructor to prevent instatiation.
     */
    protected Entry() {
        // Only the resources table is created here. Every other field stays null or zero until it
        // is set.
        resources = new Hashtable();
    }

    /**
     * Sets the unique id assigned to this Entry.
     * <p/>
     * Note: The format of the id is service specific. It can
     * be an url, numeric, a string, etc.
     *
     * @param id  the unique id assigned to this Entry.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the unique id assigned to this Entry.
     *
     * @return  the unique id or null if not set, e.g. when
     *          a client wants the service to assign an id
     *          for a new Entry.
     */
    public String getId() {
        return id;
    }

    /**
     * Add a Resource to the Entry.
     *
     * @param resource  resource to add.
     *
     * @see #getResources
     * @see #getResource
     */
    public void addResource(Resource resource) {
        // A second Resource with the same name replaces the first. Hashtable rejects null keys and
        // values, so a null resource or a null name throws NullPointerException.
        resources.put(resource.getName(), resource);
    }

    /**
     * Returns the present resources.
     * <p/>
     * Elements in the Enumeration are of resource.
     *
     * @return  the present resources.
     */
    public Enumeration getResources() {
        // The order follows the Hashtable, not the order of the addResource calls.
        return resources.elements();
    }

    /**
     * Returns resource with the specified name.
     *
     * @param name  resource name.
     *
     * @return  resource object or null if not present.
     */
    public Resource getResource(String name) {
        // Hashtable.get throws NullPointerException for a null name instead of returning null.
        return (Resource) resources.get(name);
    }

    /**
     * Sets the url to the web page for this Entry.
     *
     * @param webPageUrl  url to the web page.
     */
    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    /**
     * Returns the url to the web page for this Entry.
     *
     * @return  url to the web page.
     */
    public String getWebPageUrl() {
        return webPageUrl;
    }

    /**
     * Sets the url to the web page for editing this Entry.
     *
     * @param editUrl url to the web page.
     */
    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    /**
     * Returns the url to the web page for editing this Entry.
     *
     * @return  url to the web page.
     */
    public String getEditUrl() {
        return editUrl;
    }

    /**
     * Sets the url to RSS for this entry.
     *
     * @param rssUrl url to the rss.
     */
    public void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    /**
     * Gets the RSS url
     *
     * @return the RSS url
     */
    public String getRssUrl() {
        return rssUrl;
    }

    /**
     * Returns the update time, if available.
     *
     * @return  zero if not available or a valid value.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * getTimestamp treats zero as "not available", so setting 0 clears the timestamp.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
