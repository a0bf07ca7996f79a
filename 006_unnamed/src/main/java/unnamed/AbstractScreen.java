/*
 * Base full-screen canvas that draws a background handler, an optional top bar and title, a
 * scrolling WidgetList, a soft-key bar and an overlay handler, in that order. Layout is deferred:
 * onUpdate runs it while laidOut is false, which holds on first show and after onSizeChanged,
 * giving the content scroll bounds of canvas height minus menu and title heights. Commands pass
 * through an internal listener that hands a command to the focused item's handler when that item
 * lists it, and otherwise to a chained next listener. Key presses go to the content's handleKey,
 * and accepted ones ask for a repaint at most once per 100 ms.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class AbstractScreen extends Screen3 {
   public int menuHeight;
   public int titleHeight;
   /**
    * Drawn over the whole screen before everything else; setScreenInfo copies it from the screen
    * info's listener.
    */
   public Handler background3;
   /**
    * Drawn over the whole screen after everything else, soft keys included; setScreenInfo copies
    * it from the screen info's owner.
    */
   public Handler overlay;
   public WidgetList content;
   /**
    * Cleared by onSizeChanged so that the next onUpdate reruns layout with the new sizes.
    */
   public boolean laidOut;
   /**
    * True only when both bits of 48 are set in the screen info's bottom value; paintContent2 then
    * centres short content vertically.
    */
   public boolean centered;
   public Component screenInfo;
   /**
    * Set for the duration of paintContent so repaintIfDue does not ask for a repaint while one is
    * drawing.
    */
   private boolean painting;
   /**
    * End time of the last paint, compared against the clock by repaintIfDue.
    */
   private long lastPaintTime;
   private SoftKeyBar softKeys;
   private Component2 topBar;
   private CommandListener commandListener;
   private Component2 focusedItem;
   private TextLabel titleItem;
   private boolean hasTitle;
   /**
    * Subtracted from the screen height by getContentHeight.
    */
   private int bottomMargin;
   private Command defaultCommand2;

   // the title item, as the list screens read it
   public TextItem title;

   public AbstractScreen(TextItem title, Component screenInfo, boolean createContent) {
      super.setFullScreen(true);
      this.title = title;
      this.setTickerObject(title);
      // Content stays null otherwise, so paintContent2, canScroll and the list helpers, which read
      // it without a check, need it set before they run.
      if (createContent) {
         this.content = new WidgetList(true);
         this.content.owner = this;
      }

      this.screenInfo = screenInfo;
      this.commandListener = new CommandListener() {
         public CommandListener next;
         private final AbstractScreen owner;

         {
            this.owner = AbstractScreen.this;
         }

         public final void commandAction(Command command, Displayable displayable) {
            Component2 focused;
            // The command goes to the focused item's handler only when an item is focused, has a
            // handler and lists this command among its commands.
            if (getFocused(this.owner) != null && getFocused(this.owner).handler != null && (focused = getFocused(this.owner)).commands.contains(command)) {
               focused.handler.handleCommand(command);
            } else {
               // Any other command is passed on to next, and dropped when next is null.
               if (this.next != null) {
                  this.next.commandAction(command, displayable);
               }

            }
         }
      };
   }

   private void layout() {
      if (this.screenInfo != null) {
         this.setScreenInfo(this.screenInfo);
      }

      if (this.content != null) {
         this.content.owner = this;
         // The scroll range runs from 0 to the space below the header; e.g. a 320 pixel canvas
         // with menuHeight 20 and titleHeight 30 gives 0 to 270.
         this.content.setScrollBounds(0, this.getCanvasHeight() - (this.menuHeight + this.titleHeight));
      }

      this.laidOut = true;
   }

   public final void onUpdate() {
      // Any exception during layout or activation is swallowed, leaving the rest of the update
      // undone.
      try {
         if (!this.laidOut) {
            this.layout();
         }

         // Registers this as the current screen; onHide clears it only if no other screen has
         // replaced it since.
         Theme.currentScreen = this;
         Component2[] items = noItems();

         int i;
         for(i = 0; i < items.length; ++i) {
            Component2 item;
            (item = items[i]).owner = this;
            item.activate();
         }

         if (this.content != null) {
            this.content.activate();
         }

         // Goes to the superclass because this class's own setFullScreen only repaints.
         super.setFullScreen(true);
      } catch (Exception e) {
      }
   }

   public final void onHide() {
      if (Theme.currentScreen == this) {
         Theme.currentScreen = null;
      }

      Component2[] items = noItems();

      int i;
      for(i = 0; i < items.length; ++i) {
         Component2 item;
         (item = items[i]).deactivate();
      }

      if (this.content != null) {
         this.content.deactivate();
      }

   }

   public void setScreenInfo(Component info) {
      this.screenInfo = info;
      this.background3 = info.listener;
      this.overlay = info.owner;
      if (this.content != null) {
         this.content.applyAttributes(info, true);
      }

      // E.g. a bottom value of 0x30 or 0x3F gives true, 0x10 gives false.
      this.centered = (info.bottom & 48) == 48;
   }

   public final void paintContent(Graphics g) {
      int width = AppContext.getInstance().width;
      int height = AppContext.getInstance().height;
      this.painting = true;
      if (this.background3 != null) {
         this.background3.draw(0, 0, width, height, g);
      }

      int top = 0;
      // Header parts stack downwards: the top bar adds menuHeight, the title adds titleHeight, and
      // top ends as the y where content begins.
      if (this.topBar != null) {
         this.topBar.paintItem(0, 0, 0, width, g);
         top += this.menuHeight;
      }

      if (this.hasTitle) {
         this.titleItem.drawText(0, top, 0, width, g);
         top += this.titleHeight;
      }

      // Clip and translate so paintContent2 draws from y 0 without touching the header rows.
      g.setClip(0, top, width, height - top);
      g.translate(0, top);
      this.paintContent2(g);
      // Undo both before the soft keys and overlay, which use full-screen coordinates.
      g.translate(0, -top);
      g.setClip(0, 0, width, height);
      if (this.softKeys != null) {
         // The soft-key bar is given the screen height as its y.
         this.softKeys.paintContent(0, height, 0, width, g);
      }

      if (this.overlay != null) {
         this.overlay.draw(0, 0, width, height, g);
      }

      // Stamped after drawing so the 100 ms throttle counts from the end of this paint.
      this.lastPaintTime = System.currentTimeMillis();
      this.painting = false;
   }

   public void paintContent2(Graphics g) {
      int width = AppContext.getInstance().width;
      int height = AppContext.getInstance().height;
      int y = 0;
      int contentHeight = this.content.measureHeight(width, width);
      // Only titleHeight is subtracted here, not menuHeight.
      int available = height - this.titleHeight;
      // Center the content vertically when it fits and centering is enabled.
      if (contentHeight <= available && this.centered) {
         // E.g. available 270 and contentHeight 170 give y = 50, leaving 50 pixels above and
         // below; content taller than 270 is drawn from y 0.
         y = (available - contentHeight) / 2;
      }

      this.content.paintItem(0, y, 0, width, g);
   }

   /**
    * Reached from onKeyPress; repaints only when canScroll reports the key as handled, and then
    * subject to the repaintIfDue throttle.
    */
   public final void onShow(int keyCode) {
      boolean scrolled;
      if (scrolled = this.canScroll(keyCode, this.getGameAction(keyCode))) {
         this.repaintIfDue();
      }

   }

   public final void onKeyPress(int keyCode) {
      this.onShow(keyCode);
   }

   public static Component2[] noItems() {
      return new Component2[0];
   }

   /**
    * Returns the content's verdict on the key, passing both the raw code and its game action.
    */
   public boolean canScroll(int keyCode, int gameAction) {
      return this.content.handleKey(keyCode, gameAction);
   }

   /**
    * Stores the item the command listener routes to, takes each of the item's commands other than
    * defaultCommand2 off the screen, and adopts the item's attributes as screen info when it has
    * any.
    */
   public final void setFocus(Component2 item) {
      this.focusedItem = item;
      if (item.commands != null) {
         int i = 0;

         Command command;
         while(i < item.commands.size) {
            if ((command = (Command)item.commands.get(i)) != this.defaultCommand2) {
               this.removeCommand(command);
            }

            ++i;
         }

         if (item.attributes != null) {
            this.setScreenInfo(item.attributes);
         }

         this.refresh();
      }

      if (this.isShown()) {
         this.repaintIfShown();
      }

   }

   /**
    * Puts each of the item's commands other than defaultCommand2 on the screen and drops focus if
    * the item held it, so commands no longer route to its handler.
    */
   public final void removeItem(Component2 item) {
      int i;
      Command command;
      if (item.commands != null) {
         i = 0;

         while(i < item.commands.size) {
            if ((command = (Command)item.commands.get(i)) != this.defaultCommand2) {
               this.addCommand(command);
            }

            ++i;
         }

         this.refresh();
      }

      if (item == this.focusedItem) {
         this.focusedItem = null;
      }

      if (this.isShown()) {
         this.repaintIfShown();
      }

   }

   /**
    * Feeds a command to the internal listener with the canvas as the displayable; exceptions from
    * handlers are swallowed.
    */
   public final void dispatchCommand(Command command) {
      if (this.commandListener != null) {
         try {
            this.commandListener.commandAction(command, this.getCanvas());
            return;
         } catch (Exception e) {
            return;
         }
      }
   }

   public final int getContentHeight() {
      return AppContext.getInstance().height - this.bottomMargin;
   }

   public final void repaintIfDue() {
      // E.g. when the last paint ended at 1000 ms, a request at 1060 is skipped and one at 1100
      // repaints; none is issued during a paint.
      if (!this.painting && System.currentTimeMillis() - this.lastPaintTime >= 100L) {
         this.repaintIfShown();
      }

   }

   /**
    * Ignores its argument and only repaints; full-screen mode itself is set through the
    * superclass.
    */
   public final void setFullScreen(boolean fullScreen) {
      this.repaintIfShown();
   }

   /**
    * Uses the new height passed in, then clears laidOut so the next onUpdate lays out again, and
    * reapplies the ticker.
    */
   public void onSizeChanged(int width, int height) {
      if (this.content != null) {
         this.content.setScrollBounds(0, height - (this.titleHeight + this.menuHeight));
      }

      this.laidOut = false;
      this.setTickerObject(this.ticker);
   }

   /**
    * Does nothing when the item is not in the content list; otherwise makes it the selected item
    * at its index.
    */
   public final void updateItem(Component2 item) {
      int index;
      if ((index = this.content.items.indexOf(item)) != -1) {
         this.content.setSelectedItem(index, item);
      }

   }

   public final int getScrollPosition() {
      return this.content.selectedIndex;
   }

   /**
    * Static accessor the command listener uses to read focusedItem.
    */
   public static Component2 getFocused(AbstractScreen screen) {
      return screen.focusedItem;
   }

   // ////////////////////////////////////////////////////////////////////
   // The list helpers of the list screens (ItemList, PagedList,
   // FilterableListScreen): the items, the visible part and the selection.

   public static Displayable getMainScreen() {
      return Screen3.getCanvas();
   }

   public final int getContentTop() {
      return this.menuHeight + this.titleHeight;
   }

   public final int getViewHeight() {
      return this.getCanvasHeight() - this.getContentTop();
   }

   public final int getViewportHeight() {
      return this.getViewHeight();
   }

   public final int getContentWidth() {
      return this.getCanvasWidth();
   }

   public final int getItemCount() {
      return this.content.size();
   }

   public final Component2 itemAt(int index) {
      return this.content.getItem(index);
   }

   // The first item not scrolled out of view at the top.
   public final int getTopIndex() {
      // Returns the first item whose baseY exceeds scrollTop, or 0 when none does; e.g. with
      // scrollTop 40 and baseY values 30, 60, 90 it returns 1.
      for (int i = 0; i < this.content.size(); ++i) {
         if (this.content.getItem(i).baseY > this.content.scrollTop) {
            return i;
         }
      }
      return 0;
   }

   public final void select(Component2 item) {
      int index = this.content.items.indexOf(item);
      if (index != -1) {
         this.content.setSelectedItem(index, item);
      }
   }

   // Scrolls the selected item into view.
   public final void scrollToSelection() {
      // When the selected item's baseY lies past scrollBottom, scrollOffset drops by the overflow,
      // e.g. baseY 300 and scrollBottom 270 lower it by 30; when its layoutY lies above scrollTop
      // it rises by the gap. No selection means no change.
      Component2 item = this.content.selected;
      if (item != null) {
         if (item.baseY > this.content.scrollBottom) {
            this.content.scrollOffset -= item.baseY - this.content.scrollBottom;
         } else if (item.layoutY < this.content.scrollTop) {
            this.content.scrollOffset += this.content.scrollTop - item.layoutY;
         }
      }
   }

   public final void refreshView() {
      this.repaintIfShown();
   }

   public final void refreshLayout() {
      // Invalidates the content layout before repainting, unlike refreshView, which only repaints.
      this.content.invalidate();
      this.repaintIfShown();
   }
}
