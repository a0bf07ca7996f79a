package unnamed;

/**
 * The soft key labels of the toolkit, read from the string table once it is
 * loaded (Installer): the widgets label their commands with them (the drop
 * down's OK/Cancel, the text editor's OK/Cancel).
 */
public final class InputEvent {

    public final String okLabel;
    public final String cancel;
    public final String cancelLabel;
    public final String ok;
    public final String menu;

    public InputEvent(String okLabel, String cancel, String cancelLabel, String ok, String menu) {
        this.okLabel = okLabel;
        this.cancel = cancel;
        this.cancelLabel = cancelLabel;
        this.ok = ok;
        this.menu = menu;
    }
}
