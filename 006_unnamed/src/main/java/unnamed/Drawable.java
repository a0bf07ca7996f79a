/*
 * Paints itself at a given width and reports its height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Drawable {

	void paint(Graphics g, int w);

	int getHeight2();

}
