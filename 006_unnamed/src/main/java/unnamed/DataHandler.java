/*
 * Contract for a data source that is opened and closed, holds a cache, fetches bytes over a
 * connection and loads map data for given bounds.
 */
package unnamed;

import java.util.Hashtable;

public interface DataHandler {
    void open();

    void setCache(TwoGenerationCache cache);

    boolean isActive();

    boolean contains(RouteString key);

    void remove(RouteString key);

    byte[] fetch(Connection connection, String url, String body);

    boolean onUpdate(byte[][] data, RouteString[] keys, RouteString key, int index, int count, short flags);

    boolean load(Bounds bounds, Hashtable table);

    void setMap(MapData map);

    void close();
}
