package unnamed;

/**
 * Abstract base for building ItemCollection requests from hardware keys,
 * checking each key against an optional validator.
 */
public abstract class AbstractRequest {

    private Checkable2 validator;

    /**
     * Executes without any filter hardware key.
     *
     * @return the populated ItemCollection
     */
    public final ItemCollection execute() throws DataException, NoHardwareKeysException {
        return executeWithFilter(null);
    }

    /**
     * Executes with an optional filter hardware key appended.
     * Populates hardware keys via the subclass hook, then validates each one.
     *
     * @param filterName optional filter name to add as a hardware key
     * @return the populated ItemCollection
     */
    public final ItemCollection executeWithFilter(String filterName) throws DataException, NoHardwareKeysException , IllegalArgumentException{
        CircularList keys = new CircularList();
        populate(keys);

        if (filterName != null) {
            // Appended after the subclass keys, so the filter key is always the last one in the
            // array.
            keys.addLast(new HardwareKey(8, filterName));
        }

        // Checked after the filter is added, so a filter name alone is enough to proceed. Only no
        // subclass keys and no filter throws.
        if (keys.isEmpty()) {
            throw new NoHardwareKeysException(0);
        }

        HardwareKey[] keyArray = new HardwareKey[keys.size];
        for (int i = 0; i < keyArray.length; i++) {
            HardwareKey key = (HardwareKey) keys.get(i);
            // The check does not look at the key, so a disabled validator fails on the first key
            // and no ItemCollection is built.
            validate(key);
            keyArray[i] = key;
        }

        return new ItemCollection(keyArray);
    }

    /**
     * Validates a HardwareKey before it is added to the collection.
     *
     * @param key the hardware key to validate
     * @throws DataException if a validator is set and it is not enabled
     */
    private void validate(HardwareKey key) throws DataException {
        // With no validator every key passes.
        if (validator != null && !validator.isEnabled()) {
            throw new DataException(key);
        }
    }

    /**
     * Subclass hook: populate the keys to be used in the request.
     *
     * @param keys list to populate with HardwareKey objects
     */
    public abstract void populate(CircularList keys) throws NoHardwareKeysException;

    public AbstractRequest(Checkable2 validator) {
        this.validator = validator;
    }
}
