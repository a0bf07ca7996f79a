package com.sonyericsson.blogger.service.config;

/**
 * Config defines the values used by the Blogger action handlers.
 * Use setter methods to change the values at runtime.
 */
public abstract class Config {

    /**
     * URL to the Blogger service; the system property "blogger.url" points
     * it at another server.
     */
    public static final String BLOGGER_URL = getSetting("blogger.url", "http://www.blogger.com");

    /** Photo upload size in pixels. */
    private static int photoUploadSize = 800;

    /**
     * Sets the photo upload size to use.
     *
     * @param size Photo upload size in pixels.
     */
    public static void setPhotoUploadSize(int size) {
        photoUploadSize = size;
    }

    /**
     * Returns a system property, or a default value if it is not set.
     *
     * @param key The property name.
     * @param defaultValue The value to use if the property is not set.
     * @return The value.
     */
    private static String getSetting(String key, String defaultValue) {
        String value = System.getProperty(key);
        return (value != null) ? value : defaultValue;
    }
}
