package unnamed;

/**
 * Told by a list screen's text input (TextInputField) that its text changed.
 */
public interface ItemListener {
    void onSearchTextChanged(Component2 item);
}
