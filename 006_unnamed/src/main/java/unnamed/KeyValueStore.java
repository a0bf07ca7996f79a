package unnamed;

/** A store of settings by name (PreferenceStore adds what it holds). */
public interface KeyValueStore {
}
