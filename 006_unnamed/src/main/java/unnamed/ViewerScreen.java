/*
 * Shows one PageView inside this widget. It paints the page below its header, adds a scroll bar
 * when the content is taller than the view, and draws a status bar with animated dots while the
 * context is animating. Touch and key input is passed to the view, and a tap or FIRE activates the
 * focused item. Selected commands are mapped in commandAction to numeric codes that runAction
 * carries out on the focused item: toggling a checkbox, editing text in a TextBox, or listing
 * select-box options as popup entries. setMenuState and setActionState rebuild the two command
 * groups from integer states. The input handlers and runAction read view without a null check, so
 * setView must be called first.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * The main screen of the mobile browser.
 *
 * This is a widget that shows the selected PageView object,
 * and implements the applications menus and UI.
 */
public final class ViewerScreen 
	extends Widget 
	implements MenuCommands, CommandListener
{
	
    
	/**
     * The current view that is on screen
     */
    private PageView view = null;

    /**
     * A timer used by the loading animation
     */
    private TimerTask refreshTimer;

    /**
     * The string that is displayed when idle
     */
    private String defaultLabel;

    /**
     * The loading animation
     */
    private char[] loadingDots;

    /**
     * The number of animation dots visible
     */
    private int dotCount;

    /**
     * The string that is displayed when the screen is refreshing
     */
    private String busyLabel;

    /**
     * The browser menu, or -1 if no menu is active
     */
    private int menuState = -1;

    /**
     * The content menu, or -1 if no menu is active
     */
    private int actionState = -1;

    /**
     * The title of the current view
     */
    private String pageTitle;
	
    /**
     * Items from a popup or list box, if available
     */
    private Vector items;

    /**
     * The edit text from the selected input box, or null
     */
    private String editText;

    /**
     * The constraints for the selected input box
     */
    private int editConstraints;
	
    /**
     * A Vertical slider if the view is longer than the screen
     */
    private ScrollBar scrollBar;

    /**
     * The edit text box 
     */
    private TextBox editBox;

    /**
     * The browser commands
     */
    private CommandAdapter backCmd = new CommandAdapter(backCommand, this);
    /**
     * Every adapter uses this screen as its listener, and commandAction tells them apart by object
     * identity, so each field must stay a distinct object even where two wrap the same base
     * command.
     */
    private CommandAdapter selectCmd = new CommandAdapter(okCommand, this);
    private CommandAdapter editCmd = new CommandAdapter(searchCommand, this);
    private CommandAdapter openCmd = new CommandAdapter(helpCommand, this);
    private CommandAdapter moveCmd = new CommandAdapter(settingsCommand, this);
    private CommandAdapter pasteCmd = new CommandAdapter(aboutCommand, this);
    private CommandAdapter reloadCmd = new CommandAdapter(cancelCommand, this);
    private CommandAdapter toggleCmd = new CommandAdapter(yesCommand, this);
    private CommandAdapter stopCmd = new CommandAdapter(noCommand, this);

    /**
     * An intermediate Command for the popup menu
     */
    private CommandAdapter closeCmd = new CommandAdapter(settingsCommand, this);
    /**
     * Unlike the others, this one is built from a label, and the code here adds it only to the
     * edit TextBox, where selecting it reads the edited string back.
     */
    private CommandAdapter okCmd = new CommandAdapter("Ok" , 4, 1, this);

    /**
     * True if the viewer is being dragging to scroll over the screen
     */
    private boolean dragging = false;

    /**
     * Start position for the page view scrolling
     */
    private int lastY, lastX;
	
    /**
     * True to keep the back command hidden
     */
    private boolean backHidden = false;

    /**
     * True if the stop command is disabled.
     */
    public boolean scrollHidden = false;

    /**
     * Creates a new view screen
     */
    public ViewerScreen()
    {
        super(null, null);

        BrowserContext appContext = BrowserContext.getInstance();
        // Each new ViewerScreen replaces the context's currentScreen reference with itself.
        appContext.currentScreen = this;

        refreshTimer = new TimerTask()
        {
            // The context is fetched again on each run, and the task does nothing if it is null or
            // not animating.
            public final void run()
            {
                BrowserContext appContext = BrowserContext.getInstance();
                if (appContext == null) return;
                if (appContext.isAnimating())
                {
                    advanceDots();
                }
            }
        };

        // This is the only place refreshTimer is scheduled; setActive(false) and release both
        // cancel it.
        PaintUtils.schedule(refreshTimer, 400, 400);
        initLabels();
    }

    /**
     * Load the string literals for the 'loading' message
     */
    private void initLabels()
    {
        BrowserContext appContext = BrowserContext.getInstance();

        // Text ids 0 and 1 give the idle and busy labels; paintStatusBar picks one on each paint
        // according to isBusy.
        defaultLabel = appContext.getText(0);
        busyLabel = appContext.getText(1);
        // advanceDots cycles dotCount through 0 to 3 and paintStatusBar draws the first dotCount
        // chars, so the array must hold at least three.
        loadingDots = new char[3];
        dotCount = 0;

        loadingDots[0] = '.';
        loadingDots[1] = '.';
        loadingDots[2] = '.';
    }

    /**
     * Both size overrides ignore their argument and report the list's own dimensions.
     */
    public final int getItemHeight(int init)
    {
        return getViewHeight();
    }
    
    public final int clampWidth(int init)
    {
        return getViewWidth();
    }

    /**
     * This is the list's inner width with no room taken for the scroll bar; setView subtracts the
     * bar width itself before sizing the page.
     */
    public final int getViewWidth()
    {
        return super.list.getInnerWidth();
    }

    /**
     * Builds a fresh default scroll bar on each call just to read its width; the cached scrollBar
     * field is not used here.
     */
    public final int getScrollBarWidth()
    {
        return ScrollBarFactory2.getInstance().
            createDefaultScrollBar().getWidth();
    }

    public final int getViewHeight()
    {
        return super.list.getHeight();
    }

    /**
     * Left empty, so nothing is filled behind the page; paintContent draws everything.
     */
    public final void paintBackground(Graphics g, int color)
    {
    }

    /**
     * Paint the screen to a canvas
     */
    public final void paintContent(
        Graphics g, int color, boolean highlight)
    {
        BrowserContext appContext = BrowserContext.getInstance();
        if (view != null)
        {
            int x = super.x;
            int y = super.y;
            int width = getViewWidth();
            int height = getItemHeight(color);
            int headerHeight = view.getHeaderHeight();
            // The page origin sits below the header: with the widget at y 20 and a header 30 high,
            // the page is painted from y 50.
            int scrollOffset = y + headerHeight;

            // The translation is undone straight after the page paints, so the scroll bar and
            // status bar use screen coordinates.
            g.translate(x, scrollOffset);
            view.paint(g);
            g.translate(-x, -scrollOffset);

            // The scroll bar appears only when the content is taller than the view. It is created
            // once on first need and reused across paints.
            if (view.getContentHeight() > getViewHeight())
            {
                if (scrollBar == null)
                {
                    scrollBar = ScrollBarFactory2.getInstance().
                        createDefaultScrollBar();
                }

                int barWidth = scrollBar.getWidth();
                // This is the distance the page can scroll: content 900 high in a view 300 high
                // gives 600. The bar is drawn flush with the right edge of the view width.
                int scrollLength = view.getContentHeight() - getViewHeight();

                scrollBar.drawScrollBar(
                    g, x + width - barWidth, y,
                    barWidth, height, headerHeight, scrollLength);
            }
        }
        // The status bar is painted last so it overlays the bottom of the page.
        if (appContext != null && appContext.isAnimating())
        {
            paintStatusBar(g);
        }
    }

    public final void setActive(boolean active)
    {
        // Reapplies the current menu and action states so both command groups are rebuilt before
        // the activity change reaches the superclass.
        setMenuState(menuState);
        setActionState(actionState);
        if (!active && refreshTimer != null) refreshTimer.cancel();
        super.setActive(active);
    }

    private void loadItems()
    {
        MenuState selected = view.getCurrentItem();
        if (selected instanceof SelectBox)
        {
            // This stores the select box's own labels Vector, not a copy. For any other item items
            // becomes null, and showItems then adds nothing.
            items = ((SelectBox)selected).labels;
            return;
        }
        items = null;
    }

    private void setCurrentIndex(int index)
    {
        MenuState selected = view.getCurrentItem();
        if (selected instanceof SelectBox)
        {
            ((SelectBox)selected).selectedIndex = index;
        }
    }

    private void loadEditText()
    {
        MenuState selected = view.getCurrentItem();
        if (selected instanceof TextLabel4)
        {
            editText = ((TextLabel4)selected).text;
            return;
        }
        // editText stays null when the focused item is not a TextLabel4, and showEditBox then
        // opens no box.
        editText = null;
    }

    private void saveEditText(String newText)
    {
        MenuState selected = view.getCurrentItem();
        if (selected instanceof TextLabel4)
        {
            ((TextLabel4)selected).text = newText;
        }
    }

    private void loadEditConstraints()
    {
        MenuState selected = view.getCurrentItem();
        if (selected instanceof TextLabel4)
        {
            // The item's priority field is passed to TextBox as its input constraints; the
            // fallback 0 is the MIDP ANY constraint.
            editConstraints = ((TextLabel4)selected).priority;
            return;
        }
        editConstraints = 0;
    }

    public final PageView getView()
    {
        return view;
    }

    public final void setView(PageView page)
    {
        this.view = page;
        // The new page is stored and attached before its title, width, colours and size are set.
        view.attach(this);

        setPageTitle(view.getTitle());

        int height = view.getContentHeight();
        int width = super.list.getInnerWidth();

        if (height > getViewHeight())
        {
            if (scrollBar == null)
            {
                scrollBar = ScrollBarFactory2.getInstance().
                    createDefaultScrollBar();
            }
            // The width given to the page leaves room for the bar: an inner width of 240 with a
            // bar 8 wide gives 232.
            width -= scrollBar.getWidth();
        }
        view.setAvailableWidth(width);

        int state = 0;
        int background = 16777215;
        int foreground = 221;

        // The list is cast to ListMenu, which throws ClassCastException if it is some other kind.
        // Integer keys 37 and 38 on the owner override the default background and foreground.
        Component settings = ((ListMenu)super.list).owner;
        if (settings != null)
        {
            state = settings.state;
            Integer color = settings.getInteger(37);
            if (color != null) background = ((Integer)color).intValue();
            color = settings.getInteger(38);
            if (color != null) foreground = ((Integer)color).intValue();
        }
        view.setColors(state, background, foreground);
		
        // The page keeps its current width, and its height is set to the view height.
        view.setSize(view.getWidth(), getViewHeight());
        refreshMenu();
    }

    /**
     * Closes the page and cancels the timer. The timer field is nulled afterwards, so a later
     * setActive(false) skips the cancel.
     */
    public final void release()
    {
        if (view != null) view.close();
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Notify the menu that the selection has changed.
     */
    public final void refreshMenu()
    {
        // advanceDots also calls this after each dot step.
        ListMenu.notifySelectionChanged();
    }

    /**
     * Called when the viewer screen is dragged to scroll.
     */
    public final boolean handleDrag(int x, int y)
    {
        // A move of more than 10 pixels on either axis from the press point starts a drag. Press
        // at (100,200) then move to (105,215): the y change of 15 sets dragging. The flag then
        // stays set until handleRelease clears it.
        if (Math.abs(y - lastY) > 10 || Math.abs(x - lastX) > 10)
        {
            dragging = true;
        }
        if (dragging) view.dragTo(y, getViewRect());
        return super.handleDrag(x, y);
    }

    /**
     * Called when the viewer screen is tapped to scroll.
     */
    public final boolean handlePress(int x, int y)
    {
        // Records the start point that handleDrag measures against, after the page has handled the
        // press within the visible rect.
        view.pressAt(x, y, getViewRect());
        lastY = y;
        lastX = x;
        return true;
    }

    /**
     * Called when the viewer screen is tapped to activate UI objects.
     */
    public final boolean handleRelease(int x, int y)
    {
        // The focused item is cast to Touchable; null passes the cast. The release point is
        // shifted up by the header height into page coordinates before the hit test.
        Touchable comp = (Touchable)view.getCurrentItem();
        int regionY = y - view.getHeaderHeight();
        if (comp != null && comp.hitTest(x, regionY))
        {
            if (!dragging)
            {
                // A tap that never became a drag on the focused item becomes a synthetic FIRE key.
                // This early return happens only when dragging is already false.
                return handleCommand(Screen3.getKeyCode(Canvas.FIRE));
            }
        }
        dragging = false;
        return false;
    }

    /**
     * Called when one of the page selection commands was pressed.
     */
    public final boolean handleCommand(int keyCode)
    {
        // This local shadows the field, so the page is reached as this.view inside the switch.
        Rect view = getViewRect();
        boolean updateHighlight = false;

        // Arrow keys move focus within the visible rect and then refresh the menu. FIRE only
        // activates the item, and every key still reaches the superclass.
        switch (Screen3.getGameAction(keyCode))
        {
            case Canvas.UP:
                this.view.moveUp(view);
                updateHighlight = true;
                break;
            case Canvas.LEFT:
                this.view.moveLeft(view);
                updateHighlight = true;
                break;
            case Canvas.RIGHT:
                this.view.moveRight(view);
                updateHighlight = true;
                break;
            case Canvas.DOWN:
                this.view.moveDown(view);
                updateHighlight = true;
                break;
            case Canvas.FIRE:
                this.view.activate();
                break;
        }
        if (updateHighlight) refreshMenu();
        return super.handleCommand(keyCode);
    }

    /**
     * Called when a key is pressed on the screen, using low level events.
     */
    public final boolean handleKey(int keyCode)
    {
        // Low-level key events go through the same game-action mapping as commands.
        return handleCommand(keyCode);
    }
 
    /**
     * Set the current page title
     */
    private void setPageTitle(String title)
    {
        pageTitle = title;
        refresh();
    }

    /**
     * Retrieve the page title
     */
    public final String getPageTitle()
    {
        // Never returns null; a page with no title yields an empty string.
        if (pageTitle != null)
        {
            return pageTitle;
        }
        return "";
    }

    /**
     * Paint the status bar text
     */
    private void paintStatusBar(Graphics g)
    {
        BrowserContext appContext = BrowserContext.getInstance();
        if (appContext == null) return;
		
        // The bar is the font height plus 4, placed at the bottom of the view. With a 16-pixel
        // font and a view 300 high at y 0, the bar starts at 280 and is filled from 279 with
        // height 21.
        int height = MenuCommands.font.getHeight() + 4;
        int y = super.y + (getViewHeight() - height);
        int x = super.x;

        g.setColor(0xBBBDBF);
        g.fillRect(x, y - 1, getViewWidth(), height + 1);

        g.setColor(0x808080);
        g.drawRect(x, y - 1, getViewWidth() - 1, height);

        g.setFont(MenuCommands.font);
        g.setColor(0xffffff);

        String strLiteral = appContext.isBusy() ? busyLabel : defaultLabel;
        g.drawString(strLiteral, x + 2, y, Graphics.TOP | Graphics.LEFT);
		
        // The dots start 4 pixels after the label's measured width, and only dotCount of them are
        // drawn.
        x += g.getFont().stringWidth(strLiteral) + 4;
        g.drawChars(loadingDots, 0, dotCount, x, y, Graphics.TOP | Graphics.LEFT);
    }
	
    /**
     * Advance the dots used by the status bar loading animation
     */
    public final void advanceDots()
    {
        // Cycles 0, 1, 2, 3, 0, so between zero and three dots are shown before the status bar
        // empties again.
        dotCount = (dotCount + 1) % 4;
        refreshMenu();
    }
	
    /**
     * Runs an action triggered by the UI
     */
    public final void runAction(int action)
    {
        BrowserContext appContext = BrowserContext.getInstance();
        // Nothing runs while the context is missing or locked. The focused item is read once here,
        // before the switch.
        if (appContext == null || BrowserContext.isLocked()) return;
        MenuState selected = view.getCurrentItem();
		
        switch (action)
        {
            // Codes: 8 stops, 7 switches the browser menu, 1 refreshes, 6 reloads the current URL,
            // 0 collects garbage and starts refreshing, 4 edits, 5 loads options, 3 advances a
            // stepper, 2 follows a link.
            case 8:
                appContext.stop();
                break;
            case 7:
                // Action 7 runs action 0 when the browser has no pending URL but the context has
                // pending work and is idle. Otherwise it clears the selection and sets menu state
                // 1 if there is history, or 0 if not.
                if (appContext.browser.getPendingUrl() == null && 
                    appContext.hasPending() && !appContext.isBusy())
                {
                    runAction(0);
                    break;
                }
                if (!appContext.browser.hasHistory())
                {
                    appContext.clearSelection();
                    appContext.setSelecting(false);
                    menuState = 0;
                    setMenuState(menuState);
                    break;
                }
                appContext.clearSelection();
                appContext.setSelecting(false);
                menuState = 1;
                setMenuState(menuState);
                break;
            case 1:
                appContext.refresh();
                break;
            case 6:
                appContext.navigate(appContext.browser.getCurrentUrl(), false, false);
                break;
            case 0:
                // System.gc is only a hint to the VM; the refreshing flag is set either way.
                System.gc();
                appContext.setRefreshing(true);
                break;
            case 4:
                // Both edit cases apply only to RequestListener2 items. A checkbox flips and
                // returns after refreshing the menu. A text item loads its text and constraints
                // first, because showEditBox reads both.
                if (selected instanceof RequestListener2)
                {
                    if (selected instanceof Checkbox)
                    {
                        Checkbox check = (Checkbox)selected;
                        check.checked = !check.checked;
                        refreshMenu();
                        return;
                    }
                    if (selected instanceof TextLabel4)
                    {
                        loadEditText();
                        loadEditConstraints();
                        showEditBox();
                        break;
                    }
                }
                break;
            case 5:
                // This only fills items; commandAction calls showItems itself after running this
                // action for openCmd.
                if (selected instanceof RequestListener2)
                {
                    if (selected instanceof SelectBox)
                    {
                        loadItems();
                        break;
                    }
                }
                break;
            case 3:
                if (selected instanceof Stepper)
                {
                    ((Stepper)selected).advance();
                    break;
                }
                break;
            case 2:
                if (selected instanceof FocusGroup)
                {
                    FocusGroup link = (FocusGroup)selected;
                    // The link's label is passed as the navigation target, and its bordered flag
                    // as the last argument.
                    appContext.navigate(link.label, true, link.bordered);
                    break;
                }
                break;
        }
    }

    /**
     * Returns the bounds of the visible part of the screen, minus titles etc.
     */
    private Rect getViewRect()
    {
        int x = 0;
        int width = getViewWidth();
        // With a header 30 high and a view 300 high this gives Rect(0, 30, width, 330); the header
        // height is made non-negative by Math.abs.
        int y = Math.abs(view.getHeaderHeight());
        int height = y + getViewHeight();

        return new Rect(x, y, width, height);
    }


    /**
     * Shows the list of items in a popup.
     */
    private boolean showItems()
    {
        // Deactivating first reapplies the states and cancels the timer. Both command groups are
        // then cleared, and each option string becomes an entry wired to closeCmd. Returns false
        // and adds no entries when items is null.
        setActive(false);
        if (items != null)
        {
            setEditCommands(true);
            setEditCommands(false);

            for (int x = 0; x < items.size(); x++)
            {
                // Each element is cast to String, so any other element type throws
                // ClassCastException.
                String text = (String)items.elementAt(x);
                LabeledItem option = new LabeledItem(
                    closeCmd, null, null, text, getStyle());
                
                super.list.insertItem(option, true);
            }

            setCommandVisible(selectCmd, false);
            super.list.commandHandler.refresh();
            return true;
        }
        return false;
    }

    /**
     * Show a box to edit text related to the current selection
     */
    private boolean showEditBox()
    {
        setActive(false);
        if (editText != null)
        {
            // MIDP TextBox throws IllegalArgumentException if the text is longer than the 255
            // limit or the constraints are invalid.
            editBox = new TextBox("Edit", editText, 255, editConstraints);
            editBox.addCommand(selectCmd);
            editBox.addCommand(okCmd);
            editBox.setCommandListener(this);

            Display display = Screen3.getDisplay();
            display.setCurrent(editBox);
            return true;
        }
        return false;
    }

    /**
     * Called when the user selects a menu command.
     */
    public final void commandAction(Command selected, Displayable screen)
    {
        if (selected == closeCmd)
        {
            // The list index minus one is written back to the select box: index 3 stores 2, and
            // index 0 leaves the selection unchanged. The popup entries are then released and this
            // widget is put back.
            int item = super.list.selectedIndex;
            if (item - 1 >= 0)
            {
                setCurrentIndex(item - 1);
            }
            super.list.releaseItems();
            super.list.addItem(this);
            setActive(true);
            return;
        }
        if (selected == backCmd)
        {
            runAction(0);
            return;
        }
        // While this widget has focus, select means refresh. Otherwise it restores the list,
        // reactivates, and hands the display back to the current screen.
        if (selected == selectCmd)
        {
            if (super.focused)
            {
                runAction(1);
                return;
            }

            super.list.releaseItems();
            super.list.addItem(this);
            setActive(true);

            Display display = Screen3.getDisplay();
            Screen3.getCurrentScreen().attach(display);
            return;
        }
        // Each remaining command maps to one runAction code; openCmd also shows the popup once the
        // options are loaded.
        if (selected == toggleCmd)
        {
            runAction(7);
            return;
        }
        if (selected == stopCmd)
        {
            runAction(8);
            return;
        }
        if (selected == reloadCmd)
        {
            runAction(6);
            return;
        }
        if (selected == editCmd)
        {
            runAction(4);
            return;
        }
        if (selected == openCmd)
        {
            runAction(5);
            showItems();
            return;
        }
        if (selected == pasteCmd)
        {
            runAction(2);
            return;
        }
        if (selected == moveCmd)
        {
            runAction(3);
            return;
        }
        if (selected == okCmd)
        {
            // editBox must already exist, so okCmd only arrives from the box built in showEditBox.
            // A null string leaves the item's text unchanged.
            String text = editBox.getString();
            if (text != null) 
            {
                saveEditText(text);
            }
            setActive(true);

            Display display = Screen3.getDisplay();
            Screen3.getCurrentScreen().attach(display);
        }
    }
	
    /**
     * Shows or hides a command when rendering the menu
     */
    private void setCommandVisible(Command command, boolean show)
    {
        // Showing goes through addCommand, while hiding goes through the widget's hideCommand
        // rather than removeCommand.
        if (show)
        {
            addCommand(command);
        }
        else
        {
            hideCommand(command);
        }
    }

    /**
     * Sets the menu state.
     * Shows the browser commands that match the state.
     */
    public final void setMenuState(int id)
    {
        // Clears the browser group, then state 7 shows only toggleCmd. Any other state is read as
        // bit flags: bit 0 swaps backCmd for selectCmd, bit 3 adds stopCmd unless scrollHidden,
        // and bits 1 and 2 must both be set for reloadCmd. State 6 shows back and reload, and 1
        // shows select only. The initial -1 has every bit set, so select, stop and reload all
        // show.
        menuState = id;
        setEditCommands(false);

        switch (menuState)
        {
            case 7:
                setCommandVisible(toggleCmd, true);
                break;
            default:
                removeCommand(toggleCmd);
                if (!backHidden)
                {
                    setCommandVisible(backCmd, true);
                }
                if (((menuState & (1 << 0)) == (1 << 0)))
                {
                    removeCommand(backCmd);
                    setCommandVisible(selectCmd, true);
                }
                if (((menuState & (1 << 3)) == (1 << 3)))
                {
                    if (!scrollHidden)
                    {
                        setCommandVisible(stopCmd, true);
                    }
                }
                if (((menuState & ((1 << 1) | (1 << 2))) == ((1 << 1) | (1 << 2))))
                {
                    setCommandVisible(reloadCmd, true);
                }
                break;		
        }
        ListMenu menu;
        
        // The handler is refreshed only when the list and its command handler both exist.
        if ((menu = (ListMenu)super.list) != null && 
            menu.commandHandler != null)
        {
            menu.commandHandler.refresh();
        }
    }
	
    /**
     * Notify the menu that the page has
     * changed its content action type.
     */
    public final void setActionState(int id)
    {
        // Clears the content group, then ids 5, 4, 3 and 2 each show one command. Selecting that
        // command runs the same numbered action in runAction; any other id leaves the group empty.
        actionState = id;
        setEditCommands(true);
        switch (actionState)
        {
            case 5:
                setCommandVisible(this.openCmd, true);
                break;
            case 4:
                setCommandVisible(this.editCmd, true);
                break;
            case 3:
                setCommandVisible(this.moveCmd, true);
                break;
            case 2:
                setCommandVisible(this.pasteCmd, true);
                break;
        }
        ListMenu menu;
        
        if ((menu = (ListMenu)super.list) != null && 
            menu.commandHandler != null)
        {
            menu.commandHandler.refresh();
        }
    }
	
    /**
     * true removes the content commands and false removes the browser commands; closeCmd and okCmd
     * belong to neither group.
     */
    private void setEditCommands(boolean bool)
    {
        if (bool)
        {
            removeCommand(this.editCmd);
            removeCommand(this.openCmd);
            removeCommand(this.pasteCmd);
            removeCommand(this.moveCmd);
        }
        else
        {
            removeCommand(this.backCmd);
            removeCommand(this.selectCmd);
            removeCommand(this.stopCmd);
            removeCommand(this.reloadCmd);
            removeCommand(this.toggleCmd);
        }
    }
}
