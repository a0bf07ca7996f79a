package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The images of the pages the browser has shown, by url.
 */
public final class ImageCache {

    private final Hashtable images = new Hashtable();

    public final Image get(String url) {
        return url == null ? null : (Image) images.get(url);
    }

    public final void put(ImageLabel label) {
        if (label.url != null && label.image != null) {
            images.put(label.url, label.image);
        }
    }
}
