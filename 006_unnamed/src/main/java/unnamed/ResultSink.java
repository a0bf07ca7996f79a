package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Image;

/**
 * The map (AppContext.renderer): open() builds it when the start has a screen: the map view (ZoomableMap,
 * the screen the map screen shows), its tile engine (NavController, with the tile requests of
 * TileMapRequester at the server's address), its layers (LayerSet) and its controller (MapController), at the
 * place and scale the settings kept. The program publishes points and routes on it; the map view hands it
 * the keys and the pointer.
 */
public final class ResultSink {
    /** The time between frames while a key is held (MapController moves the map by the time between them). */
    private static final int FRAME_MILLIS = 50;
    /** The map the view draws, and its controller. */
    public MapModel target;
    public MapController renderer;
    public ZoomableMap screen;
    private final LaneIconLoader device;
    private final AppContext context;
    private final SyncFlags owner = new SyncFlags();
    private NavController engine;
    private TileMapRequester requester;
    private String url;
    private boolean pressed;
    private boolean framePosted;

    public ResultSink(LaneIconLoader device, AppContext context) {
        this.device = device;
        this.context = context;
    }

    public final synchronized void open() {
        if (this.renderer != null) {
            return;
        }
        this.screen = new ZoomableMap(new SceneRenderer(), this.device, new ThrottledInput());
        DataStore view = this.screen.layout;
        this.engine = new NavController(view, this.owner);
        LayerSet layers = new LayerSet(view);
        this.engine.setListener(layers);
        if (this.url == null) {
            // the server's address as the server list set it before the program was there
            this.url = this.context.resources.getUrl();
        }
        this.requester = new TileMapRequester(this.context, Preferences.getInstance(), this.url);
        this.context.storage.startThread(this.requester, "TileMapRequester");
        this.engine.setRenderer(this.requester);
        this.engine.setPainter(this.screen.touchHandler);
        this.target = new MapModel();
        GraphicsFactory images = GraphicsFactory.getInstance();
        Sprite2 cursor = images.createFromPath("circle_blue.png");
        this.renderer = new MapController(this.screen.canvasGraphics, view, this.target,
                images.createFromPath("by_car.png"), images.createFromPath("pedestrian_mode.png"), cursor, cursor,
                new int[] {this.context.sessionKeyA, this.context.sessionKeyB}, (float) this.context.scale,
                this.context.languageId, this.engine, layers, this.context.limit);
        this.target.controller = this.renderer;
        layers.controller = this.renderer;
        this.screen.attach(this);
        this.engine.setSession(this.context);
        this.engine.setUrls(MapData.buildDxCode(0, "", "", true), null);
        this.engine.refresh(false);
    }

    public final synchronized void close() {
        if (this.engine != null) {
            this.engine.stop();
            this.requester.stop();
        }
    }

    /** The server's address: the tiles are asked there. */
    public final void setCurrentUrl(String url) {
        this.url = url;
        if (this.requester != null) {
            this.requester.setBaseUrl(url);
        }
    }

    /** The language of the program: the map's names come as the server has them, nothing changes. */
    public final void setLanguage(LocaleInfo language) {
    }

    /** Becomes ready when the map's format description is in. */
    public final SyncFlags getOwner() {
        return this.owner;
    }

    public final boolean isReady() {
        return this.owner.isActive();
    }

    /** The map's centre (latitude, longitude), scale and mode, kept in the settings. */
    public final int getSessionKeyA() {
        return this.renderer == null ? this.context.sessionKeyA : (int) this.renderer.scroller.getX();
    }

    public final int getSessionKeyB() {
        return this.renderer == null ? this.context.sessionKeyB : (int) this.renderer.scroller.getY();
    }

    public final double getScale() {
        return this.renderer == null ? this.context.scale : this.renderer.scroller.zoom;
    }

    public final int getLimit() {
        return this.renderer == null ? this.context.limit : this.renderer.scroller.mode;
    }

    /** A point with its icon in a slot (0 origin, 1 destination, 3 a place), shown at the centre if asked. */
    public final void publish(Coordinate point, Image icon, boolean center, int slot) {
        if (this.renderer == null) {
            return;
        }
        this.renderer.renderer.removeIcons(slot);
        this.renderer.renderer.addIcon(new int[] {point.y, point.x}, GraphicsFactory.getInstance().createFromImage(icon), slot);
        if (center) {
            this.renderer.scroller.setPosition(point.y, point.x); // the map's x is the latitude
        }
        this.target.invalidate();
    }

