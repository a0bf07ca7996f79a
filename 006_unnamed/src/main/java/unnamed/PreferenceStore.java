/*
 * Setting store that adds key-based delete, read and update of Persistable values to RecordStore2.
 */
package unnamed;

public interface PreferenceStore extends RecordStore2 {
    boolean deleteSetting(String key);

    boolean readSetting(String key, Persistable value);

    boolean updateSetting(String key, Persistable value);
}
