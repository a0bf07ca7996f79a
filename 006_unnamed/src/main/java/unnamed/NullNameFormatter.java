package unnamed;

/** The formatter of a task that sends no text of its own: an empty text. */
public final class NullNameFormatter implements EntryFormatter {

    public final StringBuffer formatEntry(GeoPoint point, int selectedIndex) {
        return new StringBuffer();
    }
}
