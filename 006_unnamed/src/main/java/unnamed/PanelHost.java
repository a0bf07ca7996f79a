/*
 * Interface for a panel hosted by a screen. It has pointer and key handlers that return booleans,
 * reports visibility, focus, load state and scroll offset, takes state, busy and full-screen
 * switches, and paints itself.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public interface PanelHost extends PointListener {

	void addCommand(Vector dataContainer2, Command dataContainer, boolean t);

	int getScrollOffset();

	boolean isVisible();

	boolean onPointerPressed(int i, int j);

	boolean onPointerDragged(int i, int j);

	boolean onPointerReleased(int i, int j);

	boolean onKeyPressed(int keycode);

	boolean onKeyReleased(int keycode);

	boolean isFocused();

	void setEnabled(boolean b);

	void setState(boolean b, boolean b2);

	void setFullScreen(boolean fullScreen);

	void setDirty(boolean b);

	boolean isLoaded();

	void setBusy(boolean b);

	void paint(Graphics g);
}
