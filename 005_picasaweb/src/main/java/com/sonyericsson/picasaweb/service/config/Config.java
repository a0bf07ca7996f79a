package com.sonyericsson.picasaweb.service.config;

/**
 * Config is defines constants and values used by the 
 * PicasaWeb action handlers themselves.
 * The constants and values could be used to customize the
 * behavior of the module at compile time or runtime.
 * Use setter methods to dynamically change the values at runtime.
 */
public abstract class Config {

    // Constants that could be changed to build a new customized version. 
    
    /** Version defined for WebAlbum. */
    public static final String VENDOR_NAME = "SEMC";
    public static final String APP_NAME = "WebAlbum";
    public static final String APP_VERSION = "1.00";
    /**
     * This yields "SEMC-WebAlbum-1.00". SignInRequest writes the same text as a literal, so
     * editing these constants does not change what sign-in sends.
     */
    public static final String APP_ID = VENDOR_NAME + "-" + APP_NAME + "-" + APP_VERSION;
    
    // Service specific constants.
    /**
     * URL to the Google Accounts service (Sign-in); the system property
     * "google.accounts.url" points it at another server.
     */
    public static final String GOOGLE_ACCOUNTS_URL =
        getSetting("google.accounts.url", "https://www.google.com/accounts");
    
    /** URL to the Google Signup. */
    public static final String GOOGLE_ACCOUNTS_SIGN_UP_URL = 
        GOOGLE_ACCOUNTS_URL + "/NewAccount";
    
    /**
     * URL to the Picasa Web Album service; the system property
     * "picasaweb.url" points it at another server.
     */
    public static final String PICASA_WEB_URL =
        getSetting("picasaweb.url", "https://picasaweb.google.com/data");
    
    /** URL to the Picasa Web feed. */
    public static final String PICASA_WEB_FEED_URL = PICASA_WEB_URL + "/feed/api/user/default";

    /** URL to the Picasa Web entry. */
    public static final String PICASA_WEB_ENTRY_URL = PICASA_WEB_URL + "/entry/api/user/default";
    
    /** Constant used to get a full resolution photo from Picasa Web. */
    public static final int PICASA_PHOTO_MAX_SIZE = 1600;
    
    // Photo sizes.
    
    /** Thumb nail size in pixels. */
    private static int thumbNailSize = 72;
    
    /** Max photo download size in pixels. */
    private static int photoDownloadSize = 320;

    /** Photo upload size in pixels. */
    private static int photoUploadSize = 800;
    
    /** Cache goal size in bytes. */
    private static int cacheGoalSize = 1024 * 1024;
    
    /**
     * @return Thumb nail size in pixels.
     */
    public static int getThumbNailSize() {
        return thumbNailSize;
    }
    
    /**
     * Sets the thumb nail size to use.
     * 
     * @param size Thumb nail size in pixels.
     */
    public static void setThumbNailSize(int size) {
        thumbNailSize = size;
    }

    /**
     * @return Download photo size in pixels.
     */
    public static int getPhotoDownloadSize() {
        return photoDownloadSize;
    }
    
    /**
     * Sets the photo download size to use.
     * 
     * @param size Photo download size in pixels.
     */
    public static void setPhotoDownloadSize(int size) {
        photoDownloadSize = size;
    }
    
    /**
     * @return Upload photo size in pixels.
     */
    public static int getPhotoUploadSize() {
        return photoUploadSize;
    }

    /**
     * Sets the photo upload size to use.
     * 
     * @param size Photo upload size in pixels.
     */
    public static void setPhotoUploadSize(int size) {
        // No range check is made. UploadJob caps the value at PICASA_PHOTO_MAX_SIZE, so larger
        // values upload as 1600.
        photoUploadSize = size;
    }

    /**
     * @return Cache goal size in bytes.
     */
    public static int getCacheGoalSize() {
        return cacheGoalSize;
    }

    /**
     * Sets the cache goal size.
     * 
     * @param size Cache goal size in bytes.
     */
    public static void setCacheGoalSize(int size) {
        // None of the setters validate their input; zero or negative sizes are stored as given.
        cacheGoalSize = size;
    }

    /**
     * Returns a system property, or a default value if it is not set.
     * 
     * @param key The property name.
     * @param defaultValue The value to use if the property is not set.
     * @return The value.
     */
    private static String getSetting(String key, String defaultValue) {
        // getSetting is used only in static initializers. A property set after Config is loaded
        // therefore does not change the URLs.
        String value = System.getProperty(key);
        return (value != null) ? value : defaultValue;
    }
}
