package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Screen listing the current search results.
 */
public final class SearchScreen extends FormScreen {

    /** The current search results. */
    private RecordKey[] results;

    private FilterableListScreen resultsList;

    public SearchScreen() {
    	resultsList = new FilterableListScreen(new TextItem(StringTable.get((short) 16)), okCommand, Theme.screenStyle);
    	resultsList.addCommand(backCommand);
        resultsList.addCommand(okCommand);
        resultsList.filterEnabled = true;
    }

    public final void show(Display display) {
    	this.resultsList.show(display);
    }


    /**
     * Handles command actions for this screen.
     *
     * <p>OK: selects the highlighted result.</p>
     *
     * <p>Back: navigates to the target screen.</p>
     *
     * @param command  the command action event
     * @param canvas  the display surface
     */
    public final void commandAction(Command command, Displayable canvas) {
        if (command == this.okCommand) {
            if (this.results != null) {
                // The list row index is used directly as the results index, so list rows must
                // match results one to one. With null results only the placeholder row exists, and
                // OK does nothing.
                this.selectResult(this.results[this.resultsList.getSelectedIndex()]);
            }
        }
         else if (command == this.backCommand) {
            this.navigator.dispatch(this.target, false);
        }
    }

    /**
     * Populates the list with search results.
     *
     * <p>Each result is added as a text label.</p>
     *
     * @param data  the search results, or null if there are none
     */
    private void showResults(RecordKey[] data) {
    	Backgrounds.setBackground(this.resultsList, "/search.png");
        if (data == null) {
            // Null results show one message row instead of entries.
            this.resultsList.addText(StringTable.get((short)253), (Component) null);
        } else {
            for (int i = 0; i < data.length; ++i) {
            	TextLabel item = new TextLabel(null, data[i].label, Theme.labelStyle);
            	item.focusState = 3;
                this.resultsList.addItem(item);
            }
        }
    }

    public final boolean hasBackKey() {
        return true;
    }

    /**
     * Loads this screen's content.
     *
     * <p>Retrieves saved search results and repopulates the list.</p>
     *
     * @return true
     */
    public final boolean load() {
        // Results come from app.options and may be null, which selects the placeholder row.
        this.results = app.options;
        this.showResults(this.results);
        this.resetSearchField();
        return true;
    }
    
    /**
     * The field holds app.query while focus moves to it and is left empty afterwards.
     */
    private void resetSearchField() {
    	this.resultsList.searchField.setText(app.query);
    	this.resultsList.setFocus(this.resultsList.searchField);
    	
    	this.resultsList.searchField.setText("");
    }

    /**
     * Sets the icon shown on the list's title.
     *
     * @param commandId the id of the image to display
     */
    public final void setImage(int commandId) {
        Image image = StringTable.getImage(commandId);
        this.resultsList.setItemIcon(((TextItem) this.resultsList.title).text, image);
    }

}
