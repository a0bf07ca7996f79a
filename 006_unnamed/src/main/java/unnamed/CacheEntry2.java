package unnamed;

/**
 * A record of the tile disk cache (TileCache3, RecordCache): the page and the offset in it where the record of
 * the named tile starts; a tile's entry also has its place (left, top) in the cache's quad tree, and entries of
 * one leaf are chained through parent.
 */
public final class CacheEntry2 extends BaseItem {
    public byte page;
    public int offset;

    public CacheEntry2(byte page, int offset, String key) {
        this(page, offset, key, 0, 0);
    }

    public CacheEntry2(byte page, int offset, String key, int baseX, int baseY) {
        super(baseX, baseY, key);
        this.page = page;
        this.offset = offset;
    }

    public final String getKey() {
        return this.label;
    }

    public final String getLabel() {
        return this.label;
    }
}
