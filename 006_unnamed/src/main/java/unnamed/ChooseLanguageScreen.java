/*
 * Builds a list screen from the current route's step elements, each entry holding an element's
 * text and road icon, and keeps one entry marked as the current one with Theme.STYLE_CURRENT. show
 * fills the list in reverse order. resetSelection then marks the current entry and registers the
 * screen as the worker's listener, and handleBack unregisters it. onShutdown recomputes the
 * current entry from menu.currentLinkRef and restyles the old and new entries. The list's
 * canScroll override restyles entries as focus moves and records in selectionChanged whether focus
 * sits on the current entry, which decides whether onShutdown moves the focus along.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class ChooseLanguageScreen extends GameScreen
{
    public Command backCommand;
    public Command exitCommand;
    public Command okCommand;
    private SelectionScreen languageList;
    /**
     * Reused scratch buffer for element text; it is cleared before each use so labels never run
     * together.
     */
    public StringBuffer textBuffer;
    /**
     * List index of the entry styled as current; it goes negative when the list is empty.
     */
    public int selectedIndex;
    /**
     * The entry that was current at the last change, or -1 after resetSelection so the next update
     * always takes the change path.
     */
    public int previousIndex;
    /**
     * The label the previous entry had when it became current; it is put back when that entry
     * loses the role.
     */
    private String previousLabel;
    /**
     * True while list focus is on the current entry; only then does onShutdown move focus to
     * follow a new current entry.
     */
    private boolean selectionChanged;

    public ChooseLanguageScreen()
    {
        backCommand = new CommandAdapter(Strings.back, this);
        exitCommand = new CommandAdapter(Strings.exit, this);
        // The anonymous command's run passes 2 to openScreen through navigate.
        new ActionCommand(stringTable.lookupString((short)700), 1, 3)
        {

            public final void run()
            {
                navigate(ChooseLanguageScreen.this, 2);
            }
        };
        okCommand = new CommandAdapter(Strings.ok, this);
        textBuffer = new StringBuffer(128);
        selectedIndex = 0;
        previousIndex = 0;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
            goBack();
        else
        if(command == okCommand)
            confirmSelection();
        else
        if(command == exitCommand)
            appContext.runner.stop();
    }

    public final void setMode(int i)
    {
        mode = i;
    }

    public final void show(Display display)
    {
        languageList = new SelectionScreen(new TextItem(stringTable.lookupString((short)24)), 3, true, Theme.LIST_MODE)
        {

            // Compares the focused index before and after the inherited scroll and restyles the
            // two entries only when focus actually moved; the inherited result is returned
            // unchanged.
            public final boolean canScroll(int i, int j)
            {
                int k = getSelectedIndex();
                boolean flag = super.canScroll(i, j);
                int l = getSelectedIndex();
                if(k != l)
                {
                    String s = getText(k);
                    Image image = getImage(k);
                    // The entry losing focus goes back to the current style if it is the current
                    // entry, otherwise to the default style.
                    if(k == ChooseLanguageScreen.this.selectedIndex)
                        set(k, s, image, Theme.STYLE_CURRENT);
                    else
                        set(k, s, image, Theme.STYLE_DEFAULT);
                    s = getText(l);
                    image = getImage(l);
                    // An entry gaining focus keeps the current style and turns following on when
                    // it is the current entry; any other entry gets the focused style and
                    // following stops.
                    if(l == ChooseLanguageScreen.this.selectedIndex)
                    {
                        set(l, s, image, Theme.STYLE_CURRENT);
                        setDirty(ChooseLanguageScreen.this, true);
                    } else
                    {
                        getLanguageList(ChooseLanguageScreen.this).set(l, s, image, Theme.STYLE_FOCUSED);
                        setDirty(ChooseLanguageScreen.this, false);
                    }
                }
                return flag;
            }

        };
        // Screen3's removeCommand shows a command (its two names are the other way round)
        languageList.removeCommand(backCommand);
        languageList.removeCommand(okCommand);
        languageList.setSelectCommand((Command) null);
        Route route = appContext.session;
        Object elements;
        // With no step elements the list keeps only its title, and resetSelection computes a
        // negative index and styles nothing.
        if((elements = route.stepElements()) != null)
        {
            // A blank entry goes in first and every element is inserted at the front, so the blank
            // ends up last and is removed after the loop. Inserting at index 0 also reverses the
            // order: elements A, B, C give C, B, A.
            languageList.append("", null);
            while(((Enumeration) (elements)).hasMoreElements()) 
            {
                TextElement element = (TextElement)((Enumeration) (elements)).nextElement();
                textBuffer.setLength(0);
                element.appendText(textBuffer);
                String s = textBuffer.toString();
                Image image = stringTable.getRoadIcon(element);
                languageList.insert(0, s, image, Theme.STYLE_DEFAULT);
            }
            languageList.delete(languageList.getSize() - 1);
        }
        // Marks the current entry before the list is shown.
        resetSelection();
        languageList.showOn(display);
    }

    public final boolean handleBack()
    {
        // Stops focus-following and detaches this screen from the worker before leaving.
        selectionChanged = false;
        worker.setListener(null);
        return true;
    }

    public final void onShutdown()
    {
        SelectionScreen selectionscreen;
        if((selectionscreen = languageList) == null)
        {
            return;
        } else
        {
            // Because the list is reversed, the route's first element sits at the bottom. When the
            // session is not the menu's route, the bottom entry is taken; otherwise lineIndex
            // counts up from it, so size 5 and lineIndex 1 give index 3.
            selectedIndex = appContext.session != menu.route ? selectionscreen.getSize() - 1 : (selectionscreen.getSize() - 1) - menu.currentLinkRef.lineIndex;
            // This is negative for an empty list or for a lineIndex past the top; nothing is
            // restyled then.
            if(selectedIndex < 0) {
                return;
            }
            // move the list focus along when the current item has changed
            if(selectionChanged && previousIndex != selectedIndex) {
            	int neighbor;
                // The neighbour lies one step past the new current entry in the direction of
                // travel (moving from 2 to 3 gives 4). It is selected first, if it exists, before
                // selection settles on the current entry. After resetSelection previousIndex is
                // -1, so the neighbour equals the size, is out of range and is skipped.
                if((neighbor = selectedIndex + (previousIndex < selectedIndex ? 1 : -1)) >= 0 && neighbor < selectionscreen.getSize()) {
                    selectionscreen.setItemSelected(neighbor, true);
                }
                if(selectedIndex < selectionscreen.getSize()) {
                    selectionscreen.setItemSelected(selectedIndex, true);
                }
            }
            
            // When the current entry is unchanged, only its label is refreshed: from the live link
            // text when the menu has a route, otherwise kept as is. The previous-entry fields are
            // left alone.
            if(previousIndex == selectedIndex) {
            	String displayLabel;
                if(menu.route != null) {
                    textBuffer.setLength(0);
                    menu.currentLinkRef.appendText(textBuffer);
                    displayLabel = textBuffer.toString();
                } else {
                	displayLabel = selectionscreen.getText(selectedIndex);
                }
                if(selectedIndex < selectionscreen.getSize()) {
                	Image liconImg = selectionscreen.getImage(selectedIndex);
                	selectionscreen.set(selectedIndex, displayLabel, liconImg, Theme.STYLE_CURRENT);
                }
                return;
            } 
            // The former current entry gets back its saved label and the default style; after
            // resetSelection previousIndex is -1 and the bounds check skips this step.
            if(previousIndex >= 0 && previousIndex < selectionscreen.getSize()) {
            	Image previousImg = selectionscreen.getImage(previousIndex);
            	selectionscreen.set(previousIndex, previousLabel, previousImg, Theme.STYLE_DEFAULT);
            }
            // keep following the current item only while it is the focused one
            selectionChanged = selectedIndex == selectionscreen.getSelectedIndex();
            previousIndex = selectedIndex;
            // Saved before any later relabelling of this entry, so restoring it puts back the
            // list's own text.
            previousLabel = selectionscreen.getText(previousIndex);
            return;
        }
    }

    private void resetSelection()
    {
        previousIndex = -1;
        // Provisional; onShutdown recomputes it at once.
        selectedIndex = languageList.getSize() - 1;
        selectionChanged = true;
        // With previousIndex at -1 this always takes the change path, styling the current entry
        // and moving focus to it.
        onShutdown();
        worker.setListener(this);
    }

    public final void setImage(int i)
    {
        Image laneIcon = stringTable.getLaneIcon(i);
        // The cast relies on show having built the list with a TextItem title; languageList is
        // null until show runs.
        languageList.setImage(((TextItem)languageList.title).text, laneIcon);
    }

    public static void navigate(ChooseLanguageScreen chooselanguagescreen, int i)
    {
        chooselanguagescreen.openScreen(i);
    }

    public static boolean setDirty(ChooseLanguageScreen chooselanguagescreen, boolean flag)
    {
        return chooselanguagescreen.selectionChanged = flag;
    }

    public static SelectionScreen getLanguageList(ChooseLanguageScreen chooselanguagescreen)
    {
        return chooselanguagescreen.languageList;
    }
}
