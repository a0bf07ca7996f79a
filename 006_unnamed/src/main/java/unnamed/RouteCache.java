package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The tiles the map view wants (NavController.routeCache): for the view's bounds and zoom, per layer group of
 * the map the tiles of its detail level, each a Connection under its key (the name of its features part 0),
 * asked through the NetworkManager; tiles that leave the view are forgotten, their late replies dropped. The
 * route's layer (group id 1) is asked with the route id given by addUrl.
 */
public final class RouteCache {
    /** At most this many tiles of a layer group are asked for one view. */
    private static final int MAX_TILES = 64;

    public LayerSet listener;
    private final NetworkManager network;
    private MapData map;
    private Hashtable connections = new Hashtable();
    private IdPair routeParams;
    private final int[] range = new int[4];
    private final long[] origin = new long[2];

    public RouteCache(NavController controller, NetworkManager network) {
        this.network = network;
    }

    public final synchronized Connection find(String key) {
        return (Connection) this.connections.get(key);
    }

    /** Whether a reply for the tile is still wanted. */
    public final synchronized boolean isReady(RouteString route) {
        return this.map != null && this.connections.containsKey(route.routeId);
    }

    /** A new map: the tiles of the old one are forgotten. */
    public final synchronized void setMap(MapData map) {
        this.map = map;
        this.connections.clear();
    }

    /** The route shown in the route's layer (its id "major_minor" in hex). */
    public final synchronized void addUrl(String routeId) {
        this.routeParams = new IdPair(routeId);
        this.clearGroup(1);
    }

    /** Asks the tiles the view shows at the zoom that are not asked yet, and forgets those it left. */
    public final synchronized void update(int[] bounds, int zoom, boolean fallback) {
        if (this.map == null) {
            return;
        }
        Hashtable wanted = new Hashtable();
        for (int group = 0; group < this.map.groupCount; ++group) {
            int id = this.map.getId(group);
            if (id == 1 && this.routeParams == null) {
                continue;
            }
            int level = this.map.findScaleLevel(group, zoom);
            this.map.computeTileOffsetsInto(bounds, id, level, this.range);
            if ((this.range[1] - this.range[0] + 1) * (this.range[3] - this.range[2] + 1) > MAX_TILES) {
                continue;
            }
            int types = this.map.getRoadFlags(0, level, id);
            for (int x = this.range[0]; x <= this.range[1]; ++x) {
                for (int y = this.range[2]; y <= this.range[3]; ++y) {
                    RouteString tile = new RouteString();
                    tile.setAll(0, false, id, 1, 0, 0, x, y, level, id == 1 ? this.routeParams : null, "");
                    String key = tile.getEncodedString();
                    tile.routeId = key;
                    Connection connection = (Connection) this.connections.get(key);
                    if (connection == null) {
                        this.map.computeScaledOffsets(id, level, x, y, this.origin);
                        connection = new Connection(tile, group, types, this.origin, this.network);
                        connection.requestMissing();
                    }
                    wanted.put(key, connection);
                }
            }
        }
        this.connections = wanted;
        this.network.flush();
    }

    /** Forgets the tiles whose origin lies more than a view's size outside the bounds (in the map's units). */
    public final synchronized void storeIndices(int[] bounds) {
        long width = (long) bounds[1] - bounds[0];
        long height = (long) bounds[3] - bounds[2];
        Hashtable kept = new Hashtable();
        for (Enumeration e = this.connections.elements(); e.hasMoreElements(); ) {
            Connection connection = (Connection) e.nextElement();
            if (connection.origin[0] >= bounds[0] - width && connection.origin[0] <= bounds[1]
                    && connection.origin[1] >= bounds[2] - height && connection.origin[1] <= bounds[3]) {
                kept.put(connection.route.routeId, connection);
            }
        }
        this.connections = kept;
    }

    /** A tile's reply was used: the features of its parts still missing are asked. */
    public final void process(Connection connection, boolean partial, boolean fallback, boolean force) {
        if (partial || force) {
            connection.requestMissing();
            this.network.flush();
        }
    }

    /** The tiles of a layer group are asked again at the next view. */
    public final void resetSlot(int group) {
        this.clearGroup(group);
    }

    public final synchronized void clearGroup(int group) {
        Hashtable kept = new Hashtable();
        for (Enumeration e = this.connections.elements(); e.hasMoreElements(); ) {
            Connection connection = (Connection) e.nextElement();
            if (connection.slot != group) {
                kept.put(connection.route.routeId, connection);
            }
        }
        this.connections = kept;
    }
}
