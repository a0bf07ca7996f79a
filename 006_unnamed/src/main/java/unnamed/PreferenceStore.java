package unnamed;

public interface PreferenceStore extends RecordStore2 {
    boolean containsKey(String key);

    boolean setSetting(String key, Persistable value);

    boolean updateSetting(String key, Persistable value);
}
