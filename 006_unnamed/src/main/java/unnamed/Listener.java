package unnamed;

/**
 * Told when the selected item of a screen's list is activated.
 */
public interface Listener {
    void onActivated();
}
