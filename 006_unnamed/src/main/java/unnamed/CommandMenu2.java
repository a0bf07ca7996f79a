/*
 * A menu item that owns a priority-ordered list of child MenuItems and shows them as a pop-out
 * panel beside itself. setItems merges a new child list into the current one, layout sizes the
 * panel from the children's labels and heights, and selectItem marks one child active. Pointer
 * calls go to the children only while the panel is open and otherwise fall back to the MenuItem
 * behaviour. Key events, taken only while focused, move the selection, open or close the panel, or
 * go to a pressed child. expanded, selectedIndex and the children's active flags are the shared
 * state, and expand, collapse and selectItem report each selection change through owner.onSelect.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CommandMenu2 extends MenuItem {

	public boolean expanded = false;

	private Vector items = new Vector();

	private boolean showHeader;

	private int selectedIndex = 0;

	private int menuWidth, menuHeight;

	private boolean hasSubItems = false;

	/**
	 * ARGB colours for the arrow icon: the theme's RGB value is added under a fixed alpha byte
	 * (0x77 translucent, 0xff opaque), which gives the intended colour only if the theme value
	 * fits in the low 24 bits.
	 */
	private final static int colorDark = 0x77000000
			+ Theme2.getHighlight();

	private final static int colorShadow = 0xff000000
			+ Theme2.getHighlight();

	private final static int colorHighlight = 0xff000000
			+ Theme2.getBackground();

	/**
	 * A 9x9 bitmap stored row by row (81 entries) that draws a right-pointing arrowhead; 0xffffff
	 * has a zero alpha byte, so drawRGB with alpha processing leaves those pixels transparent.
	 */
	private final static int[] iconNormal = {

	colorDark, colorDark, colorDark, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff,

			colorDark, colorShadow, colorShadow, colorDark, colorDark,
			0xffffff, 0xffffff, 0xffffff, 0xffffff,

			0xffffff, colorDark, colorShadow, colorShadow, colorShadow,
			colorDark, colorDark, 0xffffff, 0xffffff,

			0xffffff, 0xffffff, colorDark, colorShadow, colorShadow,
			colorShadow, colorShadow, colorDark, 0xffffff,

			0xffffff, 0xffffff, 0xffffff, colorDark, colorShadow,
			colorShadow, colorShadow, colorShadow, colorDark,

			0xffffff, 0xffffff, colorDark, colorShadow, colorShadow,
			colorShadow, colorShadow, colorDark, 0xffffff,

			0xffffff, colorDark, colorShadow, colorShadow, colorShadow,
			colorDark, colorDark, 0xffffff, 0xffffff,

			colorDark, colorShadow, colorShadow, colorDark, colorDark,
			0xffffff, 0xffffff, 0xffffff, 0xffffff,

			colorDark, colorDark, colorDark, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff };

	/**
	 * Same shape as iconNormal with the fill taken from the theme background; paintItem uses it
	 * while this item is focused.
	 */
	private final static int[] iconActive = {

	colorDark, colorDark, colorDark, 0xffffff, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff,

			colorDark, colorHighlight, colorHighlight, colorDark, colorDark,
			0xffffff, 0xffffff, 0xffffff, 0xffffff,

			0xffffff, colorDark, colorHighlight, colorHighlight,
			colorHighlight, colorDark, colorDark, 0xffffff, 0xffffff,

			0xffffff, 0xffffff, colorDark, colorHighlight, colorHighlight,
			colorHighlight, colorHighlight, colorDark, 0xffffff,

			0xffffff, 0xffffff, 0xffffff, colorDark, colorHighlight,
			colorHighlight, colorHighlight, colorHighlight, colorDark,

			0xffffff, 0xffffff, colorDark, colorHighlight, colorHighlight,
			colorHighlight, colorHighlight, colorDark, 0xffffff,

			0xffffff, colorDark, colorHighlight, colorHighlight,
			colorHighlight, colorDark, colorDark, 0xffffff, 0xffffff,

			colorDark, colorHighlight, colorHighlight, colorDark, colorDark,
			0xffffff, 0xffffff, 0xffffff, 0xffffff,

			colorDark, colorDark, colorDark, 0xffffff, 0xffffff, 0xffffff,
			0xffffff, 0xffffff, 0xffffff };

	/**
	 * Uses the shared small font and the theme highlight colour.
	 */
	public CommandMenu2(Screen2 screen, Command command, Vector items,
			boolean showHeader) {
		this(screen, command, items, showHeader, MenuItem.smallFont,
				Theme2.getHighlight());
	}

	public CommandMenu2(Screen2 screen, Command command, Vector items,
			boolean showHeader, Font font, int color) {
		super(screen, command, font, color);

		this.showHeader = showHeader;
		menuWidth = 0;
		// These starting sizes are overwritten, because setItems below always runs layout.
		menuHeight = 2;

		setItems(command, items);
	}

	/**
	 * Merges a new child list into the current one by Command. Children whose command is not yet
	 * present are inserted by priority, children whose command no longer appears are dropped, and
	 * those present in both keep their existing MenuItem instance. A child with a null command is
	 * never added. The panel is then laid out against the full screen size and the first child is
	 * selected.
	 */
	public final void setItems(Command command, Vector items) {
		setCommand(command);

		// Only set here, never cleared; while true, layout widens each row by the indicator width.
		if (items.size() > 0)
			hasSubItems = true;

		for (int n = 0; n < items.size(); n++) {
			MenuItem item = (MenuItem) items.elementAt(n);
			item.setCompact(false);
			Command commandx = item.command;

			// add item
			if (commandx != null) {
				boolean exists = false;
				for (int i = 0; i < this.items.size(); i++) {
					if (((MenuItem) this.items.elementAt(i)).command
							.equals(commandx)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					insertByPriority(item);
				}
			}
		}

		for (int i = 0; i < this.items.size(); i++) {
			MenuItem index = (MenuItem) this.items.elementAt(i);
			Command commandx = index.command;

			// remove item
			boolean exists = false;
			for (int n = 0; n < items.size(); n++) {
				// Every existing child has a non-null command, because the merge above skips null
				// ones.
				if (commandx.equals(((MenuItem) items.elementAt(n)).command)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				this.items.removeElement(index);
				// Step back so the element that slid into slot i after removeElement is not
				// skipped.
				i--;
			}
		}

		layout(PaintUtils.getInstance().width,
				PaintUtils.getInstance().height);

		// Selection resets to the first child after every merge, and selectItem reports it to the
		// owner.
		selectedIndex = 0;
		selectItem(selectedIndex);
	}

	/**
	 * Width is the widest row, 2 + label width + 4, plus 11 when the menu has sub items; a
	 * 50-pixel label gives 56, or 67 with sub items. Height starts at 1 and adds each child's
	 * height, and every child is then given menuWidth - 1. The width and height arguments are only
	 * passed on to the children.
	 */
	public final void layout(int width, int height) {
		menuWidth = 0;
		menuHeight = 1;

		for (int n = 0; n < items.size(); n++) {
			MenuItem item = (MenuItem) items.elementAt(n);
			int itemWidth = 2 + item.getLabelWidth() + 4;
			itemWidth += hasSubItems ? 11 : 0; // size of sub item indicator
			if (itemWidth > menuWidth) {
				menuWidth = itemWidth;
			}

			menuHeight += item.getHeight();

			item.layout(width, height);
		}

		// set item width
		for (int n = 0; n < items.size(); n++) {
			((MenuItem) items.elementAt(n)).setWidth(menuWidth - 1);
		}
	}

	/**
	 * Children are tested only while open, in list order. The first child that reports a hit
	 * becomes selectedIndex; every other child, including a later one that would also hit, is
	 * deactivated and collapsed. When no child claims the point, the item's own hit test decides.
	 */
	public final boolean isHit(int dx, int dy) {
		boolean hasEvent = false;

		if (expanded) {
			for (int n = 0; n < items.size(); n++) {
				MenuItem item = (MenuItem) items.elementAt(n);

				// dispatch
				if (hasEvent || !item.isHit(dx, dy)) {
					item.setActive(false);
					item.collapse();
				} else {
					hasEvent = true;
					selectedIndex = n;
				}
			}
		}

		if (!hasEvent) {
			hasEvent = super.isHit(dx, dy);
		}
		return hasEvent;
	}

	/**
	 * Same first-claim dispatch as isHit, applied to pointer release.
	 */
	public final boolean pointerReleased(int dx, int dy) {
		boolean hasEvent = false;

		if (expanded) {
			for (int n = 0; n < items.size(); n++) {
				MenuItem item = (MenuItem) items.elementAt(n);

				// dispatch
				if (hasEvent || !item.pointerReleased(dx, dy)) {
					item.setActive(false);
					item.collapse();
				} else {
					hasEvent = true;
					selectedIndex = n;
				}
			}
		}

		if (!hasEvent) {
			hasEvent = super.pointerReleased(dx, dy);
		}
		return hasEvent;
	}

	/**
	 * Same first-claim dispatch as isHit, applied to command dispatch.
	 */
	public final boolean dispatchCommand(int dx, int dy,
			CommandListener listener, Canvas canvas) {
		boolean hasEvent = false;

		if (expanded) {
			for (int n = 0; n < items.size(); n++) {
				MenuItem item = (MenuItem) items.elementAt(n);

				// dispatch
				if (hasEvent || !item.dispatchCommand(dx, dy, listener, canvas)) {
					item.setActive(false);
					item.collapse();
				} else {
					hasEvent = true;
					selectedIndex = n;
				}
			}
		}

		if (!hasEvent) {
			hasEvent = super.dispatchCommand(dx, dy, listener, canvas);
		}

		// if no item was selected, end this interaction
		if (!hasEvent) {
			collapse();
		}
		return hasEvent;
	}

	public final void notifyOwner() {
	}

	/**
	 * Returns true for each key it acts on. Orientation 1 makes RIGHT open the panel and LEFT
	 * close it; any other value swaps them. While the selected child is pressed, UP, DOWN and the
	 * close key go to that child instead of moving here. The selected child is read before
	 * anything else, so at least one child must exist.
	 */
	public boolean handleKeyEvent(int keyCode, CommandListener listener,
			Canvas canvas) {
		int keyAction = canvas.getGameAction(keyCode);
		int orientation = Screen2.getOrientation();
		int actionIn = orientation == 1 ? Canvas.RIGHT
				: Canvas.LEFT;
		int actionOut = orientation == 1 ? Canvas.LEFT
				: Canvas.RIGHT;

		MenuItem selectedItem = (MenuItem) items.elementAt(selectedIndex);
		if (focused) {
			if (keyAction == Canvas.UP) {
				if (selectedItem.isPressed()) {
					// simulate keypress
					selectedItem.handleKeyEvent(keyCode, listener, canvas);
				} else {
					// Moves to the previous enabled child, wrapping from the first to the last.
					selectedIndex = findEnabledIndex(selectedIndex, -1);
					selectItem(selectedIndex);
					canvas.repaint();
				}
				return true;
			}
			if (keyAction == Canvas.DOWN) {
				if (selectedItem.isPressed()) {
					// simulate keypress
					selectedItem.handleKeyEvent(keyCode, listener, canvas);
				} else {
					selectedIndex = findEnabledIndex(selectedIndex, +1);
					selectItem(selectedIndex);
					canvas.repaint();
				}
				return true;
			}
			if (keyAction == actionOut) {
				if (selectedItem.isPressed()) {
					// simulate keypress
					selectedItem.handleKeyEvent(keyCode, listener, canvas);
				} else {
					collapse();
					canvas.repaint();
				}
				return true;
			}
			if (keyAction == actionIn) {
				// Once open, the open key is passed on to the selected child, which may open its
				// own panel.
				if (expanded) {
					// simulate keypress
					selectedItem.handleKeyEvent(keyCode, listener, canvas);
				} else {
					expand();
					canvas.repaint();
				}
				return true;
			}
			if (keyAction == Canvas.FIRE) {
				// collapse and activate
				activate(listener, canvas);
				return true;
			}
		}
		return false;
	}

	public final boolean isPressed() {
		return expanded;
	}

	/**
	 * Opens the panel and reports the selected child's command to the owner; a child must exist at
	 * selectedIndex.
	 */
	public final void expand() {
		expanded = true;
		Command commandx = ((MenuItem) items.elementAt(selectedIndex)).command;
		owner.onSelect(commandx);
	}

	/**
	 * Closes all children and reports this item's own command to the owner only when the panel was
	 * open, so repeated calls notify once.
	 */
	public final void collapse() {
		if (expanded) {
			for (int n = 0; n < items.size(); n++) {
				((MenuItem) items.elementAt(n)).collapse();
			}
			owner.onSelect(command);
		}

		// collapse
		expanded = false;
	}

	public final void setActive(boolean active) {
		super.setActive(active);
	}

	/**
	 * When open, only the first focused child is asked to act, and if it reports handling, the
	 * whole panel closes. When closed, the call just opens the panel, marks this item active and
	 * returns false.
	 */
	public final boolean activate(CommandListener listener, Canvas canvas) {
		boolean hasEvent = false;

		if (expanded) {
			// let the selected item have a shot at it
			for (int n = 0; n < items.size(); n++) {
				MenuItem item = (MenuItem) items.elementAt(n);
				if (item.focused) {
					// dispatch
					hasEvent = item.activate(listener, canvas);
					break;
				}
			}
		} else {
			// expand item instead
			expand();
			setActive(true);
			canvas.repaint();
		}

		// an item handled the event, end this interaction
		if (hasEvent) {
			collapse();
			canvas.repaint();
		}
		return hasEvent;
	}

	public final void paintItem(Graphics g, int ax, int ay) {
		super.paintItem(g, ax, ay);

		if (visible) {
			// paint menu icon
			int[] icon = focused ? iconActive : iconNormal;
			// Centres the 9-pixel icon vertically; '-' binds before '>>', so a 20-pixel item gives
			// ay + 5.
			int iy = ay + (getHeight() - 9 >> 1);
			// With negative orientation the icon sits 2 pixels from the left edge and its rows are
			// read from the last one upward (offset 72, scan length -9); otherwise it sits 2
			// pixels from the right edge.
			if (Screen2.getOrientation() < 0) {
				g.drawRGB(icon, icon.length - 9, -9, 2 + ax, iy, 9, 9, true);
			} else {
				g.drawRGB(icon, 0, 9, ax + width - 9 - 2, iy, 9, 9, true);
			}
		}

		// paint menu
		if (showHeader) {
			paintMenu(g);
		}
	}

	/**
	 * Places the panel beside the item, overlapping it by 4 pixels. With positive orientation it
	 * goes to the right and is pulled left so a 2-pixel margin stays inside paint.width; otherwise
	 * it goes to the left, clamped at 0. Vertically it starts 2 pixels above the item unless it
	 * would run past paint.height + offsetY, where it is raised: height 320, offset 0, menu height
	 * 100 and y 250 give ay 218.
	 */
	public final void paintMenu(Graphics g) {
		PaintUtils paint = PaintUtils.getInstance();

		// calculate position
		int ax, ay;

		if (Screen2.getOrientation() > 0) {
			ax = x + width - 4;
			if (ax + getMenuWidth() + 2 > paint.width)
				ax = paint.width - getMenuWidth() - 2;
		} else {
			ax = x - getMenuWidth() + 4;
			if (ax < 0)
				ax = 0;
		}

		if (y + getMenuHeight() + 2 > paint.height + paint.offsetY) {
			ay = paint.height + paint.offsetY - getMenuHeight() - 2;
		} else {
			ay = y - 2;
		}

		// show items
		drawMenu(g, ax, ay);
	}

	/**
	 * Draws nothing unless open. Each child is placed 2 pixels in from the panel corner and
	 * stacked by its height. The selected child is skipped in the loop and painted last so it lies
	 * over its neighbours. In negative orientation with sub items, children get 9 pixels of
	 * padding to leave room for their indicator.
	 */
	public void drawMenu(Graphics g, int x, int y) {
		if (expanded) {
			int w = getMenuWidth();
			int h = getMenuHeight();
			int shadow = Theme2.getShadow() + owner.getColorOffset();

			// shadow and rect
			PaintUtils.getInstance().drawGlow(g, x, y, w, h, 4, 0, 5);
			PaintUtils.getInstance().fillRoundedRect(g, x, y, w, h, 4, shadow,
					Theme2.getText());

			int space = 0;
			if (hasSubItems && Screen2.getOrientation() < 0)
				space = 9; // make space for upcoming indicator

			for (int n = 0; n < items.size(); n++) {
				MenuItem item = (MenuItem) items.elementAt(n);
				item.setWidth(menuWidth - 1);
				item.setPosition(x + 2, y + 2);
				item.padding = space;

				if (n != selectedIndex)
					item.paint(g);

				y += item.getHeight();
			}

			// draw selected item last
			MenuItem item = (MenuItem) items.elementAt(selectedIndex);
			item.paint(g);
		}
	}

	/**
	 * Adds a 2-pixel margin to the laid-out size; paintMenu uses these sizes for placement.
	 */
	public final int getMenuWidth() {
		return menuWidth + 2;
	}

	public final int getMenuHeight() {
		return menuHeight + 2;
	}

	// HELPERS

	private void insertByPriority(MenuItem item) {
		int priority = item.command.getPriority();
		for (int n = 0; n < items.size(); n++) {
			if (priority <= ((MenuItem) items.elementAt(n)).command
					.getPriority()) {
				items.insertElementAt(item, n);
				return;
			}
		}
		items.addElement(item);
	}

	/**
	 * Steps by count with wraparound, at most once per child, and stops on the first enabled
	 * child. From index 2 of 3 going +1 it tests 0 first. If no child is enabled, the steps bring
	 * it back to the starting index.
	 */
	private int findEnabledIndex(int index, int count) {
		int newIndex = index;
		if (items != null) {
			for (int n = 0; n < items.size(); n++) {
				newIndex += count;
				if (newIndex >= items.size()) {
					newIndex = 0;
				} else if (newIndex < 0) {
					newIndex = items.size() - 1;
				}
				// check enabled
				MenuItem item = (MenuItem) items.elementAt(newIndex);
				if (item != null && item.enabled)
					break;
			}
		}
		return newIndex;
	}

	/**
	 * Activates only the child at index and reports its command to the owner; every other child is
	 * deactivated and collapsed. Row widths are reapplied on each call.
	 */
	private void selectItem(int index) {
		for (int n = 0; n < items.size(); n++) {
			MenuItem item = (MenuItem) items.elementAt(n);
			item.setWidth(menuWidth - 1);
			if (n == index) {
				item.setActive(true);
				// notify listener about this selection
				owner.onSelect(item.command);
			} else {
				item.setActive(false);
				item.collapse();
			}
		}
	}

}
