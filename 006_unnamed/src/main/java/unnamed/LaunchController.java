package unnamed;

/** Announces the start of a route's guidance (message kind 2) with its first step, once per route. */
public final class LaunchController extends SoundSource implements Refreshable {
    private final GuidanceState guidance;
    private Route announced;

    public LaunchController(SoundConductor conductor, GuidanceState guidance) {
        super(conductor);
        this.guidance = guidance;
    }

    public final void refresh() {
        Route route = this.guidance.route;
        if (route != null && route != this.announced && this.guidance.state == 3 && !this.guidance.hadOffTrack) {
            this.announced = route;
            this.resources.enqueue(loadSound(2, this.guidance.currentLinkRef, this.guidance.stepWidth, null, 0, 0));
        }
    }
}
