package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Screen extends Screen3 {
	private static Image background2 = Widget.loadImage("/background.png");

	private ListMenu current;

	public Screen(TextItem item) {
        this(item, null);
	}

    public Screen(TextItem item, Component component) {
        current = createCurrent(component);
        setTickerObject(item);
		setListener(component);
		background = background2;
    }

    public ListMenu createCurrent(Component component) {
        return new ListMenu(this, component);
    }

    public final void setListener(Component owner) {
        current.owner = owner;
    }

    public final void setDisplay(boolean commands, Component owner) {
		current.setDisplay(commands, owner);
	}

	public final int getCount() {
		return current.selectedIndex;
	}

	public final int getSize() {
		return current.getItemCount();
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
		current.keyPressed(keyCode);
	}

	public void onKeyPress(int keyCode) {
		current.keyReleased(keyCode);
    }
	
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

}
