package unnamed;

/**
 * The map the map screen shows: its controller renders a frame into its buffer when the view changed or
 * keys are held, and follows the position the sampler (ThrottledSampler) predicts while enabled.
 */
public final class MapModel {
    public MapController controller;
    /** Whether the map follows the predicted positions. */
    public boolean enabled;
    private boolean invalid = true;

    /** The zoom (metres per pixel) for a speed in km/h: a tenth of it, at least 1. */
    public static int zoomLevelFor(int speed) {
        return Math.max(1, speed / 10);
    }

    /** The view changed: the next drawing renders a new frame. */
    public final synchronized void invalidate() {
        this.invalid = true;
    }

    /** Renders a new frame now. */
    public final synchronized void refresh() {
        this.invalid = false;
        this.controller.update(this.controller.pendingActions);
    }

    public final void drawImage(GraphicsPainter painter, int x, int y) {
        if (this.invalid || this.controller.pendingActions != 0 || this.controller.tracking) {
            this.refresh();
        }
        this.controller.drawImage(painter, x, y);
        if (this.controller.pendingActions != 0) {
            Screen3.repaintAll(); // the next frame while a key is held
        }
    }

    /** A predicted position (map units) and course (degrees) to follow. */
    public final void update(int latitude, int longitude, short course) {
        this.controller.setTarget(latitude, longitude);
        this.controller.setHeading((float) (Math.toRadians(course) + Math.PI / 2)); // the car's way up (north up is PI/2)
        this.invalidate();
    }
}
