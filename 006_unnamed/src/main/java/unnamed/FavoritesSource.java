package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The user's favourites, the first place category: kept in RMS "favorites" and synchronised
 * with the server (user_favorites_request). A favourite made on the phone (category 0) is
 * sent to the server, which returns it with its id (category 1) in the same sync; a deleted
 * one is remembered by its id until the server has been told. While a sync runs
 * (loggedIn), the list can't be changed.
 */
public class FavoritesSource extends PlaceCategory {

    private static FavoritesSource source;

    /** A sync with the server is running. */
    public boolean loggedIn;

    private int transaction;

    private boolean confirmed;

    private final Vector sent = new Vector();

    /** A favourite was deleted while a sync ran: its deletion is not among the ones sent. */
    private boolean deletedDuringSync;

    public FavoritesSource(int capacity) {
        super(new Vector(capacity), AppContext.getInstance().device.lookupString((short) 430), true);
    }

    /** Reads the favourites from RMS; from then on they are the favourites of the program. */
    public static FavoritesSource create() {
        source = Preferences.getInstance().loadFavorites();
        if (source == null) {
            source = create(0);
        }
        return source;
    }

    /** An empty list for the given number of favourites, mirrored to the phone's landmarks. */
    public static FavoritesSource create(int capacity) {
        return new DelegatingQueue(capacity);
    }

    public static FavoritesSource getSource() {
        return source;
    }

    /** Takes in a favourite read from RMS. */
    public final void addItem(ListItem item) {
        entries.addElement(item);
    }

    /** Stores a new favourite and appends it. */
    public void add(ListItem item) {
        item.index = Preferences.getInstance().addFavorite(item);
        entries.addElement(item);
    }

    /** Stores a favourite and puts it at the given place. */
    public void insert(ListItem item, int pos) {
        item.index = Preferences.getInstance().addFavorite(item);
        entries.insertElementAt(item, pos);
    }

    /** The favourite at pos leaves the list, its record replaced by its deletion (Preferences.updateFavorite). */
    public void replace(ListItem item, int pos) {
        entries.removeElementAt(pos);
    }

    public synchronized void clearEntries() {
        entries.removeAllElements();
    }

    /** A new favourite made on the phone; the next sync sends it to the server. */
    public final ListItem create(String name, String description, int lat, int lon, String[][] extras) {
        // an edit (SaveScreen: the place on the form is a favourite) replaces the favourite edited, its landmark first
        if (AppContext.getInstance().source instanceof ListItem) {
            setItem((ListItem) AppContext.getInstance().source);
        }
        ListItem item = new ListItem((byte) 0, 0, name, description, lat, lon, extras);
        add(item);
        AppContext.getInstance().sendEmptyNotice();
        return item;
    }

    /** Deletes a favourite; the next sync tells the server. */
    public final void setItem(ListItem item) {
        if (loggedIn) {
            deletedDuringSync = true;
        }
        Preferences.getInstance().updateFavorite(item);
        int pos = entries.indexOf(item);
        if (pos >= 0) {
            replace(item, pos);
        }
        AppContext.getInstance().sendEmptyNotice();
    }

    /** Whether an edited favourite is still one of the list. */
    public final boolean isValid(ListItem item) {
        return entries.contains(item);
    }

    /**
     * Starts the sync of transaction id: the ids of the deleted favourites, the favourites
     * made on the phone and the ids of the others. False while another sync runs.
     */
    public final synchronized boolean collectChanges(int id, ItemList2 deletes, ItemList2 adds, ItemList2 favIds) {
        if (loggedIn) {
            return false;
        }
        loggedIn = true;
        transaction = id;
        confirmed = false;
        deletedDuringSync = false;
        sent.removeAllElements();
        Preferences.getInstance().exportFavoriteIds(deletes);
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            ListItem item = (ListItem) e.nextElement();
            if (item.category == 0) {
                adds.add(item);
                sent.addElement(item);
            } else {
                favIds.add(String.valueOf(item.id));
            }
        }
        return true;
    }

    /** Whether a reply belongs to the running sync; if so, the server has taken its changes. */
    public final synchronized boolean isValidTransaction(int id) {
        confirmed = loggedIn && id == transaction;
        return confirmed;
    }

    /** A favourite the server has and the phone lacks; its landmark, made when it was added here, stays. */
    public final synchronized void addEntry(int id, int favoriteId, String name, String description, int lat, int lon,
            String[][] extras) {
        ListItem item = new ListItem((byte) 1, favoriteId, name, description, lat, lon, extras);
        for (int i = 0; i < sent.size(); i++) {
            ListItem mine = (ListItem) sent.elementAt(i);
            // the server's copy of one this sync sent is that favourite (app.source, the place on show), with its id
            if (mine.title.equals(name) && mine.label.equals(description) && mine.type == lat && mine.status == lon) {
                sent.removeElementAt(i);
                Preferences.getInstance().updateFavorite(mine);
                mine.category = 1;
                mine.id = favoriteId;
                mine.index = Preferences.getInstance().addFavorite(mine);
                return;
            }
        }
        int pos = 0;
        while (pos < entries.size() && item.score(entries.elementAt(pos)) > 0) {
            pos++;
        }
        // kept and listed as insert does, without the landmark removal of the phone's mirror (DelegatingQueue)
        item.index = Preferences.getInstance().addFavorite(item);
        entries.insertElementAt(item, pos);
    }

    /** A favourite the server no longer has. */
    public final synchronized void removeFavorite(int id, int favoriteId) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            ListItem item = (ListItem) entries.elementAt(i);
            if (item.category == 1 && item.id == favoriteId) {
                Preferences.getInstance().removeFavorite(item);
                entries.removeElementAt(i);
            }
        }
    }

    /** The sync of transaction id has ended; once the server took the changes, they are done here. */
    public final synchronized void setLastStatus(int id) {
        if (loggedIn && id == transaction) {
            if (confirmed) {
                for (Enumeration e = sent.elements(); e.hasMoreElements();) {
                    ListItem item = (ListItem) e.nextElement();
                    Preferences.getInstance().updateFavorite(item);
                    entries.removeElement(item);
                }
                if (!deletedDuringSync) {
                    Preferences.getInstance().removeAllFavorites();
                }
            }
            sent.removeAllElements();
            loggedIn = false;
        }
    }

    /** Adds the favourites whose name or description holds the search text, area or category to the search results. */
    public final void apply(ItemSlots slots) {
        MapIcon category = AppContext.getInstance().resolveCurrentItem();
        Vector matches = new Vector();
        for (Enumeration e = entries.elements(); e.hasMoreElements();) {
            ListItem item = (ListItem) e.nextElement();
            if (matches(item, slots.title) || matches(item, slots.sourceName)
                    || (category != null && matches(item, category.sortKey))) {
                item.addFlags(2);
                matches.addElement(item);
            }
        }
        if (matches.size() > 0) {
            slots.setItems(AppContext.getInstance().account.indexOfWidth(100), matches.size(), matches.size(), 0,
                    matches, null, null);
        }
    }

    private static boolean matches(ListItem item, String query) {
        if (query == null || query.length() == 0) {
            return false;
        }
        query = query.toLowerCase();
        return (item.title != null && item.title.toLowerCase().indexOf(query) >= 0)
                || (item.label != null && item.label.toLowerCase().indexOf(query) >= 0);
    }
}
