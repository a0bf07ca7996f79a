/*
 * A row of tab widgets. It splits the given width evenly with 4-unit gaps, paints the selected tab
 * last, and passes styles, menu attachment and input to the children. Keys go first to the
 * selected tab, then to left/right navigation that moves the selection with wraparound, then to
 * the base widget. Pointer events select whichever child claims them. Selection changes made here
 * call ListMenu.notifySelectionChanged, and a read-only bar consumes no input.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class TabBar extends Widget {

	public final Command getCommand() {
		Widget s;
		// An out-of-range selection, including -1, yields no command.
		if (selectedIndex >= 0 && selectedIndex < children.size()
				&& (s = getChild(selectedIndex)) != null) {
			return s.getCommand();
		}
		return null;
	}

	public final int getPreferredWidth(int parentWidth) {
		Component style;
		int baseWidth;
		if ((style = getStyle()) != null) {
			baseWidth = style.left + style.right;
		} else {
			// Without a style, a padding of 4 is used. extraOffset is 0 from the constructor, so
			// the width is the padding alone.
			baseWidth = 4;
		}
		return extraOffset + baseWidth;
	}

	public final int clampWidth(int width) {
		return width;
	}

	public final void paintBackground(Graphics g, int x) {

	}

	public final void applyStyle(Component style) {
		super.applyStyle(style);
		for (int i = 0; i < children.size(); i++) {
			Widget item;
			(item = (Widget) children.elementAt(i)).applyStyle(style);
		}

	}

	public final void paintContent(Graphics g, int clipWidth, boolean flag0) {
		int x = this.x;
		int y = this.y;
		if (children.size() == 0) {
			return;
		}
		// Example: width 100 and 3 tabs give (100 - 8) / 3 = 30 per tab, at offsets 0, 34 and 68.
		int itemWidth = (clipWidth - 4 * (children.size() - 1))
				/ children.size();
		for (int i = 0; i < children.size(); i++) {
			Widget item;
			int dx = itemWidth - (item = (Widget) children.elementAt(i))
					.clampWidth(itemWidth);
			// Each tab is centred in its slot by half the width it does not use.
			item.setPosition(x + (dx >> 1), y);
			// The selected tab is skipped here and drawn after the loop, so it paints over its
			// neighbours and is the only one drawn with the caller's flag.
			if (selectedIndex != i) {
				item.paintItem(g, itemWidth, false);
			}
			x += itemWidth + 4;
		}

		if (selectedIndex >= 0 && selectedIndex < children.size()) {
			Widget item;
			(item = (Widget) children.elementAt(selectedIndex)).paintItem(g,
					itemWidth, flag0);
		}
	}

	public final void attach(ListMenu menu) {
		super.attach(menu);
		for (int i = 0; i < children.size(); i++) {
			Widget item;
			(item = (Widget) children.elementAt(i)).attach(menu);
		}

	}

	public final Widget getChild(int index) {
		return (Widget) children.elementAt(index);
	}

	public final boolean handleKey(int k) {
		if (readOnly) {
			return false;
		}

		boolean handled = false;
		Widget parent;
		if (selectedIndex >= 0 && selectedIndex < children.size()) {
			handled = (parent = (Widget) children.elementAt(selectedIndex))
					.handleKey(k);
		}

		if (!handled) {
			handled = handleNavKey(k);
		}
		// Returns true if the child, the navigation keys or the base widget handled the key.
		if (!handled && !super.handleKey(k)) {
			return false;
		}
		return true;
	}

	public final boolean handleKeyRelease(int k) {
		if (readOnly) {
			return false;
		}

		boolean handled = false;
		Widget parent;
		if (selectedIndex >= 0 && selectedIndex < children.size()) {
			handled = (parent = (Widget) children.elementAt(selectedIndex))
					.handleKeyRelease(k);
		}

		if (!handled) {
			handled = handleNavKey(k);
		}
		if (!handled && !super.handleKeyRelease(k)) {
			return false;
		}

		return true;
	}

	public final boolean handlePress(int clickX, int clickY) {
		if (readOnly) {
			return false;
		}
		for (int i = 0; i < children.size(); i++) {
			Widget child;
			if ((child = (Widget) children.elementAt(i)).handlePress(clickX,
					clickY)) {

				// The first child that claims the point wins, and the notification fires only when
				// the selection changes.
				if (selectedIndex != i) {
					selectedIndex = i;
					ListMenu.notifySelectionChanged();
				}
				return true;
			}
		}

		return super.handlePress(clickX, clickY);
	}

	public final boolean handleDrag(int dragX, int dragY) {
		if (readOnly) {
			return false;
		}

		for (int i = 0; i < children.size(); i++) {
			Widget child;
			if ((child = (Widget) children.elementAt(i)).handleDrag(dragX, dragY)) {

				if (selectedIndex != i) {
					selectedIndex = i;
					ListMenu.notifySelectionChanged();
				}
				return true;
			}
		}

		return super.handleDrag(dragX, dragY);
	}

	public final boolean handleRelease(int releaseX, int releaseY) {
		if (readOnly) {
			return false;
		}
		for (int i = 0; i < children.size(); i++) {
			Widget child;
			if ((child = (Widget) children.elementAt(i)).handleRelease(releaseX,
					releaseY)) {

				if (selectedIndex != i) {
					selectedIndex = i;
					ListMenu.notifySelectionChanged();
				}
				return true;
			}
		}

		return super.handleRelease(releaseX, releaseY);
	}

	private boolean handleNavKey(int k) {
		boolean consumed = false;
		// Only the LEFT and RIGHT game actions are consumed; other keys fall through.
		switch (Screen3.getGameAction(k)) {
		case Canvas.RIGHT:
			moveSelection(1);
			consumed = true;
			break;

		case Canvas.LEFT:
			moveSelection(-1);
			consumed = true;
			break;

		}
		return consumed;
	}

	// Moves the selection by the given step, wrapping around at both ends
	private void moveSelection(int direction) {
		selectedIndex += direction;
		// Example with 3 tabs: index 2 plus 1 becomes 0, and index 0 minus 1 becomes 2.
		if (selectedIndex < 0) {
			selectedIndex += children.size();
		} else if (selectedIndex >= children.size()) {
			selectedIndex -= children.size();
		}
		ListMenu.notifySelectionChanged();
	}

	private Vector children;

	/**
	 * Public and set directly by callers; it starts at 0, and any out-of-range value means no tab
	 * is selected for painting, keys or commands.
	 */
	public int selectedIndex;

	private int extraOffset;

	public TabBar() {
		this(null);
	}

	private TabBar(Component style) {
		super(null, style);
		children = new Vector();
		extraOffset = 0;
	}
}
