/*
 * A list screen that forwards its items, selection, painting and key and pointer input to one
 * ListMenu, and shows its title through Screen3's ticker. Many public methods are aliases: several
 * names add an item, several clear the list, several lay it out again, and several set the
 * ticker's text and icon. createCurrent builds the ListMenu as the constructor's first step, and
 * every method that touches current depends on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen extends Screen3 {
	/**
	 * Loaded once and shared as the background of every Screen.
	 */
	private static Image background2 = Widget.loadImage("/background.png");

	private ListMenu current;

	// The title item under the names the screens read.
	public TextItem title;
	public TextItem header;
	public TextItem titleItem;

	public Screen(TextItem item) {
        this(item, null);
	}

    public Screen(TextItem item, Component component) {
        // This must come first, because setListener below works through current. Any override of
        // createCurrent runs before the subclass's own fields are initialised.
        current = createCurrent(component);
        setTickerObject(item);
        // All three fields refer to the same item.
        title = header = titleItem = item;
		setListener(component);
		background = background2;
    }

    public ListMenu createCurrent(Component component) {
        return new ListMenu(this, component);
    }

    /**
     * Sets the owner of the list menu. The PointTest and Listener overloads set its key handler
     * and its event listener instead.
     */
    public final void setListener(Component owner) {
        current.owner = owner;
    }

    // The same call for the key filter and for the listener of the list.
    public final void setListener(PointTest keyHandler) {
        setKeyHandler(keyHandler);
    }

    public final void setListener(Listener listener) {
        setEventListener(listener);
    }

    public final void setDisplay(boolean commands, Component owner) {
		current.setDisplay(commands, owner);
	}

	public final int getCount() {
		// Returns the selected index, while getSize returns the number of items.
		return current.selectedIndex;
	}

	public final int getSize() {
		return current.getCount();
	}

    public final boolean isEmpty() {
        return current.isEmpty();
    }
    
    public final Widget getChild(int index) {
        return current.getItem(index);
    }
    
    public final void addItem(Widget item) {
        current.addItem(item);
    }

    public final void insertItem(Widget item, boolean bottom) {
        current.insertItem(item, bottom);
    }

    public void releaseItems() {
        current.releaseItems();
    }

    public final void refreshSelection() {
        current.refreshSelection();
    }
    
    public final void paintContent(Graphics g) {
		current.paint(g);
	}

	public final void setSelected(int index) {
        current.setSelected(index);
	}
	
	public void onShow(int keyCode) {
		// onShow is passed on as a key press, and onKeyPress as a key release.
		current.keyPressed(keyCode);
	}

	public void onKeyPress(int keyCode) {
		current.keyReleased(keyCode);
    }
	
    /**
     * Key repeats are ignored.
     */
    public final void onKeyRepeat(int keyCode) {
    }

	public final void onPointerPress(int x, int y) {
		current.pointerPressed(x, y);
    }

	public final void onPointerDrag(int x, int y) {
		current.pointerDragged(x, y);
	}

	public final void onPointerRelease(int x, int y) {
		current.pointerReleased(x, y);
	}

	public final void setKeyHandler(PointTest keyHandler) {
		current.keyHandler = keyHandler;
	}

	public final void setEventListener(Listener l) {
		current.listener = l;
	}
	
	public final int indexOf(Widget item) {
		// Matches by identity rather than equals, and returns -1 when the item is absent.
		for (int i = 0; i < getSize(); i++) {
			Widget current;
			if ((current = this.current.getItem(i)) == item) {
				return i;
			}
		}
		return -1;
	}
	
	public final void setSeparated(boolean separated) {
		current.separated = separated;
	}


	// ////////////////////////////////////////////////////////////////////
	// The names the menu screens use for the calls above.

	public final void append(Widget item) {
		addItem(item);
	}

	public final void add(Widget item) {
		addItem(item);
	}

	public final void setTitle(String text) {
		// The title text goes to the inherited ticker, with no icon.
		setTicker(text);
	}

	public final void setTitle(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final int getSelectedIndex() {
		return current.selectedIndex;
	}

	public final void setSelectedIndex(int index) {
		setSelected(index);
	}

	public final void setWideLayout(boolean wide) {
		setSeparated(wide);
	}

	// Screen3.removeCommand adds a command, addCommand takes it away.
	public final void attachCommand(javax.microedition.lcdui.Command command) {
		removeCommand(command);
	}

	public final void detachCommand(javax.microedition.lcdui.Command command) {
		addCommand(command);
	}

	public final void updateCommands() {
		refresh();
	}

	public final Widget getItem(int index) {
		return getChild(index);
	}

	public final void select(int index) {
		setSelected(index);
	}

	public final void setCurrentIndex(int index) {
		setSelected(index);
	}

	public final void setFilter(PointTest keyHandler) {
		setKeyHandler(keyHandler);
	}

	public final void clear() {
		releaseItems();
	}

	public final void removeAll() {
		releaseItems();
	}

	// The screen's only item.
	public final void setContent(Widget item) {
		releaseItems();
		addItem(item);
	}

	public final void setActive(boolean active) {
		// Sets an inherited field.
		this.active = active;
	}

	// Lays the items out again and shows them.
	public final void refreshLayout() {
		refreshSelection();
		repaintIfShown();
	}

	public final void relayout() {
		refreshLayout();
	}

	public final void reload() {
		refreshLayout();
	}

	public final void updateItems() {
		refreshLayout();
	}

	public final void repaint() {
		repaintIfShown();
	}

	// The title's text and icon, under the names the screens use.
	public final void setItemIcon(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final void setIcon(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final void setImage(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final void setTextAndIcon(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final void add(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	public final void setHeader(String text, Image icon) {
		setTickerWithImage(text, icon);
	}

	// The text of an item (a LabeledItem's label).
	public String getLabel(int index) {
		Widget item = getChild(index);
		// Widgets of any other type yield null.
		return item instanceof LabeledItem ? ((LabeledItem) item).text : null;
	}
}
