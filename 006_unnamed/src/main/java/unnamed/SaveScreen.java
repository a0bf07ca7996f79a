/*
 * Base screen for saving the current app.source as a record in the FavoritesSource cache.
 * startSaveFlow fills the subclass form from the source once the tracker has started, or otherwise
 * shows a dialog and raises the tracker's priority. trySave checks state and input, creates the
 * record and reports each outcome in a dialog, while confirmExit offers to save when the form
 * differs from the source. Subclasses supply the form through the abstract accessors.
 */
package unnamed;

public abstract class SaveScreen extends BaseScreen {
    /**
     * recordId and recordIndex come from the source's getIndex and getSize in prepareRecord; they
     * are passed to create and used for the published Coordinate.
     */
    private int recordId;
    private int recordIndex;
    private FavoritesSource pageCache;
    private TaskQueue3 connectionState;
    private ForwardingListener refreshTask;
    private String[][] pageRows;
    /**
     * Set by a successful trySave; retryAction acts only while it is true, and resetSaved clears
     * it before saving again.
     */
    private boolean saved;
    public Callback saveAction;
    public Callback replaceAction;
    public Callback retryAction;

    public SaveScreen() {
        this.refreshTask = null;
        // Saves and leaves only on success; it calls the inherited confirmExit directly, so the
        // change check is not repeated.
        this.saveAction = new Callback() {
            public final void run() {
                if (trySave()) {
                    SaveScreen.super.confirmExit();
                }
            }
        };
        // Leaves without saving unless the navigator has something pending for 0.
        this.replaceAction = new Callback() {
            public final void run() {
                if (!navigator.hasPending(0)) {
                    SaveScreen.super.confirmExit();
                }
            }
        };
        // After a save it leaves unless something is pending, and in phase 2 also publishes a
        // Coordinate of recordId and recordIndex with lane icon 3 to the renderer. Before a save
        // it does nothing.
        this.retryAction = new Callback() {
            public final void run() {
                if (saved) {
                    if (!navigator.hasPending(0)) {
                        SaveScreen.super.confirmExit();
                    }
                    if (phase == 2) {
                        ResultSink resultSink = app.renderer;
                        resultSink.publish(new Coordinate(recordId, recordIndex),
                                strings.getLaneIcon(3), false, 3);
                    }
                }
            }
        };
        this.connectionState = app.tracker;
    }

    /**
     * With the tracker started the form is filled now; otherwise a dialog built with the retry and
     * finish actions is shown, the tracker's priority is set to 10 and the form stays unfilled.
     */
    public final void startSaveFlow() {
        if (this.connectionState.started) {
            this.prepareRecord();
            return;
        }
        String title = strings.lookupString((short) 69);
        String message = strings.lookupString((short) 800);
        Limits settings = ServiceLocator.getInstance().getSettings();
        this.showDialog(ObjectFactory.getInstance().create(title, message, settings, this.getRetryAction(),
                this.getFinishAction(), false));
        connectionState.setPriority2(10);
    }

    /**
     * Must run before any save, since trySave reads the pageCache set here. Rows come from a
     * ResourceRecord's table or a ListItem's extras; other sources have none.
     */
    private void prepareRecord() {
        this.pageCache = FavoritesSource.getSource();
        DataSource dataSource = app.source;
        this.pageRows = null;
        if (dataSource instanceof ResourceRecord) {
            this.pageRows = ((ResourceRecord) dataSource).table;
        } else if (dataSource instanceof ListItem) {
            this.pageRows = ((ListItem) dataSource).extras;
        }
        String recordText = dataSource.getTitle();
        // With fallbackFlag set and the title already used, a number is appended: "Home" and "Home
        // #2" taken gives "Home #3"; the trim applies only to this numbered form.
        if (app.fallbackFlag && this.pageCache.containsName(recordText)) {
            String base = new StringBuffer().append(recordText.trim()).append(" #").toString();
            int count = 2;
            StringBuffer sb;
            recordText = new StringBuffer()
                    .append(base)
                    .append(Integer.toString(count))
                    .toString();
            while (this.pageCache.containsName(recordText)) {
                sb = new StringBuffer().append(base);
                count++;
                recordText = sb.append(Integer.toString(count)).toString();
            }
        }
        this.setRecordName(recordText);
        this.setTitle(dataSource.getSubtitle());
        if (this.pageRows != null) {
            for (int i = 0; i < this.pageRows.length; i++) {
                // Each row needs at least three columns: label, value, and a flag where
                // "dont_show" hides the row.
                if (!this.pageRows[i][2].equals("dont_show")) {
                    this.addRow(this.pageRows[i][0], this.pageRows[i][1]);
                }
            }
        }
        this.recordId = dataSource.getIndex();
        this.recordIndex = dataSource.getSize();
    }

