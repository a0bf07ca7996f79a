package unnamed;

/**
 * The Deflater's hash chains for one quarter of its window: for each three-byte string
 * (the key, 24 bits) the MatchChain of positions where it starts.
 */
public final class HashChainTable {

    private final MatchChain[] buckets;

    public HashChainTable(int size) {
        buckets = new MatchChain[size];
    }

    private int bucketOf(int key) {
        return ((key ^ (key >>> 11)) & 0x7FFFFFFF) % buckets.length;
    }

    /** The chain of the string key, or null if it wasn't seen. */
    public final MatchChain find(int key) {
        for (MatchChain chain = buckets[bucketOf(key)]; chain != null; chain = chain.next) {
            if (chain.key == key) {
                return chain;
            }
        }
        return null;
    }

    public final void add(int key, short position) {
        MatchChain chain = find(key);
        if (chain == null) {
            int bucket = bucketOf(key);
            chain = buckets[bucket] = new MatchChain(key, buckets[bucket]);
        }
        chain.add(position);
    }

    public final void clear() {
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = null;
        }
    }
}
