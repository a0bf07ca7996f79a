/*
 * Keeps a vertical list of Widgets, lays them out from an origin with a gap between them, and
 * scrolls them by a non-positive offset. One item at a time is selected: selection changes go
 * through moveSelection, which wraps at the ends, skips disabled or unselectable items, scrolls
 * the item into view and swaps item commands in the CommandHandler2. Key and pointer events are
 * offered to the selected widget first and fall back to list navigation, drag scrolling or picking
 * another visible item. layout must run after anything that changes positions or sizes, because
 * painting and hit testing rely on the item coordinates and the firstVisible/lastVisible range it
 * computes. When frozen is set, the scroll bar and the selection highlight are not drawn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class ListMenu {
   /**
    * Gap added below items; starts at 4, is recomputed in separated mode and is forced to 0 on
    * screens under 220 pixels tall.
    */
   private int spacing;
   public Component owner;
   public Component display;
   private Vector items;
   private Vector pendingRemovals;
   /**
    * -1 means nothing is selected.
    */
   public int selectedIndex;
   /**
    * Always between -(contentHeight - height) and 0 after scrollBy; layout adds it to every item's
    * y.
    */
   private float scrollOffset;
   private ScrollBar scrollBar;
   /**
    * The widget whose commands are currently applied; null makes the next moveSelection treat any
    * item as a change.
    */
   private Widget lastSelected;
   public PointTest keyHandler;
   public Listener listener;
   public CommandHandler2 commandHandler;
   private int originX;
   private int originY;
   private int width;
   private int height;
   public int contentHeight;
   public boolean frozen;
   /**
    * Indices into items of the first and last item overlapping the view, refreshed by layout.
    */
   private int firstVisible;
   private int lastVisible;
   private TileSource model;
   /**
    * Pointer y the next drag delta is measured from; dragging becomes true once a drag passes the
    * 10-pixel threshold.
    */
   private int dragStartY;
   private boolean dragging;
   public boolean separated;

   public ListMenu(CommandHandler2 commandHandler, Component owner) {
      this.spacing = 4;
      this.items = new Vector();
      this.pendingRemovals = new Vector();
      this.selectedIndex = -1;
      this.scrollOffset = 0.0F;
      this.commandHandler = commandHandler;
      this.owner = owner;
   }

   public final void setOrigin(int x, int y) {
      this.originX = x;
      this.originY = y;
      // Item positions are derived from the origin, so they are recomputed right away; setSize
      // does not relayout.
      this.layout();
   }

   public final void setSize(int width, int height) {
      this.width = width;
      this.height = height;
   }

   public final int getWidth() {
      int result = this.width;
      if (this.width == 0) {
         result = AppContext.getInstance().width;
      }

      return result;
   }

   public final int getHeight() {
      int result = this.height;
      if (this.height == 0) {
         result = Screen3.getGameCanvas().getHeight(); // under the title, over the soft keys (not AppContext's whole screen)
      }

      return result;
   }

   public final void setDisplay(boolean enabled, Component display) {
      if (enabled) {
         this.display = display;
         this.owner.copyFrom(display);
      } else {
         this.owner.reset();
         this.display = null;
      }

   }

   public final int getCount() {
      int count = 0;
      // A model count of -1 means the count is unknown, so the local items minus pending removals
      // are counted instead.
      return this.model == null || (count = this.model.getCount()) == -1 ? this.items.size() - this.pendingRemovals.size() : count;
   }

   public final boolean isEmpty() {
      if (this.model != null) {
         int count;
         if ((count = this.model.getCount()) == -1) {
            return this.items.size() - this.pendingRemovals.size() == 0;
         } else {
            return count == 0;
         }
      } else {
         return this.items.size() - this.pendingRemovals.size() == 0;
      }
   }

   public final Widget getSelected() {
      return this.getItem(this.selectedIndex);
   }

   public final Widget getItem(int index) {
      if (index >= 0) {
         if (this.model != null) {
            // look for missing entries near the requested index and fetch them from the model
            int start = index - 5;
            if (start < 0) {
               start = 0;
            }

            int end = start;
            int first = start;
            int count = this.getCount();
            Widget[] fetched = null;
            boolean found = false;

            for (int pos = first; pos < count && pos <= first + 10; ++pos) {
               Object item = null;
               if (pos < this.items.size()) {
                  item = this.items.elementAt(pos);
               }

               if (item == null) {
                  if (!found) {
                     start = pos;
                     found = true;
                  }

                  end = pos + 1;
               }
            }

            if (index >= this.items.size()) {
               // An index past the stored items forces a fetch reaching 5 beyond it.
               end = index + 5;
            }

            if (end > start) {
               fetched = this.model.getItems();
            }

            if (fetched != null) {
               if (this.items.size() <= start + fetched.length) {
                  // setSize pads the vector with nulls so the fetched widgets can be stored from
                  // start onward.
                  this.items.setSize(start + fetched.length);
               }

               for (int pos = 0; pos < fetched.length; ++pos) {
                  Widget widget;
                  (widget = fetched[pos]).attach(this);
                  this.items.setElementAt(widget, start + pos);
               }

               // Newly stored widgets change heights and positions, so the layout is redone.
               this.layout();
            }
         }

         if (index < this.items.size()) {
            return (Widget)this.items.elementAt(index);
         }
      }

      return null;
   }

   public final void appendAll(Widget[] widgets) {
      this.appendAllSelecting(widgets, null);
   }

   public final void appendAllSelecting(Widget[] widgets, Widget toSelect) {
      // Clears the list first, so the widgets replace the current contents rather than being added
      // to them.
      this.resetState();
      if (widgets != null) {
         int selection = 0;

         for(int pos = 0; pos < widgets.length; ++pos) {
            Widget widget;
            (widget = widgets[pos]).attach(this);
            this.items.addElement(widget);
            if (widget == toSelect) {
               selection = pos;
            }
         }

         this.layout();
         if (!this.frozen) {
            // Clearing lastSelected makes moveSelection apply the chosen item's commands even when
            // it is the same widget as before.
            this.lastSelected = null;
            this.setSelected(selection);
         }

      }
   }

   public final void addItem(Widget widget) {
      this.insertItem(widget, true);
   }

   /**
    * Passing false lets a caller add several widgets and then call refreshSelection once.
    */
   public final void insertItem(Widget widget, boolean refresh) {
      widget.attach(this);
      this.items.addElement(widget);
      if (refresh) {
         this.refreshSelection();
      }

   }

   public final void refreshSelection() {
      this.layout();
      if (!this.frozen) {
         this.lastSelected = null;
         // With a single item it is selected outright; otherwise the current index is reapplied,
         // which wraps it and skips items that cannot be selected.
         if (this.getCount() == 1) {
            this.setSelected(0);
         } else {
            this.setSelected(this.selectedIndex);
         }
      }

   }

   public void releaseItems() {
      if (this.lastSelected != null) {
         // The outgoing item's commands get the same addCommand calls that switchItem makes before
         // the list is cleared.
         this.commandHandler.addCommand(this.lastSelected.getCommand());
         Vector commands;
         if ((commands = this.lastSelected.commands) != null) {
            for(int pos = 0; pos < commands.size(); ++pos) {
               this.commandHandler.addCommand((Command)commands.elementAt(pos));
            }
         }
      }

      this.resetState();
   }

   public final void resetState() {
      this.lastSelected = null;
      // Both vectors are cleared under the lock flushRemovals also takes, so a flush cannot run
      // between the two clears.
      synchronized(this.pendingRemovals) {
         this.items.removeAllElements();
         this.pendingRemovals.removeAllElements();
      }

      this.selectedIndex = -1;
      this.scrollOffset = 0.0F;
      this.scrollBar = null;
      this.contentHeight = 0;
   }

   public static void notifySelectionChanged() {
      Screen3 screen;
      if ((screen = Screen3.getCurrentScreen()) != null) {
         screen.repaintIfShown();
      }

   }

   public final void paint(Graphics graphics) {
      this.flushRemovals();
      int innerWidth = this.getInnerWidth();
      int width = this.getWidth();
      int height = this.getHeight();
      if (this.display != null && this.display.listener != null) {
         // The background fill uses the colour of the display's listener, which must be a
         // FramedRect.
         graphics.setColor(((FramedRect)this.display.listener).fillColor);
         graphics.fillRect(0, 0, width, height);
      }

      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      if (!this.frozen && this.contentHeight > this.getHeight()) {
         this.initScrollBar();
         if (this.scrollBar != null) {
            // The scroll bar sits at the right edge of the list area, which is also why
            // getInnerWidth narrows the items by its width.
            this.scrollBar.drawScrollBar(graphics, this.originX + width - this.scrollBar.getWidth(), this.originY, this.scrollBar.getWidth(), height, -this.selectedIndex, this.getCount() - 1);
         }
      }

      graphics.setClip(this.originX, this.originY, width, height);
      // Clamping goes through moveSelection, which clears frozen whenever there are items, so the
      // flag is saved here and restored afterwards.
      boolean wasFrozen = this.frozen;
      if (this.selectedIndex < 0) {
         this.setSelected(0);
      } else if (this.selectedIndex >= this.getCount() && this.getCount() > 0) {
         this.setSelected(this.getCount() - 1);
      }

      this.frozen = wasFrozen;
      if (this.firstVisible != -1 && this.lastVisible != -1) {
         // Unselected visible items are painted first so that the selected one, painted last, is
         // drawn over them.
         for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
            Widget widget;
            if (this.selectedIndex != index && (widget = (Widget)this.items.elementAt(index)) != null) {
               widget.attachDisplay(this.display);
               widget.paint(graphics, innerWidth, false);
            }
         }
      }

      Widget selected;
      if (this.selectedIndex >= 0 && this.selectedIndex < this.getCount() && (selected = (Widget)this.items.elementAt(this.selectedIndex)) != null) {
         selected.attachDisplay(this.display);
         // The last argument turns the selected look on only while the list is not frozen.
         selected.paint(graphics, innerWidth, !this.frozen);
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   private void flushRemovals() {
      boolean removed = false;
      synchronized(this.pendingRemovals) {
         for(int pos = 0; pos < this.pendingRemovals.size(); ++pos) {
            Object item;
            if ((item = this.pendingRemovals.elementAt(pos)) != null) {
               this.items.removeElement(item);
               removed = true;
            }
         }

         this.pendingRemovals.removeAllElements();
      }

      if (removed) {
         this.layout();
      }

   }

   public final void setSelected(int index) {
      this.moveSelection(index, 1);
   }

   public final void freeze() {
      this.frozen = true;
      // The current item's commands are handed back as switchItem does, and lastSelected is
      // cleared so the next selection reapplies its commands.
      if (this.lastSelected != null) {
         this.commandHandler.addCommand(this.lastSelected.getCommand());
         Vector commands;
         if ((commands = this.lastSelected.commands) != null) {
            for(int pos = 0; pos < commands.size(); ++pos) {
               this.commandHandler.addCommand((Command)commands.elementAt(pos));
            }
         }

         this.commandHandler.refresh();
         this.lastSelected = null;
      }

   }

   public void keyPressed(int keyCode) {
      // keyHandler gets the first chance at the key, then the selected widget, and only then list
      // navigation with a step of 1.
      if (this.keyHandler == null || !this.keyHandler.test(keyCode, Screen3.getGameAction(keyCode))) {
         boolean handled = false;
         if (this.selectedIndex >= 0 && this.selectedIndex < this.getCount()) {
            Widget selected;
            handled = (selected = this.getItem(this.selectedIndex)).handleKeyPress(keyCode);
         }

         if (!handled) {
            this.handleKeyAction(keyCode, 1);
         }

      }
   }

   public void keyReleased(int keyCode) {
      boolean handled = false;
      if (this.selectedIndex >= 0 && this.selectedIndex < this.getCount()) {
         Widget selected;
         handled = (selected = this.getItem(this.selectedIndex)).handleKeyRelease(keyCode);
      }

      if (!handled) {
         // A release that no widget handles moves the selection by a step of 2.
         this.handleKeyAction(keyCode, 2);
      }

   }

   public final void pointerPressed(int x, int y) {
      this.dragStartY = y;
      this.dragging = false;
      boolean handled = false;
      Widget selected;
      if ((selected = this.getSelected()) != null && selected.handlePointerPress(x, y)) {
         handled = true;
      }

      if (!handled) {
         for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
            Widget widget;
            if (index != this.selectedIndex && (widget = this.getItem(index)).handlePointerPress(x, y)) {
               // Setting selectedIndex directly does not switch commands; if the release then
               // lands on this item, it goes through the selected-item branch of pointerReleased,
               // which calls switchItem.
               if (this.selectedIndex != index) {
                  this.selectedIndex = index;
                  notifySelectionChanged();
               }

               return;
            }
         }

      }
   }

   public final void pointerDragged(int x, int y) {
      boolean handled = false;
      boolean scrollable = this.contentHeight > this.getHeight();
      boolean changed = false;
      Widget selected;
      if (!this.dragging && (selected = this.getSelected()) != null && selected.handlePointerDrag(x, y)) {
         handled = true;
         changed = true;
      }

      int delta;
      // The drag only scrolls after moving more than 10 pixels from dragStartY, and then on every
      // move; e.g. start 100 and y 85 give delta 15, scrollBy(-15), and dragStartY becomes 85.
      if (scrollable && !handled && ((delta = this.dragStartY - y) > 10 || delta < -10 || this.dragging)) {
         this.scrollBy((float)(-delta));
         this.dragStartY -= delta;
         this.dragging = true;
         changed = true;
      }

      // Other items are tested only while no scroll drag is active, so a scroll gesture does not
      // change the selection.
      if (!handled && !this.dragging) {
         for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
            Widget widget;
            if (index != this.selectedIndex && (widget = this.getItem(index)).handlePointerDrag(x, y) && this.selectedIndex != index) {
               this.selectedIndex = index;
               changed = true;
            }
         }
      }

      if (changed) {
         notifySelectionChanged();
      }

   }

   public final void pointerReleased(int x, int y) {
      // A release that ends a scroll drag is ignored so the drag does not also activate an item.
      if (!this.dragging) {
         boolean handled = false;
         Widget selected;
         if ((selected = this.getSelected()) != null && selected.handlePointerRelease(x, y)) {
            this.switchItem(selected);
            notifySelectionChanged();
            handled = true;
         }

         if (!handled) {
            for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
               Widget widget;
               if (index != this.selectedIndex && (widget = this.getItem(index)).handlePointerRelease(x, y)) {
                  if (this.selectedIndex != index) {
                     this.moveSelection(index, 1);
                     notifySelectionChanged();
                  }

                  return;
               }
            }

         }
      }
   }

   private void handleKeyAction(int keyCode, int step) {
      switch (Screen3.getGameAction(keyCode)) {
         // Actions 1 and 6 move back or forward by step, action 2 jumps to the first item and
         // action 5 to the last; other actions do nothing.
         case 1:
            this.moveSelection(this.selectedIndex - step, -step);
            break;
         case 2:
            this.moveSelection(0, 1);
            break;
         case 5:
            this.moveSelection(this.getCount() - 1, -1);
            break;
         case 6:
            this.moveSelection(this.selectedIndex + step, step);
            break;
         default:
            break;
      }

   }

   private void moveSelection(int index, int direction) {
      this.selectedIndex = index;
      int count = this.getCount();
      // wrap around at both ends
      if (this.selectedIndex < 0) {
         // Wraps only once, e.g. with 5 items -1 becomes 4 and 5 becomes 0.
         this.selectedIndex += count;
      } else if (this.selectedIndex >= count) {
         this.selectedIndex -= count;
      }

      this.findSelectable(direction);
      boolean changed = false;
      int scroll = 0;
      Widget widget = this.getItem(this.selectedIndex);
      // Commands and scrolling are only redone when the widget differs from the last one, or when
      // frozen or nothing was applied yet.
      if (this.frozen || this.lastSelected == null || widget != this.lastSelected) {
         this.switchItem(widget);
         if (widget != null) {
            int innerWidth = this.getInnerWidth();
            int top = widget.y;
            int itemHeight = widget.getHeight(innerWidth);
            int bottom = top + itemHeight;
            int height = this.getHeight();
            // scroll just enough to bring the item into view, if it fits
            if (itemHeight <= height) {
               if (bottom > this.originY + height) {
                  // E.g. originY 0, height 100 and an item at y 90 of height 20 give bottom 110
                  // and scroll -10; items taller than the view are not scrolled.
                  scroll = this.originY + height - bottom;
               } else if (widget.y < this.originY) {
                  scroll = this.originY - widget.y;
               }
            }
         }

         changed = true;
      }

      if (this.getCount() > 0) {
         this.frozen = false;
      }

      if (changed) {
         // scrollBy repaints on its own, so an explicit notification is only needed when no scroll
         // happens.
         if (scroll == 0) {
            notifySelectionChanged();
         } else {
            this.scrollBy((float)scroll);
         }
      }

      // Stored last, because switchItem reads the previous widget from this field.
      this.lastSelected = widget;
   }

   private void switchItem(Widget widget) {
      // The outgoing item's command and extra commands go to addCommand; the incoming item's
      // command goes to setCommandEnabled(..., true) and its extra commands to removeCommand;
      // refresh runs once if either item exists.
      if (this.commandHandler != null) {
         if (this.lastSelected != null) {
            this.commandHandler.addCommand(this.lastSelected.getCommand());
            Vector commands;
            if ((commands = this.lastSelected.commands) != null) {
               for(int pos = 0; pos < commands.size(); ++pos) {
                  this.commandHandler.addCommand((Command)commands.elementAt(pos));
               }
            }
         }

         if (widget != null) {
            this.commandHandler.setCommandEnabled(widget.getCommand(), true);
            Vector commands;
            if ((commands = widget.commands) != null) {
               for(int pos = 0; pos < commands.size(); ++pos) {
                  this.commandHandler.removeCommand((Command)commands.elementAt(pos));
               }
            }
         }

         if (this.lastSelected != null || widget != null) {
            this.commandHandler.refresh();
         }
      }

   }

   private void findSelectable(int direction) {
      // Only the sign of direction is used.
      int sign = direction / Math.abs(direction);
      int count;
      if ((count = this.getCount()) > 0) {
         Widget current = null;
         if (this.selectedIndex >= 0 && this.selectedIndex < count) {
            current = this.getItem(this.selectedIndex);
         }

         // step over disabled or unselectable items in the direction of movement
         if (current == null || current.disabled || !current.selectable) {
            for(int offset = 1; offset < count; ++offset) {
               // Adding count keeps the index non-negative, e.g. count 5, selected 0, sign -1,
               // offset 1 gives (5 - 1 + 0) % 5 = 4; forward from 4 gives 0.
               int candidateIndex = (count + sign * offset + this.selectedIndex) % count;
               Widget candidate;
               if (!(candidate = this.getItem(candidateIndex)).disabled && candidate.selectable) {
                  this.selectedIndex = candidateIndex;
                  return;
               }
            }

            // No selectable item leaves the selection at -1.
            this.selectedIndex = -1;
         }

      }
   }

   public final int getInnerWidth() {
      int result = this.getWidth();
      if (this.contentHeight > this.getHeight()) {
         // initScrollBar sets scrollBar before calling layout, so the getInnerWidth calls made
         // inside that layout find it set and do not create another.
         this.initScrollBar();
         if (this.scrollBar != null) {
            result -= this.scrollBar.getWidth();
         }
      }

      return result;
   }

   public final void layout() {
      int x = this.originX;
      int y = this.originY;
      int height = this.getHeight();
      if (this.separated) {
         // spread the spare height evenly between the separators
         int usedHeight = 0;
         int separators = 0;

         for(int pos = 0; pos < this.items.size(); ++pos) {
            Widget widget;
            if ((widget = (Widget)this.items.elementAt(pos)) != null && widget.selectable) {
               usedHeight += widget.getHeight(this.getInnerWidth());
            }

            if (widget != null && widget.separator) {
               ++separators;
            }
         }

         if (this.getHeight() - usedHeight > separators * 2 && separators > 0) {
            this.spacing = (this.getHeight() - usedHeight) / (separators + 1);
         }
      }

      if (AppContext.getInstance().height < 220) {
         this.spacing = 0;
      }

      int total = 0;
      int innerWidth = this.getInnerWidth();
      this.firstVisible = -1;
      this.lastVisible = -1;

      for(int pos = 0; pos < this.items.size(); ++pos) {
         Widget widget;
         if ((widget = (Widget)this.items.elementAt(pos)) != null && widget.selectable) {
            // Items that are null or not selectable get no position and take no space.
            widget.setPosition(x, (int)((float)y + this.scrollOffset));
            int top = widget.y;
            int itemHeight = widget.getHeight(innerWidth);
            // Outside separated mode every item gets the gap; in separated mode only separators
            // do.
            if (!this.separated || widget.separator) {
               itemHeight += this.spacing;
            }

            // An item is visible when it overlaps the range from originY to originY + height.
            if (top + itemHeight > this.originY && top < this.originY + height) {
               if (this.firstVisible == -1) {
                  this.firstVisible = pos;
               }

               this.lastVisible = pos;
            }

            y += itemHeight;
            total += itemHeight;
         }
      }

      // If no item overlaps the view, the range falls back to the whole list.
      if (this.firstVisible == -1) {
         this.firstVisible = 0;
      }

      if (this.lastVisible == -1) {
         this.lastVisible = this.getCount() - 1;
      }

      // The gap after the last item is not counted.
      this.contentHeight = total - this.spacing;
   }

   public final float scrollBy(float amount) {
      float previous = this.scrollOffset;
      this.scrollOffset += amount;
      // E.g. an offset of -20 plus 50 is clamped to 0 and 20 is returned, so callers learn how far
      // the list really moved.
      if (this.scrollOffset > 0.0F) {
         this.scrollOffset = 0.0F;
      } else if (this.scrollOffset < -(this.contentHeight - this.getHeight())) {
         this.scrollOffset = -(this.contentHeight - this.getHeight());
      }

      this.layout();
      notifySelectionChanged();
      return this.scrollOffset - previous;
   }

   private void initScrollBar() {
      if (this.scrollBar == null) {
         this.scrollBar = ScrollBarFactory2.getInstance().createScrollBar2(this.owner);
         this.layout();
      }

   }

   public final void onItemActivated(Widget widget) {
      if (this.listener != null && widget != null) {
         try {
            // Exceptions thrown by the listener are caught and dropped; the widget is only checked
            // for null and not passed on.
            this.listener.onActivated();
         } catch (Throwable ignored) {
         }
      }

   }
}
