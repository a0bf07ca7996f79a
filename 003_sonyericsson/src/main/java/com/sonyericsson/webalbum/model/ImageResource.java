package com.sonyericsson.webalbum.model;

/**
 * Represents an image resource, a Resource with a width and a height.
 */
public class ImageResource extends Resource {
    private int width;
    private int height;

    /**
     * Constructor.
     *
     * @param name    the resource name.
     * @param url     the remote URL of the image.
     * @param type    the content type of the image.
     * @param width   the image width in pixels.
     * @param height  the image height in pixels.
     */
    public ImageResource(String name, String url, String type, int width, int height) {
        super(name, url, type);
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the image width.
     *
     * @return  the width in pixels.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Returns the image height.
     *
     * @return  the height in pixels.
     */
    public int getHeight() {
        return height;
    }
}
