package unnamed;

import javax.microedition.pim.Contact;

/**
 * The base of NavigationScreen, a choice made step by step (what to send, from the contacts or
 * typed, which of a contact's numbers or addresses, which text): the step shown (state), the
 * entries of the first steps (items) and the one chosen (currentItem), the contacts offered
 * (options) and the field read from them (a number, 115, or an e-mail address, 103), the
 * recipient chosen (getResult) and the text. What the finished choice does is the concrete
 * screen's (finishSelection); nothing in the program makes one.
 */
public abstract class NavigationBase extends BaseScreen {

    /** An entry to choose: kind 10 opens a download, disabled asks for a text, hasChild goes on to a text, flag 1 takes an e-mail address. */
    public static class Entry {
        public int kind;
        public boolean disabled;
        public boolean hasChild;
        public int flag;
    }

    public int state;
    /** Whether the choice ends with the recipient (else a text is chosen next). */
    public boolean confirmed = true;
    public Entry[] items;
    public Entry currentItem;
    public Contact[] options;
    private Contact contact;
    private int sendMode;
    private int field = 115;
    private String result;
    public String text;

    /** Goes to the step. */
    public final void dispatchAction(int step) {
        state = step;
    }

    /** The way chosen in the first step. */
    public final void handleBack(int mode) {
        sendMode = mode;
        confirmed = true;
    }

    public final int currentMode() {
        return sendMode;
    }

    /** The field of the contacts offered: a number (115) or an e-mail address (103). */
    public final void showMessage(int contactField) {
        field = contactField;
    }

    public final int getKeyIndex() {
        return field;
    }

    public final void setCurrentOptions(Contact chosen) {
        contact = chosen;
    }

    public final Contact currentOptions() {
        return contact;
    }

    public final void setSelectedText(String recipient) {
        result = recipient;
    }

    public final String getResult() {
        return result;
    }

    public final void showText(String chosen) {
        text = chosen;
    }

    public final void show(ActionItem dialog) {
        showDialog(dialog);
    }

    /** Does what was chosen. */
    public abstract void finishSelection();
}
