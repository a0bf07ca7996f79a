package unnamed;

/**
 * The host of the web pages (WebPage): their labels, the url schemes it
 * handles itself, its start page and where a page name leads.
 */
public interface Navigator {
    String getLabel(int index);

    String[] getSchemes();

    String getIndexUrl();

    void reloadPage();

    boolean handleUrl(String url);

    void showPage(String pageName);
}
