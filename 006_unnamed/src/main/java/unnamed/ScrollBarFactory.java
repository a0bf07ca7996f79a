/*
 * Every ScrollBar it creates shares one image, loaded once when the class initialises.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScrollBarFactory {

	private static final Image scrollBarImage = Widget.loadImage("/scrollbar.png");

	public final ScrollBar create(Component com) {
		return new ScrollBar(scrollBarImage, com);
	}
}
