package com.sonyericsson.webalbum.model;

/**
 * Represents an album, an Entry holding Contents.
 */
public class Album extends Entry {
    private String title;
    private String description;
    private String access;

    /**
     * Sets the Album title.
     *
     * @param title  the Album title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the Album title.
     *
     * @return  Album title or null if not defined.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the Album description.
     *
     * @param description  the Album description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the Album description.
     *
     * @return  Album description or null if not defined.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the Album access mode.
     *
     * @param access  the Album access mode ("public", "contacts" or "private").
     */
    public void setAccess(String access) {
        this.access = access;
    }

    /**
     * Returns the Album access mode.
     *
     * @return  Album access mode or null if not defined.
     */
    public String getAccess() {
        return access;
    }
}
