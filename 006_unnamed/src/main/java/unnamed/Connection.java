package unnamed;

import java.util.Vector;

/**
 * One map tile the view wants (RouteCache keeps one per tile in view): its place (layer group, detail level,
 * tile x and y), and per part of the tile (its types, as many as the map's description gives the level) whether
 * the features ('G' names, mode 1) and the names ('T', mode 0) were asked and are in. Parts kept for the disk cache are
 * count pieces (sequence with their names segment, offset bytes in all); no disk cache runs, so none are kept.
 */
public final class Connection {
    private static final int FEATURES_ASKED = 1;
    private static final int FEATURES_IN = 2;
    private static final int NAMES_ASKED = 4;
    private static final int NAMES_IN = 8;

    /** The tile as its part 0 of features, its routeId the tile's key. */
    public RouteString route;
    public int layerId;
    public int scaleId;
    public int tileX;
    public int tileY;
    /** The layer group's index in the map: RouteCache asks the group again when a reply is refused. */
    public int slot;
    public int errorCode;
    /** The tile's parts, as its label layout counts them (NavController hands them to LayerSet under these names). */
    public int originX;
    public int originY;
    /** The tile's origin in the map's units. */
    public final long[] origin;
    public boolean skipCache;
    public boolean streaming;
    public Object data;
    public byte[][] sequence;
    public RouteString[] segment;
    public int offset;
    public int count;
    private final int[] states;
    private final int[] slots;
    private final String[] names;
    private final NetworkManager network;
    private short flags;

    public Connection(RouteString route, int slot, int types, long[] origin, NetworkManager network) {
        this.route = route;
        this.layerId = route.routeLayerType;
        this.scaleId = route.deltaCount;
        this.tileX = route.baseX;
        this.tileY = route.baseY;
        this.slot = slot;
        this.originX = types;
        this.originY = types;
        this.origin = new long[] {origin[0], origin[1]};
        this.states = new int[types];
        this.slots = new int[types];
        this.names = new String[types];
        this.network = network;
    }

    /** Asks the features of every part not asked yet. */
    public final void requestMissing() {
        for (int type = 0; type < this.states.length; ++type) {
            if ((this.states[type] & (FEATURES_ASKED | FEATURES_IN)) == 0) {
                this.states[type] |= FEATURES_ASKED;
                RouteString part = this.route.copy();
                this.names[type] = part.encode(new BitBuffer(64), type, 1);
                this.network.request(this.names[type], part);
            }
        }
    }

    /** Asks the part of the other kind (names after features, features after names) for route's type. */
    public final void prepare(RouteString route, int level) {
        int type = route.type;
        if (type >= this.states.length) {
            return;
        }
        int mode = 1 - route.mode;
        this.states[type] |= mode == 1 ? FEATURES_ASKED : NAMES_ASKED;
        RouteString part = this.route.copy();
        String name = part.encode(new BitBuffer(64), type, mode);
        if (mode == 1) {
            this.names[type] = name;
        }
        this.network.request(name, part);
    }

    /** The part is asked again (features: mode 1, names: mode 0): its next reply is taken. */
    public final void retry(int type, int mode) {
        if (type < this.states.length) {
            this.states[type] &= mode == 1 ? ~FEATURES_IN : ~NAMES_IN;
            this.states[type] |= mode == 1 ? FEATURES_ASKED : NAMES_ASKED;
        }
    }

    /** A reply for a part the tile doesn't have at its level: dropped. */
    public final boolean hasPending(int type) {
        return type < 0 || type >= this.states.length;
    }

    /** A dropped reply: nothing was asked for it. */
    public final void acknowledge(int type) {
    }

    public final boolean isBusy(int type) {
        return (this.states[type] & FEATURES_IN) != 0;
    }

    public final void markBusy(int type) {
        this.states[type] |= FEATURES_IN;
    }

    public final void markSlot(int type, int slotIndex) {
        this.slots[type] = slotIndex;
    }

    public final boolean canPrepare(int type) {
        return (this.states[type] & (NAMES_ASKED | NAMES_IN)) == 0;
    }

    public final boolean isWaiting(int type) {
        return (this.states[type] & (FEATURES_ASKED | FEATURES_IN)) == 0;
    }

    public final void markLoaded(int type) {
        this.states[type] |= NAMES_IN;
    }

    /** The names of a part are not had: not waited for. */
    public final void markMissing(int type) {
        if (type >= 0 && type < this.states.length) {
            this.states[type] &= ~NAMES_ASKED;
        }
    }

    /** The names of a part are in: kept (data) until the layers are told of them. */
    public final void complete(ParseResult names, int type) {
        if (this.data == null) {
            this.data = new Vector();
        }
        ((Vector) this.data).addElement(names);
    }

    /** The reply's layer group is the tile's. */
    public final void bind(int layerId) {
        this.layerId = layerId;
    }

    /** All features are in and no names are still asked. */
    public final boolean isDone() {
        for (int type = 0; type < this.states.length; ++type) {
            int state = this.states[type];
            if ((state & FEATURES_IN) == 0 || (state & (NAMES_ASKED | NAMES_IN)) == NAMES_ASKED) {
                return false;
            }
        }
        return true;
    }

    /** Some features are in, not all. */
    public final boolean isPartial() {
        int in = 0;
        for (int type = 0; type < this.states.length; ++type) {
            if ((this.states[type] & FEATURES_IN) != 0) {
                ++in;
            }
        }
        return in > 0 && in < this.states.length;
    }

    /** Every names part asked is in. */
    public final boolean isFinished() {
        for (int type = 0; type < this.states.length; ++type) {
            if ((this.states[type] & (NAMES_ASKED | NAMES_IN)) == NAMES_ASKED) {
                return false;
            }
        }
        return true;
    }

    /** The name the features of a part were asked under. */
    public final String getValue(int type) {
        return type < this.names.length ? this.names[type] : null;
    }

    /** The checksum the names of a slot must have: not known before they come (0: not checked). */
    public final long getLongValue(int slotIndex) {
        return 0L;
    }

    public final void setRecordFlags(short flags) {
        this.flags = flags;
    }

    /** Forgets the names the layers were told of and the parts kept for the disk cache. */
    public final void reset() {
        this.data = null;
        this.sequence = null;
        this.segment = null;
        this.offset = 0;
        this.count = 0;
    }
}
