package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The map engine's side of the tile requests (NavController.network): it asks names (the map's description
 * 'D'/'d' and its version 'C'/'c', bitmaps 'B', tiles 'G'/'T') of the server through the TileMapRequester
 * (renderer), and hands every item that comes, with the tile it was asked for, to the ResponseWorker; names the
 * server left out of a batch are asked again. Items of the one-file map come the same way (saveRecord).
 * guidance is the tile disk cache the controller keeps finished tiles in; no disk cache runs (none is made).
 */
public final class NetworkManager implements DataSink {
    public TileMapRequester renderer;
    public Selectable painter;
    public DataHandler guidance;
    /** Set while the engine works from what it has (start): requests are then made by their callers at once. */
    public boolean busy;
    private final ResponseWorker worker;
    private final Hashtable asked = new Hashtable();

    public NetworkManager(ResponseWorker worker, NavController controller) {
        this.worker = worker;
    }

    /** Asks a name for the tile (or item) it stands for. */
    public final void request(String name, RouteString route) {
        this.asked.put(name, route);
        if (this.renderer != null) {
            this.renderer.enqueue(name, this, false);
        }
    }

    /** Asks the map's description (secondary: the other one, 'd'). */
    public final void requestUrl(boolean secondary, boolean force, boolean skipCache, String name) {
        this.request(name, new RouteString(name, name));
    }

    /** Asks the version of the map's description ('C'/'c' for 'D'/'d'). */
    public final void prepareUrl(boolean secondary, String name) {
        String version = (secondary ? "c" : "C") + name.substring(1);
        this.request(version, new RouteString(version, version));
    }

    /** Sends what is asked. */
    public final void flush() {
        if (this.renderer != null) {
            this.renderer.wakeWorker();
        }
    }

    /** While the map is active every name asked is sent at once; otherwise at the next flush. */
    public final void applyActive(boolean active) {
        if (this.renderer != null) {
            this.renderer.setAutoFlush(active);
        }
    }

    /** A new map: the tiles asked for the old one are not wanted any more. */
    public final void applyMap(MapData map) {
        Vector tiles = new Vector();
        for (Enumeration e = this.asked.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            if (TypeCodes.isTypeZero(name)) {
                tiles.addElement(name);
            }
        }
        for (int i = 0; i < tiles.size(); ++i) {
            this.asked.remove(tiles.elementAt(i));
        }
    }

    /** Whether names are asked and not in yet. */
    public final boolean isBusy() {
        return !this.asked.isEmpty();
    }

    public final void start() {
        this.busy = true;
    }

    public final void shutdown() {
        this.busy = false;
        this.asked.clear();
    }

    public final void saveBytes(String name, byte[] data, boolean object) {
        RouteString route = (RouteString) this.asked.remove(name);
        if (route == null) {
            if (TypeCodes.isTypeZero(name)) {
                return;
            }
            route = new RouteString(name, name);
        }
        this.worker.enqueue(route, data);
        this.worker.notifyWorkers();
    }

    public final void saveRecord(RouteString path, BitBuffer buffer, boolean multiRecord) {
        this.asked.remove(path.getEncodedString());
        this.worker.enqueue(path, buffer.data);
        this.worker.notifyWorkers();
    }

    /** Names of a batch that did not come: asked again. */
    public final void saveNames(String[] names) {
        for (int i = 0; i < names.length; ++i) {
            if (this.asked.containsKey(names[i]) && this.renderer != null) {
                this.renderer.enqueue(names[i], this, false);
            }
        }
    }
}
