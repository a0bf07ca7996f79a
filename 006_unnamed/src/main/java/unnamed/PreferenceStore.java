package unnamed;

public interface PreferenceStore extends KeyValueStore {
    boolean containsKey(String key);

    boolean setSetting(String key, Persistable value);

    boolean updateSetting(String key, Persistable value);
}
