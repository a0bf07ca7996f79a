/*
 * Sets a PagedList's background to a PNG scaled to a square of the screen's shorter side, keeping
 * each scaled image in a static table that nothing here empties.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache2 {
    private static Hashtable cache = new Hashtable();

    public static void loadScaledImage(PagedList paged, String name) {
        int size = Math.min(PaintUtils.getInstance().width, PaintUtils.getInstance().height);
        // The key includes the size, e.g. "bg" on a 240x320 screen gives "bg_d240", so a different
        // screen size scales again.
        String key = new StringBuffer().append(name).
                                append("_d").append(size).
                                toString();
        if (cache.containsKey(key)) {
            paged.background = (Image) cache.get(key);
            return;
        }
        Image result = LaneIconLoader.scaleImage(LaneIconLoader.loadPng(name), size, size, 34);
        cache.put(key, result);
        paged.background = result;
    }
}
