package unnamed;

/**
 * The activation step of this build (Installer): the services' news page comes back after the
 * server's limits (AppContext's grid fields, 0 for none): so many days (ten-thousandths of a
 * day, AppContext.buildNumber's unit) or so many runs (AppContext.writeCount, one a run) since
 * the page was last shown; after the longest limit the user terms come back instead. Showing a
 * page starts the counts again (NavigationHost.onFirstPageShown).
 */
public final class TimedActivation implements ActivationCheck {

    private static final int DAY = 10000;

    private final NavigationHost panel;
    private final int dayLimit;
    private final int runLimit;
    private final int termsLimit;
    private final int runs;
    private final int elapsed;
    private boolean done;

    public TimedActivation(NavigationHost panel, int dayLimit, int runLimit, int termsLimit, int runs, int elapsed) {
        this.panel = panel;
        this.dayLimit = dayLimit;
        this.runLimit = runLimit;
        this.termsLimit = termsLimit;
        this.runs = runs;
        this.elapsed = elapsed;
    }

    private boolean termsDue() {
        return termsLimit > 0 && elapsed >= termsLimit * DAY;
    }

    public final boolean isOpen() {
        if (done) {
            return false;
        }
        return termsDue() || (dayLimit > 0 && elapsed >= dayLimit * DAY) || (runLimit > 0 && runs >= runLimit);
    }

    public final boolean isClosed() {
        done = true;
        if (termsDue()) {
            panel.showUserTermsPage();
        } else {
            panel.showLatestNews(true);
        }
        panel.onFirstPageShown();
        return false;
    }
}
