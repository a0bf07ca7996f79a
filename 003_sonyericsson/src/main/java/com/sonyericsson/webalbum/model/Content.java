package com.sonyericsson.webalbum.model;

/**
 * Represents an album item.
 * <p/>
 * Contents in a service Album can be present in one or more resources,
 * such as the main resource, thumbnail resource, etc (available
 * resources depends on the service).
 */
public class Content extends Entry {
    /**
     * These names are keys for Entry.getResource, because Entry.addResource stores each Resource
     * under its own name.
     */
    public static final String RESOURCE_CONTENT   = "content";
    public static final String RESOURCE_THUMBNAIL = "thumbnail";

    /**
     * These are the values setMedium expects.
     */
    public static final String MEDIUM_IMAGE = "image";
    public static final String MEDIUM_VIDEO = "video";

    /**
     * Every field starts null and stays null until its setter is called. The getters report that
     * null as "not defined".
     */
    private String title;
    private String description;
    private String text;
    private String medium;
    private String albumId;
    private String access;

    /**
     * Sets the Content title
     *
     * @param title  the Content title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the Content title.
     *
     * @return  Content title or null if not defined.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param description  the Content description.
     */    
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the Content description.
     *
     * @return  Content description or null if not defined.
     */    
    public String getDescription() {
        return description;
    }

    /**
     * Associate an Album with a specific id with this Content.
     *
     * @param albumId  the Album id.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns the id of the associated Album.
     *
     * @return  Album id or null if not defined.
     */
    public String getAlbumId() {
        return albumId;
    }

    /**
     * Sets text intended to be presented along with the Content in an UI.
     *
     * @param text  text intended to be presented along with the Content
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Gets text intended to be presented along with the Content in an UI.
     *
     * @return  text or null if not defined.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the type of main resource.
     *
     * @param medium  the type of main resource. Must be MEDIUM_IMAGE
     *                or MEDIUM_VIDEO.
     */
    public void setMedium(String medium) {
        // The value is stored as given. Nothing here checks it against MEDIUM_IMAGE or
        // MEDIUM_VIDEO.
        this.medium = medium;
    }

    /**
     * Returns the type of main resource.
     *
     * @return  the type of main resource.
     */
    public String getMedium() {
        return medium;
    }

    /**
     * Sets the Content access mode.
     *
     * @param access  the Content access mode.
     */
    public void setAccess(String access) {
        this.access = access;
    }

    /**
     * Returns the Content access mode.
     *
     * @return  Content access mode.
     */
    public String getAccess() {
        return access;
    }
}