    /** A place to show in a slot with the slot's icon (its label is the place's, in the lists). */
    public final void request(Coordinate point, String label, boolean center, int slot) {
        this.publish(point, this.device.getLaneIcon(slot), center, slot);
        if (center && this.renderer != null) {
            this.renderer.setQuery(label); // near enough to see the place
        }
    }

    public final void request(int slot, Coordinate point) {
        this.publish(point, this.device.getLaneIcon(slot), false, slot);
    }

    /** The route being followed (null: none): its line in the route's layer (its id), and the map follows the car. */
    public final void publish(Route route) {
        if (this.renderer != null) {
            if (route != null) {
                this.engine.requestRoute(route.title);
            }
            this.renderer.setTracking(route != null);
            this.target.invalidate();
        }
    }

    public final void clearLayer(int slot) {
        if (this.renderer != null) {
            this.renderer.renderer.removeIcons(slot);
        }
    }

    /** Asks for a map image by its name (type B). */
    public final void send(String name) {
        if (this.renderer != null) {
            this.renderer.loadImage(name);
        }
    }

    /** The point under the cursor, and whether it is the car's position. */
    public final CacheEntry getEntry() {
        String name = this.device.lookupString((short) 186);
        return new CacheEntry(name, name, this.renderer.getCursorX(), this.renderer.getCursorY(), (short) -1);
    }

    public final long[] getCoordinates() {
        return new long[] {this.renderer.getCursorX(), this.renderer.getCursorY()};
    }

    public final boolean getAccuracy() {
        return this.renderer.tracking;
    }

    public final void setActive(boolean active) {
        this.engine.setActive(active);
    }

    /** Zooms while the button is held (pressed), or one step when the pointer slides over it. */
    public final void zoomIn(boolean press) {
        this.zoom(true, press);
    }

    public final void zoomOut(boolean press) {
        this.zoom(false, press);
    }

    private void zoom(boolean in, boolean press) {
        this.pressed = press;
        if (press) {
            this.renderer.setZoomDirection(in);
        } else {
            this.renderer.setZoomTarget(in);
        }
        this.target.invalidate();
    }

    public final void stopZoomIn() {
        this.pressed = false;
        this.renderer.clearZoomDirection(true);
    }

    public final void stopZoomOut() {
        this.pressed = false;
        this.renderer.clearZoomDirection(false);
    }

    public final boolean isBusy() {
        return this.pressed || this.renderer.isZooming();
    }

    public final boolean isPressed() {
        return this.pressed;
    }

    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * A frame of the map view while it is shown: the map rendered into the canvas's buffer, the view's overlays over
     * it, the buffer flushed to the screen (AbstractListScreen.updateAnimation); again FRAME_MILLIS later, in the
     * display's turn, while a key is held or a zoom runs.
     */
    public final void frame() {
        if (!((Screen3) this.screen.renderer).isShown()) {
            return;
        }
        this.target.refresh();
        this.screen.updateAnimation();
        if (!this.framePosted && (this.renderer.pendingActions != 0 || this.renderer.isZooming())) {
            this.framePosted = true;
            PaintUtils.scheduleDelayed(new TimerTask() {
                public final void run() {
                    context.screen.post(new Runnable() {
                        public final void run() {
                            framePosted = false;
                            frame();
                        }
                    });
                }
            }, FRAME_MILLIS);
        }
    }

    /** The map view's keys (as action flags) and pointer. */
    public final void onKey(int action) {
        this.renderer.addActions(action);
        this.frame();
    }

    public final void onKeyRepeat(int action) {
        this.onKey(action);
    }

    public final void onKeyRelease(int action) {
        this.renderer.consumeAction(action);
        this.target.invalidate();
    }

    public final void onPointerPress(int x, int y) {
        this.renderer.setCursor(x, y);
        this.target.invalidate();
    }

    public final void onPointerDrag(int x, int y) {
        this.renderer.moveCursor(x, y);
        this.target.invalidate();
    }

    public final void onPointerRelease(int x, int y) {
        this.renderer.endDrag();
    }
}
