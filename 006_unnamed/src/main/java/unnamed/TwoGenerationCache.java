/*
 * Caches byte arrays by key in two hash tables and writes only to the active one. Once more than
 * 32000 bytes of new keys have gone into the active table, rotate switches to the other table and
 * clears it. Entries from the previous generation therefore stay readable until the switch after
 * that.
 */
package unnamed;

import java.util.Hashtable;

/**
 * A manual two-generation cache
 */
public final class TwoGenerationCache {
    private int activeGeneration;
    private int memoryUsed;
    private Hashtable[] cache;

    public TwoGenerationCache()
    {
        activeGeneration = 0;
        memoryUsed = 0;
        cache = new Hashtable[2];
        for(int i = 0; i < cache.length; i++)
            cache[i] = new Hashtable();

    }

    public final void clear2()
    {
        synchronized(cache)
        {
            for(int i = 0; i < cache.length; i++)
                cache[i].clear();

        }
    }

    public final byte[] get2(String key)
    {
        byte[] imgData = null;
        // Lookups check table 0 before table 1, whichever one is active.
        for(int i = 0; i < cache.length; i++)
            if((imgData = (byte[])cache[i].get(key)) != null)
                break;

	    return imgData;
    }

    public final void remove2(String key)
    {
        for(int i = 0; i < cache.length; i++)
            if(cache[i].remove(key) != null)
                break;

    }

    public final void put2(String key, byte[] value)
    {
        Object old = cache[activeGeneration].put(key, value);
        // Replacing a key already in the active table adds nothing to the byte count.
        if(old == null)
            memoryUsed += value.length;
        if(memoryUsed > 32000)
            rotate();
    }

    private void rotate()
    {
        activeGeneration = (byte)((activeGeneration + 1) % 2);
        memoryUsed = 0;
        cache[activeGeneration].clear();
    }
}
