package unnamed;

/**
 * Data source for list items that carry a bitmask of flags.
 */
public interface ListItem2 extends DataSource {

    /**
     * Adds one or more flags to this item and returns the combined
     * mask. Existing flags are preserved —
     * the new bits are ORed in.
     *
     * @param newFlags the flags to add
     * @return the combined flags value after addition
     */
    public abstract int addFlags(int newFlags);

    /**
     * Returns the bitmask of flags set on this item.
     *
     * @return the flags integer
     */
    public abstract int getFlags();

    /**
     * Returns the path to the item's display icon.
     *
     * @return the image path
     */
    public abstract String getImagePath();

    /**
     * MainMenuScreen2 uses this to pick an item's commands and to gate the flag-based ones.
     */
    public abstract boolean isVisible();

    public abstract String getDetail();

}
