/*
 * Draws a one-line selector field that shows the current item beside an arrow; when expanded it
 * draws a floating list of up to five rows below the field. The key, press, drag and release
 * handlers all change selectedIndex and scrollOffset, and moveSelection keeps the selected row
 * inside the five-row window. setExpanded saves the selection so the cancel command can restore
 * it, sets openHeight from fullHeight, and refreshes the owning list's command handler. setItems
 * must run before the field can open, since it computes fullHeight and installs the OK command
 * that toggles the list.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DropDown extends Widget
{
	/**
	 * Loaded once for the class; painting skips the arrow when this is null.
	 */
	private static final Image  arrowIcon   = Widget.loadImage("/dropdown.png");
	private static final Font   smallFont   = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Row height of the open list; press and drag use it to turn pixels into rows.
	 */
	private static final int    fontHeight  = smallFont.getHeight();
	      private int           itemColor   = 0x000000;

	public  boolean  expanded;
	/**
	 * Zero when closed and fullHeight when open; rows are painted and taps are mapped only within
	 * this height.
	 */
	private int      openHeight;
	/**
	 * Visible rows are capped at five, so with eight items and a 12px font this is 60.
	 */
	private int      fullHeight;

	private String      title;
	private String[]    items;
	public  int         selectedIndex = 0;
	/**
	 * Snapshot taken in setExpanded and written back by the cancel command.
	 */
	private int         previousIndex = 0;
	private int         scrollOffset  = 0;
	private int         previousScroll= 0;
	private Callback    action;

	private ActionCommand  selectCommand;
	private ActionCommand toggleCommand;

	/**
	 * Moved by one row on each scroll step, so one long drag can scroll several rows.
	 */
	private int     dragStartY;
	/**
	 * Set when a drag scrolls or reaches an end; release then skips tap handling.
	 */
	private boolean dragged;

	public DropDown(String str, Component component) {
		this(str, null, component);
	}

	public DropDown(String str, Callback callback, Component component) {
		super(null, component);
		title    = str;
		action   = callback;

		// Restores the previous selection and closes the list
		toggleCommand = new ActionCommand(getStrings().cancelLabel, 3, 1) {
			public final void run() {
				selectedIndex = previousIndex;
				scrollOffset  = previousScroll;
				setExpanded(false);
				requestRepaint();
			}
		};
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final Object getItem(int i) {
		if(items != null && i >= 0 && i < items.length)
			return items[i];
		return null;
	}

	/**
	 * Leaves the selection unchanged when no item matches, and does not adjust scrollOffset.
	 */
	public final void selectItem(String str) {
		if(items != null) {
			for(int i = 0; i < items.length; i++) {
				if(items[i].equals(str)) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	public final void setItems(String[] aStr, int defaultIndex) {
		items = aStr;
		if(items == null) {
			setCommand((Command) null);
			fullHeight    = 0;
		} else {
			selectedIndex = defaultIndex;
			// Scrolls so the default item is the last visible row; a default of 7 gives offset 3,
			// which shows rows 3 to 7.
			if(selectedIndex >= 5)
				scrollOffset = selectedIndex - 5 + 1;
			else
				scrollOffset = 0;
			if(items.length > 5)
				fullHeight = 5 * fontHeight;
			else
				fullHeight = items.length * fontHeight;
			
			// The first activation opens the list; the second closes it and queues the callback on
			// the dispatcher instead of running it inline.
			selectCommand = new ActionCommand(getStrings().okLabel, 4, 1) {
				public final void run() {
					if(!expanded) {
						setExpanded(true);
					} else {
						setExpanded(false);
						if(action != null) {
							CommandDispatcher2.getInstance().enqueueTask(action);
						}
						requestRepaint();
					}
				}
			};
			setCommand(selectCommand);
		}
		// Refreshes the owner's commands so the newly set or cleared command takes effect.
		ListMenu listMenu;
		if((listMenu = list) != null) {
			listMenu.commandHandler.refresh();
		}
	}

	public final int getItemHeight(int width) {
		// Four pixels above and below, a title line only when the title is non-empty, and one
		// small-font line; the open list is not counted.
		return (1 + 1 + 1 + 1) + (title == null || title.length() <= 0 ? 0 : titleFont.getHeight()) + smallFont.getHeight() + (1 + 1 + 1 + 1);
	}

	public final int clampWidth(int width) {
		return width;
	}

	/**
	 * While the list is open, navigation keys are consumed here and any other key falls through to
	 * Widget; consumed keys notify a selection change.
	 */
	public final boolean handleKey(int keyCode) {
		boolean result = false;
		if(expanded)
			result = moveSelection(keyCode, 1);
		if(!result)
			result = super.handleKey(keyCode);
		else
			ListMenu.notifySelectionChanged();
		return result;
	}

	public final boolean handleKeyRelease(int keyCode) {
		boolean result = false;
		if(expanded)
			result = moveSelection(keyCode, 1);
		if(!result)
			result = super.handleKeyRelease(keyCode);
		else
			ListMenu.notifySelectionChanged();
		return result;
	}

	/**
	 * Up from the first row wraps to the last, and down from the last wraps to the first; home and
	 * end also set the scroll directly.
	 */
	private boolean moveSelection(int keyCode, int step) {
		boolean result = false;
		int gameAction = Screen3.getGameAction(keyCode);
		switch(gameAction) {
			case 1: // Cima
				selectedIndex -= step;
				if(selectedIndex < 0)
					selectedIndex = items.length - 1;
				result = true;
				break;
			case 6: // Baixo
				selectedIndex += step;
				if(selectedIndex >= items.length)
					selectedIndex = 0;
				result = true;
				break;
			case 2: // Inicio
				selectedIndex = 0;
				scrollOffset  = 0;
				result = true;
				break;
			case 5: // Fim
				selectedIndex = items.length - 1;
				if(items.length > 5)
					scrollOffset = items.length - 5;
				else
					scrollOffset = 0;
				result = true;
				break;
		}
		// Keeps the selection visible; with selection 6 and offset 0, 6 >= 5, so the offset
		// becomes 2 and rows 2 to 6 show.
		if(selectedIndex - scrollOffset >= 5)
			scrollOffset = selectedIndex - 5 + 1;
		else if(selectedIndex < scrollOffset)
			scrollOffset = selectedIndex;
		return result;
	}

	public final boolean handlePress(int x, int y) {
		if(super.disabled || !active)
			return false;
		dragged = false;
		boolean expand = expanded;
		boolean inside = hitTest(x, y);
		if(expand) {
			dragStartY = y;
			int mouseY = y - getListY();
			if(inside && mouseY >= 0 && mouseY < openHeight) {
				// With fontHeight 12, mouseY 30 and offset 2, this selects row 2 + 2 = index 4.
				selectedIndex = mouseY / fontHeight + scrollOffset;
				ListMenu.notifySelectionChanged();
			}
		}
		if(!inside && !expand)
			return false;
		return true;
	}

	public final boolean handleDrag(int x, int y) {
		if(super.disabled || !active)
			return false;
		boolean expand = expanded;
		if(expand) {
			// A positive value means the pointer moved up, which scrolls the list down one row per
			// fontHeight travelled; at either end the anchor resets to the current y.
			int dragY = dragStartY - y;
			if(dragY > fontHeight) {
				if(scrollOffset < items.length - 5) {
					scrollOffset++;
					dragStartY -= fontHeight;
					ListMenu.notifySelectionChanged();
				} else {
					dragStartY = y;
				}
				dragged = true;
			} else if(dragY < -fontHeight) {
				if(scrollOffset > 0) {
					scrollOffset--;
					dragStartY += fontHeight;
					ListMenu.notifySelectionChanged();
				} else {
					dragStartY = y;
				}
				dragged = true;
			}
		}
		if(!expand && !dragged)
			return false;
		return true;
	}

	public final boolean handleRelease(int x, int y) {
		if(super.disabled || !active)
			return false;
		boolean expand = expanded;
		// A tap without a drag on the field or the list is replayed as the key Screen3 maps to
		// game action 8; a tap elsewhere closes the list.
		if(!dragged) {
			if(hitTest(x, y)) {
				int virtualKey = Screen3.getKeyCode(8);
				return handleKey(virtualKey);
			}
			setExpanded(false);
		}
		// The release is consumed if it ended a drag or if the list was open when the release
		// began.
		boolean result = dragged || expand;
		dragged = false;
		return result;
	}

	public final boolean hitTest(int pointerX, int pointerY) {
		boolean result = false;
		if(expanded) {
			// Uses the same width and origin as the painted list, so taps match what is drawn.
			int w = getTextWidth(clampWidth(list.getWidth()) - (1 + 1));
			int h = getListHeight();
			int x = getListX();
			int y = getListY();
			result = pointerX >= x && pointerX <= x + w &&
					 pointerY >= y && pointerY <= y + h;
		}
		if(!result)
			result = super.hitTest(pointerX, pointerY);
		return result;
	}

	public final void paintItem(Graphics graphics, int width, boolean focus) {
		int x = this.x;
		int y = this.y;

		x += (1);
		y += (1 + 1);

		if(title != null && title.length() > 0) {
			graphics.setFont(titleFont);
			paintTitleFocus(graphics, width);
			graphics.setColor(getTitleColor());
			graphics.drawString(title, getListX(), y, Graphics.TOP|Graphics.LEFT);
			y += titleFont.getHeight();
		}

		int w = clampWidth(width) - (1 + 1);
		int h = getRowHeight();
		int arrowSize = h;
		int textWidth = w - arrowSize - (1 + 1);

		int foreColor = Theme2.getText();
		int backColor = Theme2.getSelection();

		// Rounded fill, inset border, then the arrow placed at the right and centred vertically in
		// the row.
		PaintUtils.getInstance().fillRoundedRect(graphics, x, y, w, h + (1), 3, 0xaaFFFFFF, foreColor);
		graphics.setColor(backColor);
		PaintUtils.getInstance().drawBorder(graphics, x + (1), y + (1), w - (1 + 1), h - (1), 2);
		if(arrowIcon != null) {
			graphics.drawImage(arrowIcon, (x + w - arrowIcon.getWidth() - (1 + 1)) - (1), y + (1) + ((h - arrowIcon.getHeight()) >> 1), Graphics.TOP|Graphics.LEFT);
		}
		if(items != null && items.length > 0) {
			// Cut with an ellipsis to the width that is left after the arrow.
			String str = PaintUtils.getInstance().ellipsize(items[selectedIndex], getTextWidth(textWidth), valueFont);
			x += (1 + 1 + 1 + 1);
			y += (1 + 1);
			graphics.setColor(0);
			graphics.setFont(valueFont);
			graphics.drawString(str, x, y, Graphics.TOP|Graphics.LEFT);

			if(expanded) {
				w = getTextWidth(w);
				h = getListHeight();
				x = getListX();
				y = getListY();
				PaintUtils.getInstance().fillAndOutline(graphics, x, y, w - (1), h, 0xEEEEEEFF, 0x999999);
				// Rows are drawn only when openHeight equals fullHeight; the visible indexes run
				// from scrollOffset to scrollOffset + 4.
				if(openHeight == fullHeight) {
					for(int i = 0; i < items.length && i < 5; i++) {
						int itemIndex = i + scrollOffset;
						if(selectedIndex == itemIndex) {
							PaintUtils.getInstance().fillAndOutline(graphics, x + (1), y + (1), w - (1 + 1 + 1), smallFont.getHeight(), 0x77CCCCFF, 0xBBBBBB);
						}
						str = PaintUtils.getInstance().ellipsize(items[itemIndex], (w - (1 + 1 + 1 + 1) - (1 + 1 + 1 + 1)), smallFont);
						graphics.setColor(itemColor);
						graphics.setFont(smallFont);
						graphics.drawString(str, x + (1 + 1 + 1 + 1), y + (1), Graphics.TOP|Graphics.LEFT);
						y += smallFont.getHeight();
					}
				}
			}
		}
	}

	private static int getRowHeight() {
		return (1 + 1) + smallFont.getHeight() + (1 + 1);
	}

	private int getListX() {
		return x + (1) + (1 + 1);
	}

	// Places the list below the field, moved up if it would leave the screen
	private int getListY() {
		int y = this.y + (1) + (1);
		y += getRowHeight();
		if(title != null && title.length() > 0)
			y += titleFont.getHeight();
		int h = getListHeight();
		int screenHeight = PaintUtils.getInstance().height;
		// On a 320px screen, a 62px list at y 280 gives 342 >= 320, so y becomes 257.
		if(y + h >= screenHeight) {
			y = screenHeight - h - (1);
		}
		return y;
	}

	private int getListHeight() {
		// Open rows plus a 2px border, so a closed list measures 2.
		return 0 + (openHeight) + (1 + 1);
	}

	private static int getTextWidth(int textWidth) {
		return textWidth - (1 + 1 + 1 + 1);
	}

	private void setExpanded(boolean expand) {
		if(expanded != expand) {
			// A null or empty item list never opens, and the snapshot is taken before the state
			// changes.
			if(expand && (items == null || items.length == 0))
				return;
			previousIndex = selectedIndex;
			previousScroll= scrollOffset;
			ListMenu listMenu = list;
			CommandHandler2 handler = listMenu.commandHandler;
			expanded = expand;
			if(expanded) {
				handler.removeCommand(toggleCommand);
				openHeight = fullHeight;
			} else {
				handler.addCommand(toggleCommand);
				openHeight = 0;
			}
			handler.refresh();
			ListMenu.notifySelectionChanged();
		}
	}

	/**
	 * Joins the items with no separator and returns an empty string when there are none.
	 */
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		if(items != null && items.length > 0) {
			for(int i = 0; i < items.length; i++)
				buf.append(items[i]);
		}
		return buf.toString();
	}
}
