package unnamed;

/** A name of a map file's sorted name index and its place in it (TextSearch's bounds). */
public class Probe {
    public int index;
    String text = "";

    public final void captureFrom(TextCursor cursor) {
        this.copyFrom(cursor);
    }

    public final void copyFrom(Probe other) {
        this.index = other.index;
        this.text = other.text;
    }

    public final String getText() {
        return this.text;
    }

    /** Whether this name sorts before the query. */
    public final boolean matches(String query) {
        return this.text.compareTo(query) < 0;
    }

    /** Whether the query sorts before the probe's name. */
    public static boolean matchesText(String query, Probe probe) {
        return query.compareTo(probe.text) < 0;
    }
}
