/*
 * Named group of location entries held in a Vector, plus a static registry of every category.
 * loadAll fills the registry with the favourites source followed by whatever landmark categories
 * LandmarkSync collects, and does nothing while one exists. getAll returns the cached array,
 * rebuilding it only after markDirty, so it is null until loadAll has run. current holds one
 * category chosen by callers, and applyAll calls apply with the same ItemSlots on each registered
 * category in order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public abstract class PlaceCategory {

    public final Vector entries;

    public final String name;

    public final boolean isDefault;

    private static PlaceCategory[] registry;

    private static PlaceCategory current;

    private static boolean dirty;

    public PlaceCategory(Vector entries, String name, boolean isDefault) {
        this.entries = entries;
        this.name = name;
        this.isDefault = isDefault;
    }

    public final Enumeration elements() {
        return this.entries.elements();
    }

    public final LocationItem getEntry(int index) {
        return (LocationItem) this.entries.elementAt(index);
    }

    public final boolean hasEntries() {
        return !this.entries.isEmpty();
    }

    public final int size() {
        return this.entries.size();
    }

    /**
     * Trims the query, then compares it case-insensitively with each entry's title, stopping at
     * the first match; entries must be ListItem instances.
     */
    public boolean containsName(String query) {
        query = query.trim();
        Enumeration en = this.entries.elements();

        boolean result = false;
        while (en.hasMoreElements()) {
            ListItem entry = (ListItem)en.nextElement();
            if (query.equalsIgnoreCase(entry.title)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void setCurrent(PlaceCategory category) {
        PlaceCategory.current = category;
    }

    public static PlaceCategory getCurrent() {
        return PlaceCategory.current;
    }

    public static PlaceCategory[] getAll() {
        // Clearing registry first makes loadAll build a fresh array instead of returning early.
        if (dirty) {
            registry = null;
            loadAll();
            dirty = false;
        }
        return registry;
    }

    public static boolean hasMultiple() {
        boolean result = false;
        // Reads registry directly, so it must already be built.
        if (registry.length > 1) {
            result = true;
        }
        return result;
    }

    public abstract void apply(ItemSlots slots);

    public static void markDirty() {
    	dirty = true;
    }

    public static void loadAll() {
        if (registry == null) {
            ItemList2 categories = new ItemList2();
            categories.add(FavoritesSource.getSource());
            try {
                // If the location API classes are absent, the registry holds only the favourites
                // source.
                LandmarkSync.collectLandmarks(categories);
            } catch (NoClassDefFoundError e) {
                // The location API may be missing on this device.
            }
            registry = new PlaceCategory[categories.size];
            categories.fill(registry);
        }
    }

    public static void applyAll(ItemSlots slots) {
        if (registry != null) {
            int idx = 0;
            do {
                if (idx >= registry.length) {
                    break;
                }
                registry[idx].apply(slots);
                ++idx;
            } while (true);
        }
    }
}
