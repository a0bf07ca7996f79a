package unnamed;

public final class SearchResult {

    private final Command2[] items;
    public final int count;
    public final String label;

    /**
     * Creates a SearchResult with the given items array, count, and label.
     */
    public SearchResult(Command2[] items, int count, String label) {
        // The array is kept as given. getItem checks neither count nor bounds, so an index past
        // the array throws.
        this.items = items;
        this.count = count;
        this.label = label;
    }

    /**
     * Returns the item at the given index.
     */
    public final Command2 getItem(int index) {
        return items[index];
    }
}
