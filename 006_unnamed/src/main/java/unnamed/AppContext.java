/*
 * Holds the application's shared runtime state in one instance that create builds and getInstance
 * returns: search inputs and history, the recent-items list, the active language, service and
 * activation data, routing and view settings, and links to the renderer, network state and
 * guidance engine. The constructor builds the filtered language list and wires the network state,
 * tracker and renderer. It then lets Preferences load stored values and settles the language and
 * its numeric ID before opening the image cache. Settings are persisted one integer key at a time
 * through readField and writeField, and readState reads a fixed run of those keys. Several setters
 * also push the new value to the renderer, the view, the sound conductor or the unit formatter.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;

import wmmg.MIDletBoot;

public final class AppContext {

    // ── Singleton ─────────────────────────────────────────────────────────

    private static AppContext instance;

    /**
     * Returns null until create has run once, so any caller that runs before construction gets no
     * instance.
     */
    public static AppContext getInstance() {
        return instance;
    }

    // ── Header state ──────────────────────────────────────────────────────

    private boolean headerSent = false;
    /**
     * Queued as a header record with tag 11 while titleSet is false; readField key 0x17 can
     * restore it from storage.
     */
    private String customTitle;
    /**
     * Once setCustomTitle has run, writeHeader queues neither the title record nor the empty
     * notice.
     */
    private boolean titleSet = false;

    /** Queue receiving the header records built by {@link #writeHeader(boolean)}. */
    public final TaskQueue outbox;

    /**
     * May be null, in which case getStyleSheet falls back to PlaceCategory.getCurrent().
     */
    public PlaceCategory styleSheet;
    public boolean ready;
    public Vector entries;

    // ── Search state ──────────────────────────────────────────────────────

    /** Search history (up to 20 entries). */
    public ItemList2 history;
    /**
     * setSelectedOption rejects null, and setOptions picks this from options by the persisted hash
     * in selectedId.
     */
    public RecordKey selectedOption;
    /**
     * Set to the request that buildRequest returned most recently; a call that finds no data
     * leaves it unchanged.
     */
    public ItemSlots lastRequest;
    public String query;
    public String nameFilter;
    /**
     * Cleared by setPendingRoute whenever a non-null route is given.
     */
    public boolean hasBackup = false;
    /**
     * Filled by resolveCurrentItem; when set, it supplies the category name and rank to
     * buildRequest and to writeField keys 0x15 and 0x30.
     */
    public MapIcon currentItem = null;
    /**
     * Index read from storage under key 0x30 and consumed by resolveCurrentItem: -2 means nothing
     * is pending, -1 means take the first recent item, and 0 or more is matched against the rank
     * of each entry in allItems.
     */
    private int pendingIndex = -2;
    public Extension extension;
    public Route session;
    public int status = 0;
    /** The route planner asks for a place: the one the user picks is its origin (1) or destination (2); 0 none. */
    public int mode;
    /**
     * Created lazily by getController; getBackAction and getNavSession return null until then.
     */
    private ViewController controller;

    // ── Infrastructure ────────────────────────────────────────────────────

    public final LaneIconLoader device;
    /**
     * setPendingRoute and openMobileShop call into this without a null check, so it must be
     * assigned before either runs.
     */
    public CommandDispatcher screen;
    public final ServerClient resources;

    /**
     * readField key 0 reads these two values, but writeField key 0 stores the renderer's current
     * values rather than these fields.
     */
    public int sessionKeyA = 583086881;
    public int sessionKeyB = 27385917;
    /**
     * Stored under key 1 from renderer.getScale() and read back into this field.
     */
    public double scale = 24000.0;
    /**
     * Same pattern: key 0x1f reads into this field but writes renderer.getLimit().
     */
    public int limit = 2;
    public ResultSink renderer;
    public boolean visible = true;
    public int state = 0;
    public int level = 15;
    public DataSource source;
    public String label = "";

    // ── Profile / service ─────────────────────────────────────────────────

    public SavedPlace profile;
    public String serviceCode;
    public String serviceUrl;
    public String serviceToken;
    public String serviceRegion;
    public boolean serviceFlag = false;

    // ── Locale ────────────────────────────────────────────────────────────

    public int languageId = -1;

    /**
     * Applied by selectLanguage when neither the boot language code nor the locale tag matches. It
     * is a new object, not the english entry of LANGUAGES, so indexOfLanguage compares by identity
     * and returns supportedLanguages.length while it is active.
     */
    private static final LocaleInfo DEFAULT_LANGUAGE =
            new LocaleInfo(LocaleInfo.english, "EN");

    /**
     * All language records known to the application.
     */
    private static final LocaleInfo[] LANGUAGES = {
            LocaleInfo.czech,
            LocaleInfo.danish,
            LocaleInfo.german,
            LocaleInfo.english,
            LocaleInfo.spanish,
            LocaleInfo.finnish,
            LocaleInfo.french,
            LocaleInfo.hungarian,
            LocaleInfo.italian,
            LocaleInfo.dutch,
            LocaleInfo.norwegian,
            LocaleInfo.polish,
            LocaleInfo.portuguese,
            LocaleInfo.russian,
            LocaleInfo.slovenian,
            LocaleInfo.swedish,
            LocaleInfo.turkish,
            LocaleInfo.create(
                    "US",
                    "eng_usa",
                    "English (US)",
                    60,
                    12,
                    "EN",
                    "us",
                    "us"
            ),
            LocaleInfo.cantoneseSimplified,
            LocaleInfo.cantoneseHongKong,
            LocaleInfo.mandarinSimplified,
            LocaleInfo.mandarinTraditional
    };

    /**
     * Languages from {@link #LANGUAGES} for which strings are available.
     * Populated once in the constructor via {@link #filterLanguages()}.
     */
    public final LocaleInfo[] supportedLanguages;

    /**
     * Active language. Defaults to {@link #DEFAULT_LANGUAGE} when nothing else matches.
     */
    public LocaleInfo language;

    /**
     * Passed to PositionSampler.setMode by setDisplayMode when the profile is flagged; it is
     * forced to 5 when the profile is flagged but not enabled.
     */
    public int displayMode = 0;
    /**
     * A value of 1 overrides both getRouteCostKey and getEffectiveMode; readField turns a stored 2
     * into 0.
     */
    public int variant;
    /**
     * Used as an index into routeCostKeys whenever variant is not 1, so it has to stay within 0 to
     * 2.
     */
    public int skin = 2;

    // ── Routing ───────────────────────────────────────────────────────────

    private String[] routeCostKeys = {"route_costB", "route_costA", "route_costC"};

    public int pageOffset = 0;

    /**
     * Read and written only under storage key 0x16 in this class.
     */
    private int pollMode = 1;

    public int retries = 0;

    // ── Navigation engine ─────────────────────────────────────────────────

    public GuidanceState engine;
    /**
     * Created by initEngine; setConfirmed mutes or unmutes it only once it exists.
     */
    private SoundConductor host;
    /**
     * getController passes whatever this holds at its first call to the ViewController, which is
     * null if initEngine has not yet run.
     */
    public RouteGuidance runner;

    public boolean autoSave = true;
    /**
     * 600,000 ms is ten minutes; it is persisted as a long under key 0x34.
     */
    public long idleTimeoutMs = 600_000L;
    public boolean allowCache = true;
    public boolean showHints = true;
    public boolean showTips = true;

    // ── Service / activation ──────────────────────────────────────────────

    public ActivationData serviceInfo;
    /**
     * Can be assigned only once, through setActivation.
     */
    public ActivationStateMachine activation;
    public String welcomeText = "";
    public RecordKey[] options;

    /** Persisted {@code hash} of the selected option. */
    private int selectedId = -1;

    /**
     * Besides being persisted under 0x0b, setConfirmed copies it to host.muted; readField key 0x0d
     * sets it true when the stored int is 0.
     */
    public boolean confirmed;
    /**
     * 0x3f sets the low six bits (decimal 63); it is persisted under key 0x10.
     */
    public int flags = 0x3f;
    public boolean showPreview = true;
    public boolean showIcons = true;

    public DataSource fallbackAction;
    public boolean fallbackFlag = false;
    /** The favourite an edit saved last (SaveScreen). */
    public ListItem pendingRecord;

    public int columns = 2;
    /**
     * When false, resetTimeout restores currentMode from savedMode.
     */
    public boolean autoLogin = true;

    // ── Mode / timeout ────────────────────────────────────────────────────

    private int savedMode = 1;
    /**
     * resetTimeout puts this back to 6.
     */
    public int timeout = 6;
    /**
     * getEffectiveMode returns this unless variant is 1, which gives 0; setCurrentMode and key
     * 0x1e set it together with savedMode.
     */
    public int currentMode = 1;

    public int gridWidth;
    public int gridHeight;
    public int gridDepth;
    public int buildNumber;
    /**
     * Incremented before each write under key 0x3b, so a stored 4 is written as 5 on the next
     * save.
     */
    public int writeCount;

    public String userName;
    public String userCode;

    /**
     * Field IDs handled by {@link #readField(int, DataInput)} and {@link #writeField(int, DataOutput)}.
     */
    public static final int[] SUPPORTED_FIELDS = {
            9, 10, 11, 14, 16, 29, 30, 31,
            0, 1, 27, 3, 4, 5, 6, 7, 8,
            19, 20, 22, 23, 24,
            46, 48,
            49, 50, 51, 52, 53, 54, 55,
            57, 58, 59, 60, 61, 62, 63, 64
    };

    // ── Contacts ──────────────────────────────────────────────────────────

    public Contact[] contacts;
    public byte contactType = 1;
    /**
     * formatContact reads every value of the field when this is 5 and a single value when it is 4;
     * any other value yields empty text.
     */
    private int contactSource = 4;
    /**
     * Makes formatContact read field 105 instead of 106.
     */
    private boolean useAltField = true;
    public Contact[] selectedContacts;

    /**
     * Built on first use by getPanel, which also asks bootstrap for its handle.
     */
    private NavigationHost panel;
    public RouteTable account;
    public MIDletBoot bootstrap;

    // ── Pending route ─────────────────────────────────────────────────────

    public long timestamp = -1L;
    /**
     * When non-null, buildRequest marks its history record as a route; clearPendingRoute resets it
     * together with timestamp.
     */
    public DataSource pendingRoute = null;

    /**
     * Searched by rank in resolveCurrentItem; setItems replaces it together with footer.
     */
    public MapIcon[] allItems = null;
    /**
     * Queued as the header record with tag 13.
     */
    private String footer = null;

    /** Persistent cache for category images. */
    public FileCache imageCache = null;

    /** Most-recent items (up to 5 entries). */
    public ItemList2 recent = new ItemList2(5);

    /**
     * Assigned at the end of the constructor, although the constructor has already handed the same
     * parameter to SavedState and StateTracker.
     */
    public WorkScheduler storage;
    public SavedState network;
    public StateTracker dispatcher;

    // ── View settings ─────────────────────────────────────────────────────

    public boolean showNotes = true;
    public int fontSize = 10;
    public boolean showBorders = true;

    /**
     * setShowNotes, setFontSize and setShowBorders forward changes to it only when it is set;
     * applyView pushes all three at once.
     */
    private NavController view;

    public TaskQueue3 tracker = null;

    /**
     * Persisted as a long under key 0x3f.
     */
    public long lastUpdate;

    public final TileCache timer;

    public int retryDelay = 3;

    public Plugin plugin;

    /**
     * These dimensions feed isWideScreen.
     */
    public int width;
    public int height;

    // ── Constructor ───────────────────────────────────────────────────────

    public static AppContext create(LaneIconLoader device, ServerClient resources, MIDletBoot bootstrap,
                                    WorkScheduler storage, Preferences prefs, TileCache timer) {
        // Only the first call builds the instance; later calls return it and ignore all of their
        // arguments.
        if (instance == null) {
            instance = new AppContext(device, resources, bootstrap, storage, prefs, timer);
        }
        return instance;
    }

    private AppContext(LaneIconLoader device, ServerClient resources, MIDletBoot bootstrap,
                       WorkScheduler storage, Preferences prefs, TileCache timer) {
        this.device = device;
        this.resources = resources;
        this.bootstrap = bootstrap;
        this.timer = timer;

        // Must run before any language selection, because selectLanguageByCode and indexOfLanguage
        // scan this array.
        this.supportedLanguages = filterLanguages();
        // network, dispatcher and renderer are built before loadSettings, since stored fields can
        // go to network.readState (key 0x39) and language changes call renderer.setLanguage.
        this.network = new SavedState(storage, bootstrap.getProtocolHandler(), this.device);
        this.dispatcher = new StateTracker(this.network, storage);
        this.renderer = new ResultSink(this.device, this);

        // Loads persisted settings through this object; a stored language code passes through
        // selectLanguageByCode, and a stored languageId is read as well.
        prefs.loadSettings(this);

        this.tracker = new TaskQueue3();

        // Holds the language loaded from preferences, or null when none was stored or none
        // matched.
        LocaleInfo prev = language;
        if (prev == null) {
            // Only when storage gave no language does the boot configuration choose one;
            // selectLanguage ends with the default, so language is non-null afterwards.
            selectLanguage(bootstrap);
        }

        boolean language_Changed = languageId == -1;
        // With a loaded language, prev and language are the same object here, so the stored ID is
        // kept unless it is still -1; with none loaded, the ID is always recomputed.
        if (prev != null && prev.code.equalsIgnoreCase(language.code) && languageId != -1) {
            language_Changed = false;
        } else {
            language_Changed = true;
        }

        // Codes starting with "EN" map to 1, those starting with "US" to 2, and all others to 0;
        // configureRouting and applyRouteLabels switch on these three cases.
        if (language_Changed) {
            if (language.code.startsWith("EN")) {
                this.languageId = 1;
            } else if (language.code.startsWith("US")) {
                this.languageId = 2;
            } else {
                this.languageId = 0;
            }
        }

        if (prev != null) {
            if (!prev.code.equalsIgnoreCase(language.code)) {
                Preferences.clearSearchCaches();
            }
        }
        // When no option hash was stored, the active language's languageId becomes the hash that
        // setOptions looks for.
        if (selectedId == -1) {
            selectedId = language.languageId;
        }

        // outbox is assigned only here, after loadSettings, so nothing that queues header records
        // may run during loading.
        this.outbox = new TaskQueue();
        this.storage = storage;
        // Needs bootstrap already set, because it reads byte properties from the boot protocol
        // handler.
        initImageCache();
    }

    // ── Locale selection ──────────────────────────────────────────────────

    private void selectLanguage(MIDletBoot boot) {
        // Try the language code supplied by the boot configuration first
        if (selectLanguageByCode(boot.getLanguageCode())) {
            return;
        }
        // Then try to derive one from the locale tag
        if (matchLanguage(boot, "")) {
            return;
        }
        // Fall back to English
        applyLanguage(DEFAULT_LANGUAGE);
    }

    /**
     * Attempts to match the boot-config locale tag against the supported language codes.
     * Falls back to the tag's first two characters if the normalized match fails.
     *
     * @param suffix appended to every candidate code
     * @return {@code true} if a matching language was found and applied
     */
    private boolean matchLanguage(MIDletBoot boot, String suffix) {
        // selectLanguage passes an empty suffix, so the candidates are plain codes. A tag is tried
        // in its normalized form first, then as the US language if it reads en_us or en-us, and
        // finally cut to its first two characters.
        String tag = boot.getLocale();
        if (tag == null) {
            return false;
        }

        // Try the normalized tag with the caller-supplied suffix appended.
        if (selectLanguageByCode(LocaleInfo.normalizeLanguageTag(tag) + suffix)) {
            return true;
        }

        // en_us / en-us special case: match the US language directly.
        if (tag.equalsIgnoreCase("en_us") || tag.equalsIgnoreCase("en-us")) {
            if (selectLanguageByCode("US" + suffix)) {
                return true;
            }
        }
        // Fall back to the first two characters of the tag.

        StringBuffer sb = new StringBuffer(10);
        sb.append(tag);
        // setLength pads a shorter buffer with null characters, so a one-letter tag yields a
        // two-character code that differs from the tag.
        sb.setLength(2); // truncate to "en", "de", "fr", etc.
        sb.append(suffix);
        return selectLanguageByCode(sb.toString());
    }

    // ── Header / profile ──────────────────────────────────────────────────

    /**
     * Queues the header records.
     *
     * @param force if {@code true}, re-send even if the header was already sent
     */
    public final void writeHeader(boolean force) {
        // Without force, only the first call queues anything; ensureSummaryReady passes true to
        // queue the whole header again.
        if (!force && headerSent) {
            return;
        }
        // Set before queuing, so a repeated unforced call returns at once.
        headerSent = true;

        // Every record in this header carries the same looked-up string and the value 10.
        String str_top = device.lookupString((short) 0x16f);
        // Records are queued in a fixed order: tag 4, tag 2, then tag 11 or the tag-3 notice, then
        // tags 8 and 13.
        outbox.enqueue(new RecordOp(4, null, 10, str_top));
        outbox.enqueue(new RecordOp(2, welcomeText, 10, str_top));

        // After setCustomTitle has run, neither the title nor the notice is queued, even when the
        // title was later cleared to "".
        if (!titleSet) {
            if (customTitle != null && customTitle.length() != 0) {
                outbox.enqueue(new RecordOp(11, customTitle, 10, str_top));
            } else {
                sendEmptyNotice();
            }
        }

        // account and footer may still be null here; they are queued as they are.
        outbox.enqueue(new RecordOp(8, account, 10, str_top));
        outbox.enqueue(new RecordOp(13, footer, 10, str_top));
    }

    /**
     * Re-sends the header when any of its parts is still missing.
     */
    public final void ensureSummaryReady() {
        // Any one missing part forces a full re-send. For example, welcomeText "" with all else
        // set still calls writeHeader(true).
        if (welcomeText == null || "".equals(welcomeText) || profile == null
                || customTitle == null || account == null) {
            writeHeader(true);
        }
    }

    public final void setCustomTitle(String title) {
        customTitle = title;
        titleSet = true;
    }

    public final void clearCustomTitle() {
        // Leaves titleSet unchanged, so writeHeader still skips the title; ensureSummaryReady sees
        // a non-null "" and does not trigger on it.
        customTitle = "";
    }

    public final void sendEmptyNotice() {
        // Queues the tag-3 record with the favourites source; writeHeader uses it in place of an
        // empty or missing custom title.
        outbox.enqueue(new RecordOp(3, FavoritesSource.getSource(), 10,
                device.lookupString((short) 0x132)));
    }

    // ── Style sheet ───────────────────────────────────────────────────────

    /**
     * Returns the style sheet, defaulting to the current one when unset.
     */
    public final PlaceCategory getStyleSheet() {
        // A null styleSheet is not replaced; the current category is returned on each call.
        if (styleSheet == null) {
            return PlaceCategory.getCurrent();
        }
        return styleSheet;
    }

    // ── History ───────────────────────────────────────────────────────────

    /**
     * Appends a record to the history list, removing an equal entry first.
     * The oldest entry is dropped when the list exceeds 20 entries.
     */
    private void addHistory(ItemRecord rec) {
        // Capacity 21 leaves room for one extra entry before the trim below.
        if (history == null) {
            history = new ItemList2(21);
        }
        // Removing an equal record first moves a repeated search to the end instead of keeping two
        // copies; equality is whatever ItemList2.contains uses.
        if (history.contains(rec)) {
            history.remove(rec);
        }
        history.add(rec);
        // Example: with 20 entries, adding a new one makes 21, so index 0, the oldest, is removed.
        if (history.size > 20) {
            history.removeAt(0);
        }
    }

    public final boolean isHistoryEmpty() {
        // A list that was never created counts as empty.
        if (history == null) {
            return true;
        }
        if (history.size == 0) {
            return true;
        }
        return false;
    }

    // ── Result item selection ─────────────────────────────────────────────

    /**
     * Resolves the current {@link MapIcon} from the pending index and resets it.
     */
    public final MapIcon resolveCurrentItem() {
        // Index 0 of recent is the newest item, because addRecent and removeRecent put their item
        // first.
        if (pendingIndex == -1 && recent.size > 0) {
            currentItem = (MapIcon) recent.get(0);
        } else if (pendingIndex >= 0) {
            for (int i = 0; allItems != null && i < allItems.length; i++) {
                if (allItems[i].rank == pendingIndex) {
                    currentItem = allItems[i];
                    break;
                }
            }
            // Falls back to the first item only when no earlier currentItem exists, so a
            // previously chosen item survives a failed match.
            if (currentItem == null && allItems != null) {
                currentItem = allItems[0];
            }
        }
        // Resetting to -2 means a second call returns currentItem unchanged.
        pendingIndex = -2;
        return currentItem;
    }

    public final void setSelectedOption(RecordKey opt) {
        // Rejects null so that buildRequest and writeField key 0x1b never see an option cleared
        // through this setter.
        if (opt == null) {
            throw new IllegalArgumentException();
        }
        selectedOption = opt;
    }

    // ── Query preparation ─────────────────────────────────────────────────

    /**
     * Returns {@code true} if any usable query target has been set.
     */
    public final boolean hasData() {
        // Without an account there is no request, even when query text exists.
        if (account == null) {
            return false;
        }
        // Any one of a current item, non-empty query or non-empty name filter is enough once an
        // account is set.
        if (currentItem != null) {
            return true;
        }
        if (query != null && query.length() != 0) {
            return true;
        }
        if (nameFilter != null && nameFilter.length() != 0) {
            return true;
        }
        if (hasBackup && query != null && query.length() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds and stores an {@link ItemSlots} from the current fields and records it in the history,
     * or returns {@code null} if {@link #hasData()} returns {@code false}.
     */
    public final synchronized ItemSlots buildRequest() {
        // Shares the instance lock with getController, initEngine and setConfirmed.
        if (!hasData()) {
            return null;
        }

        // Without a current item the request carries id -1 and a null category name.
        String cat_name = null;
        int cat_id = -1;
        if (currentItem != null) {
            cat_name = currentItem.sortKey;
            cat_id = currentItem.rank;
        }

        ItemSlots req = new ItemSlots(
                query, nameFilter, cat_id, cat_name,
                hasBackup, pendingRoute, timestamp, selectedOption);
        lastRequest = req;

        // The history record keeps only whether a route was pending, while the request itself
        // carries the route and its timestamp.
        boolean isRoute = pendingRoute != null;
        addHistory(new ItemRecord(query, nameFilter, cat_id, cat_name,
                hasBackup, selectedOption, isRoute));
        return req;
    }

    // ── Route management ──────────────────────────────────────────────────

    /**
     * Stores a route to dispatch. Clears {@link #hasBackup} if a route was provided.
     *
     * @param route        route to store, or {@code null} to clear
     * @param preferredUid value stored in {@link #timestamp}
     */
    public final void setPendingRoute(DataSource route, long preferredUid) {
        // Screen command 8 is dispatched on every call, including the clear from
        // clearPendingRoute.
        pendingRoute = route;
        timestamp = preferredUid;
        if (route != null) {
            hasBackup = false;
        }
        screen.dispatch(8, true);
    }

    /**
     * Clears any stored route.
     */
    public final void clearPendingRoute() {
        setPendingRoute(null, -1L);
    }

    // ── Navigation ────────────────────────────────────────────────────────

    public final DataSource getBackAction() {
        // Returns null until getController has built the controller.
        if (controller == null) {
            return null;
        }
        return controller.currentView;
    }

    /**
     * Stops route guidance, clears both renderer layers and the session reference.
     */
    public final void closeSession() {
        // Guidance is stopped and both renderer layers are cleared only when a session exists;
        // session is set to null in every case.
        if (session != null) {
            if (runner != null) {
                runner.stop();
            }
            renderer.clearLayer(0);
            renderer.clearLayer(1);
            // Publishing a null Route tells the renderer there is no route to show.
            renderer.publish((Route) null);
        }
        session = null;
    }

    public final Route getNavSession() {
        if (controller == null) {
            return null;
        }
        return controller.activeTransition;
    }

    /**
     * Synchronized so that concurrent first calls build one controller; screen, network, renderer
     * and runner are passed as they stand at that first call.
     */
    public final synchronized ViewController getController() {
        if (controller == null) {
            CommandDispatcher cd = this.screen;
            controller = new ViewController(this, cd, network,
                    device, renderer, runner);
        }
        return controller;
    }

    // ── Session state ─────────────────────────────────────────────────────

    public final void setVisible(boolean visible) {
        // state becomes 22 whenever visibility is set, whether it is turned on or off.
        state = 22;
        this.visible = visible;
    }

    // ── Profile mode ──────────────────────────────────────────────────────

    /**
     * Stores the profile and re-applies the display mode when the profile is flagged.
     */
    public final void setProfile(SavedPlace profile) {
        this.profile = profile;
        // Re-applying the current displayMode lets setDisplayMode apply the profile's enabled
        // check to the new profile.
        if (this.profile != null && this.profile.flagged) {
            setDisplayMode(displayMode);
        }
    }

    // ── Region / service ──────────────────────────────────────────────────

    public final void setServiceInfo(String id, String url, String text, String img, boolean flag) {
        // Stores the five values positionally into serviceCode, serviceUrl, serviceToken,
        // serviceRegion and serviceFlag.
        serviceCode = id;
        serviceUrl = url;
        serviceToken = text;
        serviceRegion = img;
        serviceFlag = flag;
    }

    // ── Language / locale ─────────────────────────────────────────────────

    /**
     * Sets the numeric language ID and refreshes the route labels.
     */
    public final void setLanguageId(int languageId) {
        // applyRouteLabels then reconfigures the formatter from UnitFormatter.getInstance() with
        // labels for the new ID.
        this.languageId = languageId;
        applyRouteLabels();
    }

    /**
     * Applies a {@link Language} record; returns {@code false} for {@code null}.
     */
    public final boolean setLanguage(LocaleInfo lang) {
        if (lang == null) {
            return false;
        }
        // Non-null languages go through applyLanguage, so the renderer switches too.
        applyLanguage(lang);
        return true;
    }

    /**
     * Case-insensitive scan of supportedLanguages where the first match wins; an unknown or null
     * code returns false and leaves language unchanged.
     */
    private boolean selectLanguageByCode(String code) {
        if (code == null) {
            return false;
        }
        int idx;
        for (idx = 0; idx < supportedLanguages.length; idx++) {
            if (supportedLanguages[idx].code.equalsIgnoreCase(code)) {
                break;
            }
        }
        if (idx == supportedLanguages.length) {
            return false;
        }
        applyLanguage(supportedLanguages[idx]);
        return true;
    }

    /**
     * Returns the index of the active language in {@link #supportedLanguages},
     * or its length if the active language is not listed.
     */
    public final int indexOfLanguage() {
        // Compares by identity, so a language object that is not taken from supportedLanguages,
        // such as DEFAULT_LANGUAGE, gives the array length.
        int i;
        for (i = 0; i < supportedLanguages.length; i++) {
            if (supportedLanguages[i] == language) {
                break;
            }
        }
        return i;
    }

    /**
     * Each language change in this class passes through here, which keeps the renderer in step
     * with language.
     */
    private void applyLanguage(LocaleInfo lang) {
        this.language = lang;
        renderer.setLanguage(lang);
    }

    /**
     * Returns the languages from {@link #LANGUAGES} for which strings are available.
     */
    private LocaleInfo[] filterLanguages() {
        // Keeps the LANGUAGES order. If no language has strings, the result is empty and only
        // DEFAULT_LANGUAGE can become active.
        Vector available = new Vector(LANGUAGES.length);
        for (int i = 0; i < LANGUAGES.length; i++) {
            LocaleInfo lang = LANGUAGES[i];
            boolean supported = LaneIconLoader.hasStringsFor(lang);
            if (supported) {
                available.addElement(lang);
            }
        }
        LocaleInfo[] result = new LocaleInfo[available.size()];
        int idx = 0;
        Enumeration e = available.elements();
        while (e.hasMoreElements()) {
            result[idx++] = (LocaleInfo) e.nextElement();
        }
        return result;
    }

    /**
     * Example: with a flagged but not enabled profile, setDisplayMode(2) stores and applies 5;
     * with an unflagged profile it stores 2 but applies 0; with no profile it only stores.
     */
    public final void setDisplayMode(int mode) {
        this.displayMode = mode;
        if (profile == null) {
            return;
        }
        if (profile.flagged) {
            if (!profile.enabled) {
                this.displayMode = 5;
            }
            PositionSampler.setMode(displayMode);
        } else {
            PositionSampler.setMode(0);
        }
    }

    /**
     * Returns the string key for the current route-cost setting.
     */
    public final synchronized String getRouteCostKey() {
        // Example: variant 1 gives "route_costA" whatever the skin; variant 0 with skin 2 gives
        // "route_costC".
        return variant == 1 ? routeCostKeys[1] : routeCostKeys[skin];
    }

    // ── Navigation engine ─────────────────────────────────────────────────

    /**
     * Creates the guidance state and sound conductor, and registers the listeners.
     */
    public final synchronized void initEngine() {
        // The engine must exist before createGuidance and the host before the controllers; a
        // second call builds a fresh engine, host and runner and registers another SelectPanel on
        // the same dispatcher.
        engine = new GuidanceState();
        host = SoundConductor.create(this);
        runner = engine.createGuidance(network, host, this);

        ScaleController scaleCtrl = new ScaleController(host, engine, network, languageId);
        LaunchController manLaunchCtrl = new LaunchController(host, engine);
        StateWatcherTask stateWatcherTask = new StateWatcherTask(host, engine);
        SelectPanel selectPanel = new SelectPanel(host);

        runner.addListener(scaleCtrl);
        runner.addListener(manLaunchCtrl);
        runner.addListener(stateWatcherTask);
        // SelectPanel listens to the state tracker, while the other three listen to the guidance
        // runner.
        dispatcher.addListener(selectPanel);
    }

    /**
     * Stores the activation data; when it carries a device id, its label is stored as locator.
     */
    public final void setServiceDescriptor(ActivationData descriptor) {
        // descriptor must be non-null. When it has no device id, serviceCode becomes null and
        // serviceUrl keeps its old value.
        serviceInfo = descriptor;
        serviceCode = serviceInfo.deviceId;
        if (serviceCode != null) {
            // With a device id present, the descriptor's label is stored as the locator and
            // serviceUrl is cleared.
            Preferences.getInstance().setLocator(serviceInfo.label);
            serviceUrl = null;
        }
    }

    /**
     * Stores the activation process; it may be set only once.
     */
    public final void setActivation(ActivationStateMachine ap) {
        // A second call throws even when it passes the same object.
        if (activation != null) {
            throw new IllegalStateException("Activation Process already set");
        }
        activation = ap;
    }

    // ── Service options ───────────────────────────────────────────────────

    /**
     * Stores the options and selects the one matching the persisted hash,
     * or option 0 if none matches.
     */
    public final void setOptions(RecordKey[] opts) {
        // When welcomeText is null, the options are stored but selectedOption is left as it was.
        options = opts;
        if (welcomeText != null) {
            int idx;
            for (idx = 0; idx < this.options.length; idx++) {
                // Example: a selectedId of 42 that matches no option hash falls back to option 0,
                // so opts needs at least one entry on this path.
                if (selectedId == this.options[idx].hash) {
                    break;
                }
            }
            if (idx == this.options.length) {
                idx = 0;
            }
            selectedOption = this.options[idx];
        }
    }

    /**
     * Synchronized with initEngine, so host is either absent or fully created when it is muted
     * here.
     */
    public final synchronized void setConfirmed(boolean agreed) {
        this.confirmed = agreed;
        if (host != null) {
            host.muted = agreed;
        }
    }

    // ── Mode / timeout ────────────────────────────────────────────────────

    /**
     * Stores the preferred mode, also updating {@link #currentMode}.
     */
    public final void setCurrentMode(int savedMode) {
        // Both fields take the same value; resetTimeout later restores currentMode from savedMode
        // when autoLogin is off.
        this.savedMode = savedMode;
        this.currentMode = savedMode;
    }

    public final int getEffectiveMode() {
        // Variant 1 always reports mode 0, whatever currentMode holds.
        return variant == 1 ? 0 : currentMode;
    }

    public final void resetTimeout() {
        timeout = 6;
        // currentMode is restored only when autoLogin is false, while the timeout is reset in
        // every case.
        if (!autoLogin) {
            currentMode = savedMode;
        }
    }

    // ── Map state ─────────────────────────────────────────────────────────

    public final void setGrid(int w, int h, int d) {
        gridWidth = w;
        gridHeight = h;
        gridDepth = d;
    }

    // ── Field load / save ─────────────────────────────────────────────────

    public final void readField(int key, DataInput in) throws IOException {
        // For most keys the read mirrors the writeField case with the same key; an unknown key
        // reads nothing, so the caller has to know the stream layout.
        switch (key) {
            case 0x00:
                sessionKeyA = in.readInt();
                sessionKeyB = in.readInt();
                break;
            case 0x01:
                scale = in.readDouble();
                break;
            case 0x03: // languageId
                languageId = in.readInt();
                break;
            case 0x04: // language code (String)
                // An unknown stored code leaves language as it was.
                selectLanguageByCode(in.readUTF());
                break;
            case 0x05:
                variant = in.readInt();
                // Example: a stored 2 reads back as 0, while a stored 1 keeps the variant override
                // in getRouteCostKey and getEffectiveMode.
                if (variant == 2) {
                    variant = 0;
                }
                break;
            case 0x06:
                skin = in.readInt();
                break;
            case 0x07:
                pageOffset = in.readInt();
                break;
            case 0x08:
                retries = in.readInt();
                break;
            case 0x09:
                columns = in.readInt();
                break;
            case 0x0a:
                autoSave = in.readBoolean();
                break;
            case 0x0b:
                confirmed = in.readBoolean();
                break;
            case 0x0c: // autoSave (int form)
                // In these int forms a stored 0 means true; writeField has no case for 0x0c or
                // 0x0d.
                autoSave = in.readInt() == 0;
                break;
            case 0x0d: // confirmed (int form)
                confirmed = in.readInt() == 0;
                break;
            case 0x0e:
                showPreview = in.readBoolean();
                showIcons = in.readBoolean();
                break;
            case 0x10:
                flags = in.readInt();
                break;
            case 0x13:
                query = in.readUTF();
                break;
            case 0x14:
                nameFilter = in.readUTF();
                break;
            case 0x15:
                break;
            case 0x16:
                pollMode = in.readInt();
                break;
            case 0x17:
                customTitle = in.readUTF();
                break;
            case 0x18:
                hasBackup = in.readBoolean();
                break;
            case 0x1b: // selected option hash
                selectedId = in.readInt();
                break;
            case 0x1d:
                autoLogin = in.readBoolean();
                break;
            case 0x1e:
                // Restoring the saved mode also makes it the current mode.
                savedMode = in.readInt();
                currentMode = savedMode;
                break;
            case 0x1f:
                limit = in.readInt();
                break;
            case 0x2e: // recent items
            {
                // Recent items come back as MapIcons with rank -1 and only their sort key; the
                // list capacity equals the stored count.
                int len = in.readInt();
                recent = new ItemList2(len);
                for (int i = 0; i < len; i++) {
                    String s = in.readUTF();
                    MapIcon item = new MapIcon(-1, s, null);
                    recent.add(item);
                }
            }
            break;
            case 0x30: // current item rank
                // Held until resolveCurrentItem turns it into currentItem.
                pendingIndex = in.readInt();
                break;
            case 0x31:
                showHints = in.readBoolean();
                break;
            case 0x32:
                showTips = in.readBoolean();
                break;
            case 0x33:
                allowCache = in.readBoolean();
                break;
            case 0x34:
                idleTimeoutMs = in.readLong();
                break;
            case 0x35:
                showNotes = in.readBoolean();
                break;
            case 0x36:
                fontSize = in.readInt();
                break;
            case 0x37:
                showBorders = in.readBoolean();
                break;
            case 0x39:
                // The network state reads its own layout from the same stream.
                network.readState(in);
                break;
            case 0x3a:
                buildNumber = in.readInt();
                break;
            case 0x3b:
                writeCount = in.readInt();
                break;
            case 0x3c:
                gridWidth = in.readInt();
                break;
            case 0x3d:
                gridHeight = in.readInt();
                break;
            case 0x3e:
                gridDepth = in.readInt();
                break;
            case 0x3f:
                lastUpdate = in.readLong();
                break;
            case 0x40: // search history
            {
                // Replaces any existing history; the cast below requires in to be a
                // DataInputStream.
                int size = in.readInt();
                history = new ItemList2(size);
                for (int i = 0; i < size; i++) {
                    ItemRecord e = new ItemRecord();
                    e.readFrom((DataInputStream) in);
                    history.add(e);
                }
            }
            break;
            default:
                break;
        }
    }

    public final void writeField(int key, DataOutput out) throws IOException {
        switch (key) {
            case 0x00:
                // Key 0 stores the renderer's live values, not sessionKeyA and sessionKeyB.
                out.writeInt(renderer.getSessionKeyA());
                out.writeInt(renderer.getSessionKeyB());
                break;
            case 0x01:
                out.writeDouble(renderer.getScale());
                break;
            case 0x03: // languageId (int)
                out.writeInt(languageId);
                break;
            case 0x04: // language code (String)
                // language is non-null after construction, because the constructor always ends
                // with a language selected.
                out.writeUTF(language.code);
                break;
            case 0x05:
                out.writeInt(variant);
                break;
            case 0x06:
                out.writeInt(skin);
                break;
            case 0x07:
                out.writeInt(pageOffset);
                break;
            case 0x08:
                out.writeInt(retries);
                break;
            case 0x09:
                out.writeInt(columns);
                break;
            case 0x0a:
                out.writeBoolean(autoSave);
                break;
            case 0x0b:
                out.writeBoolean(confirmed);
                break;
            case 0x0e:
                out.writeBoolean(showPreview);
                out.writeBoolean(showIcons);
                break;
            case 0x10:
                out.writeInt(flags);
                break;
            case 0x13:
                StreamUtils.writeString(query, out);
                break;
            case 0x14:
                StreamUtils.writeString(nameFilter, out);
                break;
            case 0x15:
                // Nothing is written when there is no current item.
                if (currentItem != null) {
                    out.writeUTF(currentItem.sortKey);
                }
                break;
            case 0x16:
                out.writeInt(pollMode);
                break;
            case 0x17:
                if (customTitle != null) {
                    out.writeUTF(customTitle);
                }
                break;
            case 0x18:
                out.writeBoolean(hasBackup);
                break;
            case 0x1b: // selected option hash
                // Writes the hash that readField key 0x1b restores into selectedId, where
                // setOptions uses it to pick an option.
                if (selectedOption != null) {
                    out.writeInt(selectedOption.hash);
                }
                break;
            case 0x1d:
                out.writeBoolean(autoLogin);
                break;
            case 0x1e:
                out.writeInt(savedMode);
                break;
            case 0x1f:
                out.writeInt(renderer.getLimit());
                break;
            case 0x2e: // recent items
                // A missing or empty list is stored as a single count of 0, which readField turns
                // back into an empty list.
                if (recent != null && recent.size > 0) {
                    out.writeInt(recent.size);
                    for (int i = 0; i < recent.size; i++) {
                        String s = ((MapIcon) recent.get(i)).sortKey;
                        out.writeUTF(s);
                    }
                } else {
                    out.writeInt(0);
                }
                break;
            case 0x30: // current item rank
                if (currentItem != null) {
                    out.writeInt(currentItem.rank);
                }
                break;
            case 0x31:
                out.writeBoolean(showHints);
                break;
            case 0x32:
                out.writeBoolean(showTips);
                break;
            case 0x33:
                out.writeBoolean(allowCache);
                break;
            case 0x34:
                out.writeLong(idleTimeoutMs);
                break;
            case 0x35:
                out.writeBoolean(showNotes);
                break;
            case 0x36:
                out.writeInt(fontSize);
                break;
            case 0x37:
                out.writeBoolean(showBorders);
                break;
            case 0x39:
                network.writeState(out);
                break;
            case 0x3a:
                out.writeInt(buildNumber);
                break;
            case 0x3b: // counter is incremented on every write
                // Pre-increment: the new count is both stored and kept in memory.
                out.writeInt(++writeCount);
                break;
            case 0x3c:
                out.writeInt(gridWidth);
                break;
            case 0x3d:
                out.writeInt(gridHeight);
                break;
            case 0x3e:
                out.writeInt(gridDepth);
                break;
            case 0x3f:
                out.writeLong(lastUpdate);
                break;
            case 0x40: // search history
                // Like recent items, a missing history is written as count 0; the cast below
                // requires a DataOutputStream.
                if (history != null && history.size > 0) {
                    out.writeInt(history.size);
                    for (int i = 0; i < history.size; i++) {
                        ItemRecord e = (ItemRecord) history.get(i);
                        e.writeTo((DataOutputStream) out);
                    }
                } else {
                    out.writeInt(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads a fixed run: keys 0, 1, 0x1b, 3, 4 and 5 to 8, a skipped 4-byte int, then 9 to 0x0b;
     * the stream has to follow exactly this order.
     */
    public final void readState(DataInputStream in) throws IOException {
        readField(0x00, in);
        readField(0x01, in);
        readField(0x1b, in);
        readField(0x03, in);
        readField(0x04, in);
        readField(0x05, in);
        readField(0x06, in);
        readField(0x07, in);
        readField(0x08, in);
        // Four bytes are skipped between keys 8 and 9 without being stored.
        in.skipBytes(4); // unused int
        readField(0x09, in);
        readField(0x0a, in);
        readField(0x0b, in);
    }

    // ── Fallback / contacts ───────────────────────────────────────────────

    public final void setFallback(DataSource loc, boolean enabled) {
        // The location goes into source, not fallbackAction, together with fallbackFlag.
        source = loc;
        fallbackFlag = enabled;
    }

    public final void setContactSource(int phoneNumberType, boolean useSecondaryField) {
        contactSource = phoneNumberType;
        useAltField = useSecondaryField;
    }

    /**
     * Formats a contact field as text; the field is 105 when {@link #useAltField} is set, 106 otherwise.
     */
    public final String formatContact(Contact c) {
        // Example: with useAltField and contactSource 5, each non-null value of field 105 is
        // appended with a trailing space, so two values give "A B ".
        int field = 106;
        StringBuffer buffer = new StringBuffer();
        if (useAltField) {
            field = 105;
        }

        if (contactSource == 5) {
            String[] values = c.getStringArray(field, 0);
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    buffer.append(values[i] + " ");
                }
            }

        } else if (contactSource == 4) {
            buffer.append(c.getString(field, 0));
        }
        return buffer.toString();
    }

    // ── Panel ─────────────────────────────────────────────────────────────

    /**
     * Returns the navigation host, creating it on the first call.
     */
    public final NavigationHost getPanel() {
        // The handle is requested from bootstrap once, when the host is first created.
        if (panel == null) {
            panel = new NavigationHost();
            panel.handle = bootstrap.createHandle(panel);
        }
        return panel;
    }

    public final ProtocolHandler getBootConfig() {
        return bootstrap.getProtocolHandler();
    }

    // ── Image cache ───────────────────────────────────────────────────────

    /**
     * Opens the category image cache; file storage is used when both byte properties 5 and 4 are 127.
     */
    private void initImageCache() {
        // If opening fails, imageCache stays null, so users must check it, as flushImageCache
        // does.
        if (imageCache == null) {
            ProtocolHandler handler = getBootConfig();
            byte sizeX = handler.getByteProperty((short) 5);
            byte sizeY = handler.getByteProperty((short) 4);
            // File storage is chosen only when both properties equal Byte.MAX_VALUE (127);
            // otherwise a RecordStoreHandle is used.
            boolean fileStorage = sizeX == Byte.MAX_VALUE && sizeY == Byte.MAX_VALUE;
            imageCache = new FileCache("categoriesimages", 5, 16384);
            RecordStore2 store = fileStorage ? new FileStorage("WF Navigator") : new RecordStoreHandle();
            try {
                imageCache.open(store);
            } catch (IOException e) {
                imageCache = null;
            }
        }
    }

    /**
     * Flushes the image cache, ignoring I/O errors.
     */
    public final void flushImageCache() {
        // A missing cache is skipped, and flush I/O errors are swallowed.
        if (imageCache != null) {
            try {
                imageCache.flushCache();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The source string becomes the footer queued by writeHeader under tag 13.
     */
    public final void setItems(MapIcon[] items, String source) {
        allItems = items;
        footer = source;
    }

    // ── Recent items ──────────────────────────────────────────────────────

    /**
     * Puts an item at the front of the recent list, dropping entries that score 0
     * against it. The list keeps at most 5 entries.
     */
    public final void addRecent(MapIcon item) {
        // Example: recent [A, B, C] with new item X, where B scores 0 against X, becomes [X, A,
        // C]; at most four old entries follow the new one.
        ItemList2 l = new ItemList2(5);

        l.add(item);
        for (int i = 0; i < recent.size; i++) {
            if (l.size >= 5) {
                continue;
            }

            if ((item.score(recent.get(i))) == 0) {
                continue;
            }

            l.add(recent.get(i));
        }

        recent = l;
    }

    /**
     * Moves the recent entry at {@code idx} to the front of the list.
     */
    public final void removeRecent(int idx) {
        // Example: recent [A, B, C] with idx 2 becomes [C, A, B]; the entry is moved to the front,
        // not removed.
        ItemList2 l = new ItemList2(5);

        l.add(recent.get(idx));
        for (int i = 0; i < recent.size; i++) {
            if (l.size >= 5) {
                continue;
            }
            if (i == idx) {
                continue;
            }
            l.add(recent.get(i));
        }
        recent = l;
    }

    // ── UI setters ────────────────────────────────────────────────────────

    public final void setShowNotes(boolean showNotes) {
        // showNotes drives the view's traffic flag, fontSize its zoom and showBorders its GPS
        // flag; applyView uses the same pairing.
        this.showNotes = showNotes;
        if (view != null) {
            view.setTrafficEnabled(this.showNotes);
        }
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        if (view != null) {
            view.setZoom(this.fontSize);
        }
    }

    public final void setShowBorders(boolean showBorders) {
        this.showBorders = showBorders;
        if (view != null) {
            view.setGpsEnabled(this.showBorders);
        }
    }

    /**
     * Always returns {@code false}.
     */
    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * Stores the view for use by {@link #applyView()}.
     */
    public final void setView(NavController cam) {
        view = cam;
    }

    /**
     * Call after setView to push all three stored view settings at once.
     */
    public final void applyView() {
        if (view != null) {
            view.setGpsEnabled(showBorders);
            view.setTrafficEnabled(showNotes);
            view.setZoom(fontSize);
        }
    }

    // ── Unit labels ───────────────────────────────────────────────────────

    /**
     * Initializes the unit formatter with labels for the current language ID.
     */
    public final void configureRouting() {
        // Chooses labels per language ID the same way applyRouteLabels does, but creates the
        // formatter and adds the hour, minute and second labels with "." as separator.
        String fHour = device.lookupString((short) 0x2fc);
        String fMinute = device.lookupString((short) 0x2fd);
        String fSecond = device.lookupString((short) 0x2fe);
        String fSeparator = ".";
        String fTime;
        String fShortTime;
        String fDataSize;
        String fTimeSep;
        String fSeconds;

        switch (languageId) {
            // ID 0 reuses its first two labels for the third and fourth slots instead of looking
            // up two more.
            case 0:
                fTime = device.lookupString((short) 0x2f7);
                fShortTime = device.lookupString((short) 0x2f5);
                fDataSize = fTime;
                fTimeSep = fShortTime;
                fSeconds = device.lookupString((short) 0x2fa);
                break;

            case 2:
                fTime = device.lookupString((short) 0x2f8);
                fShortTime = device.lookupString((short) 0x2f6);
                fDataSize = device.lookupString((short) 0x301);
                fTimeSep = device.lookupString((short) 0x300);
                fSeconds = device.lookupString((short) 0x2fb);
                break;

            default:
                fTime = device.lookupString((short) 0x2f9);
                fShortTime = device.lookupString((short) 0x2f6);
                fDataSize = device.lookupString((short) 0x302);
                fTimeSep = device.lookupString((short) 0x300);
                fSeconds = device.lookupString((short) 0x2fb);
                break;
        }

        UnitFormatter.create(languageId, fTime, fShortTime, fDataSize, fTimeSep, fSeconds, fHour, fMinute, fSecond, fSeparator);
    }

    private void applyRouteLabels() {
        String prefix;
        String suffix;
        String mileSuf;
        String kmSuf;
        String m;

        // Same three-way choice as configureRouting; IDs other than 0 and 2 share the last
        // lookups.
        switch (languageId) {
            case 0:
                prefix = device.lookupString((short) 0x2f7);
                suffix = device.lookupString((short) 0x2f5);
                mileSuf = prefix;
                kmSuf = suffix;
                m = device.lookupString((short) 0x2fa);
                break;

            case 2:
                prefix = device.lookupString((short) 0x2f8);
                suffix = device.lookupString((short) 0x2f6);
                mileSuf = device.lookupString((short) 0x301);
                kmSuf = device.lookupString((short) 0x300);
                m = device.lookupString((short) 0x2fb);
                break;

            default:
                prefix = device.lookupString((short) 0x2f9);
                suffix = device.lookupString((short) 0x2f6);
                mileSuf = device.lookupString((short) 0x302);
                kmSuf = device.lookupString((short) 0x300);
                m = device.lookupString((short) 0x2fb);
                break;
        }

        UnitFormatter.getInstance().configure(languageId, prefix, suffix, mileSuf, kmSuf, m);
    }

    public final void openMobileShop() {
        // Value 0 opens the default shop, 1 shows the buy-extension panel, 2 opens the configured
        // extension URL, and any other value shows an error screen.
        switch (ConfigFlags.getMaxRetries()) {
            case 0:
                screen.openDefaultShop();
                break;
            case 1:
                getPanel().showBuyExtension();
                break;
            case 2:
                getPanel().showUrlPage(ConfigFlags.getExtensionUrl());
                break;
            default:
                screen.show(ObjectFactory
                        .getInstance()
                        .create("Error",
                                "Mobile shop cannot be opened! Value from Branding.getMobileShopBrowserType() is not defined!",
                                null, false));
                break;
        }
    }

    // ── Screen metrics ────────────────────────────────────────────────────

    /**
     * Stores the screen dimensions in pixels.
     *
     * @param width  screen width in pixels
     * @param height screen height in pixels
     */
    public final void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns {@code true} if {@code height == 240 && width > 325}.
     */
    public final boolean isWideScreen() {
        // Example: 400 by 240 gives true, 320 by 240 gives false, and 240 wide by 400 high gives
        // false.
        return height == 240 && width > 325;
    }
}
