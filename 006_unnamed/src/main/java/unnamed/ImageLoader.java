/*
 * Loads PNG resources by slash-prefixed name, and cuts a fixed sheet into a horizontal four-frame
 * sprite.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageLoader {
    public final Image loadImage(String name) {
        return LaneIconLoader.loadPng(new StringBuffer().append('/').append(name).toString());
    }

    /** 加载精灵表 /wf_64.png（横向切 4 帧） */
    public final Sprite loadSprite() {
        // Stays null when loadPng yields no image.
        Sprite sprite = null;
        Image image;
        if ((image = LaneIconLoader.loadPng("/wf_64.png")) != null) {
            sprite = new Sprite(image, image.getWidth() / 4, image.getHeight());
        }
        return sprite;
    }
}
