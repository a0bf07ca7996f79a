package unnamed;

/**
 * A piece of work for the map engine's thread (NavController runs its tasks in turn): each setter says what is
 * to be done and hands the task to the controller; execute() does it there. Asks again the tiles of a layer
 * group (setIndex, setId), sends what the view asked (setAll, start), a bitmap (setKey) or any name (setUrl), a tile part
 * whose reply could not be read (retry), the features and names of a part whose names don't match them; takes
 * a map description in (setMapSlot).
 */
public final class RetryTask {
    private static final int GROUP = 0;
    private static final int NAME = 2;
    private static final int MAP = 3;
    private static final int PART = 4;
    private static final int SEND = 5;

    private final NavController controller;
    private int action;
    private int group;
    private String name;
    private String other;
    private RouteString route;
    private MapData map;
    private boolean secondary;

    public RetryTask(NavController controller) {
        this.controller = controller;
    }

    public final void setIndex(int group) {
        this.action = GROUP;
        this.group = group;
        this.controller.enqueueTask(this);
    }

    public final void setId(int group) {
        this.setIndex(group);
    }

    /** The view's tiles: they are asked as the view is drawn, what is asked is sent. */
    public final void setAll() {
        this.start();
    }

    public final void setKey(String name) {
        this.setUrl(name);
    }

    public final void setUrl(String name) {
        this.action = NAME;
        this.name = name;
        this.controller.enqueueTask(this);
    }

    public final void setMapSlot(MapData map, boolean secondary) {
        this.action = MAP;
        this.map = map;
        this.secondary = secondary;
        this.controller.enqueueTask(this);
    }

    public final void retry(RouteString route) {
        this.retry(null, null, route);
    }

    public final void retry(String features, String names, RouteString route) {
        this.action = PART;
        this.name = features;
        this.other = names;
        this.route = route;
        this.controller.enqueueTask(this);
    }

    public final void start() {
        this.action = SEND;
        this.controller.enqueueTask(this);
    }

    public final void execute() {
        NetworkManager network = this.controller.network;
        switch (this.action) {
            case GROUP:
                this.controller.routeCache.clearGroup(this.group);
                break;
            case NAME:
                network.request(this.name, new RouteString(this.name, this.name));
                break;
            case MAP:
                this.controller.setRouteSlot(this.map, this.secondary);
                break;
            case PART:
                Connection connection = this.controller.routeCache.find(this.route.routeId);
                if (connection != null) {
                    connection.retry(this.route.type, this.route.mode);
                    if (this.name != null) {
                        connection.retry(this.route.type, 1);
                        RouteString features = this.route.copy();
                        network.request(features.encode(new BitBuffer(64), this.route.type, 1), features);
                    }
                    network.request(this.other != null ? this.other : this.route.getEncodedString(), this.route);
                }
                break;
            default:
                network.flush();
                break;
        }
    }
}
