package com.sonyericsson.webalbum.model;

/**
 * Represents a resource of an Entry, e.g. the main content or a thumbnail,
 * held at a remote URL and possibly in a local file.
 * <p/>
 * The name is the key of the resource in its Entry ("content", "thumbnail",
 * "cover-image"); it is null for resources that are only transferred.
 */
public class Resource {
    private String name;
    private String url;
    private String type;
    private String localUrl;

    /**
     * Constructor for a resource whose URLs are set later.
     *
     * @param name  the resource name, or null.
     */
    public Resource(String name) {
        this.name = name;
    }

    /**
     * Constructor.
     *
     * @param name  the resource name, or null.
     * @param url   the remote URL of the resource.
     * @param type  the content type of the resource.
     */
    public Resource(String name, String url, String type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    /**
     * Returns the resource name.
     *
     * @return  the resource name, or null.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the remote URL of the resource.
     *
     * @param url  the remote URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the remote URL of the resource.
     *
     * @return  the remote URL or null if not defined.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Returns the content type of the resource.
     *
     * @return  the content type or null if not defined.
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the URL of the local copy of the resource.
     *
     * @param localUrl  the local file URL.
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Returns the URL of the local copy of the resource.
     *
     * @return  the local file URL or null if not defined.
     */
    public String getLocalUrl() {
        return localUrl;
    }
}
