package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * MapScreen is a dialog screen that shows a list of items below a header
 * detail item. Moving up from the first item of the list moves the focus
 * to the detail item.
 */
public final class MapScreen extends DialogScreen {
	/**
	 * The # of pixels of horizontal padding
	 * @see getInnerWidth
	 */
	private int horizontalPadding;
	/**
	 * The # of pixels of vertical padding
	 * @see getInnerWidth
	 */
	private int verticalPadding;
	/** renderer handles rendering of children */
	public ListMenu renderer;
	/** detailMode indicates whether the detail item is currently activated */
	private boolean detailMode;

	/** The minimum visible height */
	private int minHeight;
	/**
	 * Constructs a new MapScreen with a specified detail item, list of items
	 * and actions
	 * @param detailItem the item to display as the header detail item
	 * @param items the items of the list
	 * @param actions a list of actions
	 */
	public MapScreen(LabeledListItem detailItem, Widget[] items, ActionMenuItem[] actions) {
		// A null style gives the default padding of 10 pixels.
		this(detailItem, items, actions, null);
	}

	/**
	 * Constructs a new MapScreen with a specified detail item, list of items,
	 * actions and style
	 * @param detailItem the item to display as the header detail item
	 * @param items the items of the list
	 * @param actions a list of actions
	 * @param style the style to apply, or null for the default padding
	 */
	private MapScreen(LabeledListItem detailItem, Widget[] items, ActionMenuItem[] actions, Component style) {
		super(detailItem, null, null, actions, null, style);
		// The renderer is attached before items are added. Padding is applied after its first
		// layout.
		setRenderer(new ListMenu(this, style));
		renderer.appendAll( items );
		applyStyle(style);
	}

	/* Replaces the renderer. The commands of the item selected in the old
	 * renderer are added back to this screen.
	 */
	private void setRenderer(ListMenu l) {
		// The old renderer's command handler is cleared so it stops reporting to this screen.
		if (renderer != null) {
			renderer.commandHandler = null;
			Widget item;
			// The commands of the old renderer's selected item are added back to this screen.
			if ((item = renderer.getItem(renderer.selectedIndex)) != null) {
				addCommand(item.getCommand());
				Vector commands;
				if ((commands = item.commands) != null) {
					for (int i = 0; i < commands.size(); i++)
						addCommand((Command)commands.elementAt(i));
				}
			}
		}

		renderer = l;

		if (renderer != null) {
			// The new renderer reports its commands to this screen.
			renderer.commandHandler = this;
			renderer.layout();
			ListMenu.notifySelectionChanged();
		}
	}

	/**
	 * Performs the given command. Before that, the commands of the selected
	 * item are updated, and the detail mode is activated if the list is empty.
	 * @param c A Command object
	 */
	public final synchronized void execute(Object c) {
		// The selected item's commands are removed and its default command is re-enabled before
		// refresh.
		if (renderer != null) {
			Widget i;
			if ((i = renderer.getItem(renderer.selectedIndex)) != null) {
				// first re-enable the default command and remove the item's commands
				setCommandEnabled(i.getCommand(), true);
				Vector commands;
				if ((commands = i.commands) != null) {
					for (int j = 0; j < commands.size(); j++)
						removeCommand((Command)commands.elementAt(j));
				}
				// then refresh the commands
				refresh();
			}

			// No list items? Then activate the detail item
			if (renderer.isEmpty() && Preferences.isSupported()) setDetailMode(0, true);
		}
		// Runs only after the command state above has been updated.
		super.execute(c);
	}

	/**
	 * Paints the contents of this screen by letting the renderer paint
	 * into the given region
	 * @param g The Graphics to draw to
	 * @param x The far-left pixel of the region
	 * @param y The far-top pixel of the region
	 * @param w The width of the region
	 * @param h The height of the region
	 */
	public final void paintText(Graphics g, int x, int y, int w, int h) {
		// Size and origin are set on every paint, so the renderer always follows the region passed
		// in.
		if (renderer != null) {
			renderer.setSize(w, h);
			renderer.setOrigin(x, y);
			renderer.paint(g);
		}
	}

	/** acceptKey determines which of the keys are accepted
	 *  @param keyCode keyCode of key
	 *  @return always true
	 */
	public final boolean canAcceptKey(int keyCode) {
		// Special functions
		LabeledListItem i;
		// The detail item takes part in navigation only when a header exists and
		// Preferences.isSupported() is true. Otherwise keys go straight to the renderer.
		if ((i = header) != null && Preferences.isSupported()) {

			int key = Screen3.getGameAction(keyCode);
			// On top and press up: go to detail
			if (!detailMode && renderer != null && renderer.selectedIndex == 0 && key == Canvas.UP)
				setDetailMode(0, true);
			// A detail mode is active
			else if (detailMode) {
				// Down goes back to the first item
				if (key == Canvas.DOWN && renderer != null && !renderer.isEmpty())
					setDetailMode(0, false);
				// Up goes to the last item
				else if (key == Canvas.UP && renderer != null && !renderer.isEmpty())
					setDetailMode(renderer.getCount() - 1, false);
				// Any other key keeps the detail mode active
				else if (key != Canvas.DOWN && key != Canvas.UP)
					setDetailMode(0, true);
			}
			// Pass the key onto normal behavior
			else if (renderer != null)
				renderer.keyPressed(keyCode);
		}
		// Don't use detail items
		else if (renderer != null)
			renderer.keyPressed(keyCode);

		// Accept the key
		return true;
	}