    public final void resetSaved() {
        this.saved = false;
        this.trySave();
    }

    /**
     * When the form differs from the source, asks whether to save, with saveAction and
     * replaceAction as the answers; otherwise leaves at once.
     */
    public final void confirmExit() {
        if (this.isRecordChanged()) {
            String title = strings.lookupString((short) 18);
            String message = strings.lookupString((short) 19);
            this.showDialog(ObjectFactory.getInstance().create(title, message, this.saveAction,
                    this.replaceAction, false));
        } else {
            super.confirmExit();
        }
    }

    /**
     * Compares the selected index text to the source's title and the record name to its subtitle;
     * either difference counts as a change.
     */
    private boolean isRecordChanged() {
        DataSource dataSource = app.source;
        String currentIndex = this.getSelectedIndex();
        String currentName = this.getRecordName();
        if (!currentIndex.equals(dataSource.getTitle())
                || !currentName.equals(dataSource.getSubtitle())) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a record was created. Refused cases, each with its own message:
     * pageCache logged in, an empty selected index, or a ListItem source the cache rejects. On
     * success a ListItem source also gets the record as app.pendingRecord, and the record is
     * handed to setFallback.
     */
    private boolean trySave() {
        if (this.pageCache.loggedIn) {
            String title = strings.lookupString((short) 69);
            String message = strings.lookupString((short) 306);
            this.showDialog(ObjectFactory.getInstance().create(title, message, this.retryAction, false));
            return false;
        } else {
            String index = this.getSelectedIndex();
            String name = this.getRecordName();
            // A null name is saved as empty, while an empty index is refused below.
            if (name == null) {
                name = "";
            }
            if (isNonEmpty(index)) {
                ListItem record;
                DataSource dataSource = app.source;
                if ((dataSource instanceof ListItem) && !this.pageCache.isValid((ListItem) dataSource)) {
                    String title = strings.lookupString((short) 20);
                    String message = strings.lookupString((short) 311);
                    this.showDialog(ObjectFactory.getInstance().create(title, message, this.retryAction, true));
                    return false;
                } else {
                    record = this.pageCache.create(index, name, this.recordId, this.recordIndex, this.pageRows);
                    if (dataSource instanceof ListItem) {
                        app.pendingRecord = record;
                    }
                    this.saved = true;
                    String title = strings.lookupString((short) 430);
                    String message;
                    // The success message depends on fallbackFlag, read before setFallback is
                    // called.
                    if (app.fallbackFlag) {
                        message = strings.lookupString((short) 680);
                    } else {
                        message = strings.lookupString((short) 679);
                    }
                    app.setFallback(record, false);
                    this.showDialog(ObjectFactory.getInstance().create(title, message, this.retryAction, false));
                    return true;
                }
            } else {
                String title = strings.lookupString((short) 20);
                String message = strings.lookupString((short) 22);
                this.showDialog(ObjectFactory.getInstance().create(title, message, this.retryAction, false));
                return false;
            }
        }
    }

    private static boolean isNonEmpty(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Created once and cached, so every dialog shares one listener; after forwarding it dispatches
     * 6 to the navigator.
     */
    private Callback getRetryAction() {
        if (this.refreshTask != null) {
            return this.refreshTask;
        }
        return this.refreshTask = new ForwardingListener(this.connectionState) {
            public final void run() {
                super.run();
                BaseScreen.navigator.dispatch(6, false);
            }
        };
    }

    /**
     * A new action on each call; it leaves through the inherited confirmExit without the change
     * check.
     */
    private Callback getFinishAction() {
        return new BaseAction() {
            public final void run() {
                SaveScreen.super.confirmExit();
            }
        };
    }

    public abstract void setRecordName(String name);

    public abstract String getSelectedIndex();

    public abstract void setTitle(String title);

    public abstract String getRecordName();

    public abstract void addRow(String label, String value);
}
