/*
 * A background task that, for kinds 1 to 3, downloads the data store URL plus getFileName into
 * value; other kinds fetch nothing.
 */
package unnamed;

public abstract class ResourceItem extends BackgroundTask {
    /**
     * Shared by every subclass and taken from the AppContext instance when the class loads.
     */
    public static final AppContext gameInstance = AppContext.getInstance();
    public static final ServerClient dataStore = gameInstance.resources;
    public int kind;
    public Object value;

    public ResourceItem(int type, int priority) {
        super(priority);
        this.kind = type;
    }

    public final void execute() throws Exception {
        if(kind == 1 || kind == 2 || kind == 3) {
        	StringBuffer buffer = new StringBuffer(dataStore.getUrl());
        	buffer.append(getFileName());
            value = dataStore.downloadBytes(buffer);
        }
    }

    public void onFinish() {
    }

    public final boolean isHigherPriority(BackgroundTask other) {
        // Returns true whenever the other task is a ResourceItem, whatever its kind.
        return other instanceof ResourceItem;
    }

    public abstract String getFileName();
}
