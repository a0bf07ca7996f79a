package com.sonyericsson.webalbum.model;

/**
 * Represents a comment on a Content.
 */
public class Comment extends Entry {
    private String title;
    private String text;
    private String authorName;
    private String authorNickName;
    private String contentId;

    /**
     * Sets the Comment title.
     *
     * @param title  the Comment title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the Comment title.
     *
     * @return  Comment title or null if not defined.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the Comment text.
     *
     * @param text  the Comment text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the Comment text.
     *
     * @return  Comment text or null if not defined.
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the name of the author.
     *
     * @param authorName  the author name.
     */
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Returns the name of the author.
     *
     * @return  the author name or null if not defined.
     */
    public String getAuthorName() {
        return authorName;
    }

    /**
     * Sets the nickname of the author.
     *
     * @param authorNickName  the author nickname.
     */
    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    /**
     * Returns the nickname of the author.
     *
     * @return  the author nickname or null if not defined.
     */
    public String getAuthorNickName() {
        return authorNickName;
    }

    /**
     * Associate the Content with a specific id with this Comment.
     *
     * @param contentId  the Content id.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Returns the id of the commented Content.
     *
     * @return  Content id or null if not defined.
     */
    public String getContentId() {
        return contentId;
    }
}