	/** releaseKey determines which of the keys are accepted
	 *  @param keyCode keyCode of key
	 *  @return always true
	 */
	public final boolean canReleaseKey(int keyCode) {
		// Special functions
		LabeledListItem i;
		// Mirrors canAcceptKey, but forwards key releases instead of presses.
		if ((i = header) != null && Preferences.isSupported()) {

			int key = Screen3.getGameAction(keyCode);
			// On top and press up: go to detail
			if (!detailMode && renderer != null && renderer.selectedIndex == 0 && key == Canvas.UP)
				setDetailMode(0, true);
			// A detail mode is active
			else if (detailMode) {
				// Down goes back to the first item
				if (key == Canvas.DOWN && renderer != null && !renderer.isEmpty())
					setDetailMode(0, false);
				// Up goes to the last item
				else if (key == Canvas.UP && renderer != null && !renderer.isEmpty())
					setDetailMode(renderer.getCount() - 1, false);
				// Any other key keeps the detail mode active
				else if (key != Canvas.DOWN && key != Canvas.UP)
					setDetailMode(0, true);
			}
			// Pass key onto normal behavior
			else if (renderer != null)
				renderer.keyReleased(keyCode);
		}
		// Don't use detail items
		else if (renderer != null)
			renderer.keyReleased(keyCode);

		// Accept the key
		return true;
	}

	/**
	 * Repeat handler: always accepts the key
	 * @param keyCode The key code that is repeating
	 * @return always true
	 */
	public final boolean canRepeatKey(int keyCode) {
		return true;
	}
	/**
	 * Accepts a pointer depression at a specified coordinate
	 * @param x The X coordinate where the pointer was pressed
	 * @param y The Y coordinate where the pointer was pressed
	 * @return always true
	 */
	public final boolean canAcceptPointer(int x, int y) {
		if (renderer != null)
			renderer.pointerPressed(x, y);
		return true;
	}

	/**
	 * Accepts a pointer dragged event that occurs while the pointer is in a
	 * depressed state
	 * @param x The X coordinate where the pointer was dragged
	 * @param y The Y coordinate where the pointer was dragged
	 * @return always true
	 */
	public final boolean canDragPointer(int x, int y) {
		if (renderer != null)
			renderer.pointerDragged(x, y);
		return true;
	}

	/**
	 * Accepts a pointer release event at a specified coordinate
	 * @param x The X coordinate where the pointer was released
	 * @param y The Y coordinate where the pointer was released
	 * @return always true
	 */
	public final boolean canReleasePointer(int x, int y) {
		if (renderer != null)
			renderer.pointerReleased(x, y);
		return true;
	}

	/**
	 * The refresh operation re-assigns the commands of the selected item
	 */
	public final void refresh() {
		// Re-do the extra commands
		Widget i;
		if (renderer != null && (i = renderer.getItem(renderer.selectedIndex)) != null) {
			// first re-enable the default command and remove the item's commands
			setCommandEnabled(i.getCommand(), true);
			Vector commands;
			if ((commands = i.commands) != null) {
				for (int j = 0; j < commands.size(); j++)
					removeCommand((Command)commands.elementAt(j));
			}
		}
		super.refresh();
	}

	/**
	 * Gets the preferred width.
	 * @return The inner width minus 2 pixels
	 */
	public final int getPreferredWidth() {
		// For example, a screen width of 240 with padding of 10 and 10 gives an inner width of 220
		// and a preferred width of 218.
		return getInnerWidth() - 2;
	}

	/**
	 * getTextWidth calculates the maximum available width all child items get
	 * @return textWidth the maximum area that the column of child items get.
	 */
	public final int getTextWidth() {
		return getPreferredWidth();
	}

	/**
	 * Returns the desired visible height of the Screen.
	 * @return The preferred height of the Screen.
	 */
	public final int getVisibleHeight() {
		// Get content height
		int h = renderer != null ? renderer.contentHeight : 0;

		// Less than the minimum?  Then it's that
		if (h < this.minHeight) h = this.minHeight;

		// Greater than the maximum?  Then it's the available height
		int maxHeight = getAvailableHeight();
		// The maximum is applied last, so when minHeight exceeds the available height, the
		// available height wins.
		if (h > maxHeight) h = maxHeight;

		// Return the height
		return h;
	}

	/**
	 * getInnerWidth calculates the available space to display items
	 * @return the width that can be used to display items
	 */
	public final int getInnerWidth() {
		// The width of the screen minus (horizontal padding + vertical padding)
		return PaintUtils.getInstance().width - (this.horizontalPadding + verticalPadding);
	}

	/** setDetailMode sets the detail mode. When active, the renderer is frozen;
	 *  otherwise the item at the given index is selected.
	 * @param parentIdx the index to select when the mode is not active
	 * @param active the mode to set
	 */
	private void setDetailMode(int parentIdx, boolean active) {
		// The flag is set before the renderer changes, so listeners notified below see the new
		// mode.
		this.detailMode = active;

		if (active) renderer.freeze();
		else renderer.setSelected(parentIdx);

		ListMenu.notifySelectionChanged();
	}

	/** applyStyle applies padding based on theme
	 *  @param style style to apply
	 */
	private void applyStyle(Component style) {
		// Set padding, if applicable
		this.horizontalPadding = 10;
		this.verticalPadding = 10;

		if (style != null) {
			// style.padding supplies the horizontal padding, and style.top the vertical padding.
			this.horizontalPadding = style.padding;
			this.verticalPadding = style.top;
		}
	}
}
