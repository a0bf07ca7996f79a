package unnamed;

/** The download of a map provider's splash image (/TMap/bsplash_mapprovider_...), handed to the TileCache that asked. */
public final class TileRequest extends ResourceItem {

    private final int id;

    private final String path;

    private final TileCache cache;

    public TileRequest(int priority, int id, String path, TileCache cache) {
        super(1, priority);
        this.id = id;
        this.path = path;
        this.cache = cache;
    }

    public final String getFileName() {
        return path;
    }

    public final void onFinish() {
        cache.onTileLoaded(id, (byte[]) value);
    }
}
