package unnamed;

/**
 * What the route guidance (RouteGuidance) found at the last position, read by the guide screens and the
 * voice (ScaleController, StateWatcherTask, LaunchController). RouteGuidance writes it under its lock.
 * Distances are metres, times seconds.
 */
public final class GuidanceState {
    /** 0 no route, 1 a route is set, 2 its guidance starts, 3 following it (or off it), 4 stopped. */
    public int state;
    public Route route;
    /** Counted up at each new value, and at each new step or street. */
    public int version;
    public int changes;
    /** Positions received. */
    public int hits;
    public boolean inSegment;
    public boolean hasLaneInfo;
    public boolean hadOffTrack;
    /** The destination is reached (RouteGuidance then stops). */
    public boolean trafficPending;
    public String streetName;
    /** Metres to the next step. */
    public int stepWidth;
    public int height;
    /** Metres and seconds left to the destination. */
    public int routeOffset;
    public int stepSize;
    public int speedLimit;
    public float avgSpeed;
    public int minSpeed;
    public int baseDistance;
    public int pendingDistance;
    public int totalDistance;
    public int totalTime;
    public int bestDistance;
    public long startTime;
    public boolean laneFlag;
    public boolean restrictionFlag;
    public boolean segmentFlag;
    public FrameRange segmentRef;
    public boolean nextTurnFlag;
    public TextRun turnRef;
    public TextRun secondTurnRef;
    /** The next step, and the one after it (null: the next is the destination). */
    public TextElement currentLinkRef;
    public TextElement nextElement;
    /** Metres from the next step to the one after it. */
    public int nextGap;
    /** Whether the next step is the destination. */
    public boolean reversed;
    /** The street the next step leads on. */
    public String secondaryText;
    /** Speed now, and the seconds since the start of the trip. */
    public int speed;
    public int timeDone;

    /** Starts the guidance: it follows the GPS positions of the session and speaks through the conductor. */
    public final RouteGuidance createGuidance(SavedState session, SoundConductor sound, AppContext context) {
        RouteGuidance guidance = new RouteGuidance(this, session, sound, context);
        session.addListener(guidance);
        context.storage.startThread(guidance, "RouteGuidance");
        return guidance;
    }

    public final void setLink(TextElement link) {
        this.currentLinkRef = link;
        this.secondaryText = link.label;
    }

    /** The step after the next one. */
    public final void setPrevious(TextElement after) {
        this.nextElement = after;
        this.nextGap = after == null ? 0 : after.lineWidth;
        this.reversed = after == null;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
        this.timeDone = (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
    }

    /** Metres travelled since the start of the trip, over all its routes. */
    public final int getTravelled() {
        return this.baseDistance + this.pendingDistance;
    }

    /** The screen that shows the route (the route planner while it is shown), or null. */
    public SessionHandle sessionHandle;

    public final void setSessionHandle(SessionHandle handle) {
        this.sessionHandle = handle;
    }
}
