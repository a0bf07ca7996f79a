package unnamed;

/**
 * The base of the search result lists ResultListScreen and SearchResultsScreen (screen 27; abstract:
 * nothing makes them yet). The hits of the search (AppContext.lastRequest: itemCount on the server,
 * storedCount of them fetched) are shown ten to a page, from the hit at cursor; a row after the
 * page's hits stands for the next hits. Choosing that row turns the page (advance), asking the server
 * for more hits (the progress screen, as for more search results) when the next page is not fetched.
 */
public abstract class ValueSelector extends BaseScreen {

    /** The hits on a page. */
    public static final int PAGE_ROWS = 10;

    /** The first hit the page shows. */
    public int cursor;
    /** The hits the server has and the hits fetched. */
    public int itemCount;
    public int storedCount;
    /** Where the hits of the current heading begin. */
    public int start;
    /** The page is to be built again (new hits came in). */
    public boolean reloadPending;
    /** The headings before and after the first hit of the results' second part. */
    public String currentTag;
    public String altTag;

    /** The row chosen on the page (0 the first hit shown). */
    public abstract int getRow();

    /** Builds the page again from cursor. */
    public abstract void refreshPage();

    public abstract void setHeader(String header);

    public abstract void setTitle(String title);

    /** Whether there are hits and a row is chosen. */
    public boolean isAvailable() {
        return storedCount > 0 && getRow() >= 0;
    }

    /** The chosen row turns the page when it is the row after the page's hits: true when it did. */
    public boolean advance() {
        int hits = Math.min(PAGE_ROWS, storedCount - cursor);
        if (getRow() < hits || cursor + PAGE_ROWS >= itemCount) {
            return false;
        }
        cursor += PAGE_ROWS;
        if (cursor >= storedCount) {
            app.state = 25;
            navigator.dispatch(13, true);
        } else {
            reloadPending = true;
        }
        return true;
    }

    public final void showScreen(ActionItem dialog) {
        showDialog(dialog);
    }
}
