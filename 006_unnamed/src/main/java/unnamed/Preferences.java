package unnamed;

import java.util.Hashtable;

public final class Preferences {
    static {
        new Hashtable();
    }

    public static void setLabel(ImageListener imageListener, String name) {
        imageListener.onImageFailed(LaneIconLoader.loadPng(name));
    }

    public static void setHint(ImageListener imageListener, String name) {
       imageListener.onImageLoaded(LaneIconLoader.loadPng(name));
    }

    public static boolean isSupported() {
       return false;
    }
}
