/*
 * Tracks position fixes against an active route on a worker thread and publishes progress into a
 * shared GuidanceState. onUpdate stores each usable fix in pending fields and wakes run(), while
 * setRoute resets GuidanceState and hands a new route over through routeChanged and newRoute. Each
 * pass of run() snapshots the fix, opens fresh cursors when a route starts, and matches the fix
 * via updateState and planLookahead. It then scores deviation and publishes position, predicted
 * points and listener refreshes while holding both locks. stop() sets guidance state 4, after
 * which fixes are ignored until setRoute, and notifyEvent enqueues a transition request built from
 * the last fix. Locks are always taken in the order this, then guidance.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class RouteGuidance implements Runnable, UpdateListener {

    /**
     * Counts consecutive fixes that evaluateOffRoute judged suspicious, and drops back to 0 on a
     * clean fix. run() re-matches the same fix with a full search only while this stays below 10.
     */
    private int checkCount = 0;
    /**
     * Accumulated penalty from checkDeviation. 12000 or more marks the fix off track, and 6000 or
     * more forces a full search. It returns to 0 whenever a check finds nothing suspicious.
     */
    private int deviation = 0;
    public final PositionPredictor predictor;
    /**
     * Matching mode read by updateState. States 0 and 2 first try a search limited to 500 units,
     * and 1 and 3 search from link. Only run() and evaluateOffRoute assign it.
     */
    private int state;
    private final GuidanceState guidance;

    private final SavedState savedState;

    private final SoundConductor sound;
    private final AppContext context;
    /**
     * Snap distance and route offset from the previous checkDeviation call, so each call measures
     * change since the last one. setRoute starts lastOffset at the route's first step offset.
     */
    private int lastDistance = 0;
    private int lastOffset = 0;
    private RouteSegment2 navigator;
    public int projectedY;
    public int projectedX;
    public short heading;
    private long lastTrafficCheck;
    private Vector listeners = new Vector();
    /**
     * Fix handoff that onUpdate writes and run() reads, both under the object lock. hasNewFix is
     * the flag run() waits on and clears after copying.
     */
    private boolean hasNewFix = false;
    private float pendingX;
    private float pendingY;
    private boolean pendingMoving;
    private float pendingSpeed = 0.0F;
    private short pendingBearing;
    /**
     * Route handoff from setRoute to run(). newRoute becomes activeRoute on the first fix after
     * routeChanged is set, and publishing is skipped while routeChanged stays set.
     */
    private boolean routeChanged = false;
    private Route newRoute;
    private Route activeRoute;
    /**
     * Snapshot of the pending fix that run() works on for a whole pass, so a fix arriving mid-pass
     * does not change the inputs to matching.
     */
    private float fixX;
    private float fixY;
    private boolean moving;
    private short bearing;
    private float speed;
    private long fixTime;
    /**
     * True only while run() is blocked in wait(). onUpdate counts guidance.hits just for fixes
     * that arrive while run() is busy.
     */
    private boolean waiting = false;
    /**
     * Cursors over the active route, opened fresh when a route starts. link is only ever copied
     * from, so a full search restarts where link was opened. current holds the start of the
     * matched segment, and probeCursor and lookahead bound the segment being scored.
     */
    private EventReader link;
    private EventReader current;
    /**
     * Results of the last scored match: the distance from the fix's projection to the end of the
     * matched segment, and the fix's distance from that segment.
     */
    private int pendingSteps;
    private int snapDistance;
    private EventReader probeCursor;
    private EventReader lookahead;
    /**
     * Outputs of distanceToSegment, which planLookahead reads right after each call.
     */
    private int segmentOffset;
    private int segmentLength;
    /**
     * Route position found by advanceOnLink: the link event reached, the distance to it, and the
     * accumulated time divided by 10.
     */
    private TextElement currentLink;
    private int distanceAlongLink;
    private int offsetAlongLink;
    private RouteSegment2 walker;
    /**
     * Per-fix results of updateLinkFlags, findSegmentAt and updateTurns. publishState compares
     * them with GuidanceState to decide whether to raise changes.
     */
    private boolean hasRestriction;
    private boolean hasPlainSection;
    private boolean inSegment;
    private FrameRange currentSegment;
    private boolean hasNextTurn;
    private TextRun nextTurn;
    private TextRun secondTurn;

    public RouteGuidance(GuidanceState guidance, SavedState savedState, SoundConductor sound, AppContext context) {
        this.guidance = guidance;
        this.savedState = savedState;
        this.sound = sound;
        this.context = context;
        this.predictor = new PositionPredictor();
        synchronized(this) {
        }
    }

    public final void addListener(Refreshable listener) {
        Vector listenerList = this.listeners;
        synchronized(listenerList) {
            this.listeners.addElement(listener);
        }
    }

    /**
     * Resets guidance for a new route and hands it to run() with both locks held, so other threads
     * see either the old state or the complete new one. Clearing hasNewFix makes run() wait for a
     * fix that arrives after the switch.
     */
    public final synchronized void setRoute(Route route) {
        this.lastTrafficCheck = System.currentTimeMillis();
        this.lastOffset = route.firstStepOffset();
        TextElement first = route.secondStep();
        this.currentLink = first;
        this.distanceAlongLink = 0;
        this.offsetAlongLink = 0;
        synchronized(this.guidance) {
            this.guidance.hasLaneInfo = false;
            this.guidance.inSegment = false;
            this.guidance.hadOffTrack = false;
            this.guidance.hits = 0;
            this.guidance.route = route;
            this.guidance.trafficPending = false;
            this.guidance.streetName = first.next.label;
            this.guidance.setLink(first);
            this.guidance.stepWidth = first.lineWidth;
            this.guidance.height = first.getHeight();
            TextElement previous = first.previous;
            this.guidance.setPrevious(previous);
            this.guidance.routeOffset = route.firstStepOffset();
            this.guidance.stepSize = route.firstStepSize();
            // A route without an end name restarts all trip totals. Otherwise the distance still
            // pending from the previous route is folded in, e.g. baseDistance 1000 with
            // pendingDistance 300 becomes 1300.
            if (!route.hasEndName()) {
                this.guidance.avgSpeed = 0.0F;
                this.guidance.minSpeed = 0;
                this.guidance.baseDistance = 0;
                this.guidance.totalDistance = 0;
                this.guidance.totalTime = 0;
                this.guidance.startTime = System.currentTimeMillis();
                this.guidance.pendingDistance = 0;
                this.guidance.bestDistance = 0;
            } else {
                this.guidance.baseDistance += this.guidance.pendingDistance;
                this.guidance.pendingDistance = 0;
            }

            this.guidance.totalDistance = this.guidance.baseDistance + route.firstStepOffset();
            // Whole seconds since startTime plus the route's first step size; e.g. 125400 ms
            // elapsed and a first step size of 600 give 725.
            this.guidance.totalTime = (int)(System.currentTimeMillis() - this.guidance.startTime) / 1000 + route.firstStepSize();

            // Mode 1 uses a fixed speed limit of 5. On IOException the previous speedLimit is
            // kept.
            try {
                EventReader reader = route.openReader();
                if (route.mode == 1) {
                    this.guidance.speedLimit = 5;
                } else {
                    this.guidance.speedLimit = reader.getDuration();
                }
            } catch (IOException e) {
            }

            // State 1 marks a route as handed over. run() moves it to 2 when it installs the
            // route, and to 3 once progress is published or the fix is off track.
            this.guidance.state = 1;
            ++this.guidance.version;
            ++this.guidance.changes;
        }

        this.routeChanged = true;
        this.newRoute = route;
        this.hasNewFix = false;
        this.sound.clearQueue();
    }

    /**
     * Drops fixes that GpsSession rejects, stores the rest for run() and wakes it; both
     * coordinates are decoded with decodeLongitude as written. Once guidance is stopped (state 4)
     * the fix is still stored, but hasNewFix stays false, so run() keeps waiting.
     */
    public final void onUpdate(int lon, int lat, float fixSpeed, short fixBearing, short fixStatus, byte fixType) {
        synchronized(this) {
            if (!GpsSession.isConnectable(fixType, fixStatus)) {
                return;
            }

            this.pendingX = (float) UnitConverter.decodeLongitude(lon);
            this.pendingY = (float) UnitConverter.decodeLongitude(lat);
            this.pendingMoving = this.savedState.usesSavedState();
            this.pendingSpeed = fixSpeed;
            this.pendingBearing = fixBearing;
            synchronized(this.guidance) {
                if (this.guidance.state == 4) {
                    return;
                }

                if (!this.waiting) {
                    ++this.guidance.hits;
                }

                this.hasNewFix = true;
                // notify() is legal here because the object lock is held, and run() waits on this
                // same monitor.
                this.notify();
            }
        }
    }

    /**
     * Worker loop: wait for a route and a fresh fix, match the fix, then publish. It ends only on
     * InterruptedException or on an IOException from the route cursors.
     */
    public final void run() {
        boolean routeStarted = false;
        boolean hasFix = false;
        boolean projected = false;
        boolean retry = false;

        try {
            while(true) {
                // A retry skips waiting and re-matches the same fix snapshot, with state already
                // forced to 3.
                if (!retry) {
                    synchronized(this) {
                        // Looping on the condition covers spurious wakeups and fixes that arrive
                        // before any route exists.
                        while(this.newRoute == null || !this.hasNewFix) {
                            this.waiting = true;
                            this.wait();
                            this.waiting = false;
                        }

                        this.fixX = this.pendingX;
                        this.fixY = this.pendingY;
                        this.fixTime = System.currentTimeMillis();
                        this.moving = this.pendingMoving;
                        this.bearing = this.pendingBearing;
                        this.speed = this.pendingSpeed;
                        this.hasNewFix = false;
                        hasFix = true;
                        // The route is swapped only here, between passes, so the matching steps
                        // below never see activeRoute change mid-pass.
                        if (this.routeChanged) {
                            this.activeRoute = this.newRoute;
                            this.guidance.state = 2;
                            this.routeChanged = false;
                            routeStarted = true;
                        }
                    }
                } else {
                    retry = false;
                }

                // A new route starts with a full search (state 3) and fresh cursors, so no
                // position from the previous route carries over.
                if (routeStarted) {
                    this.state = 3;
                    this.checkCount = 0;
                    this.link = this.activeRoute.openReader();
                    this.current = this.activeRoute.openReader();
                    this.navigator = this.activeRoute.openWriter();
                    this.probeCursor = this.activeRoute.openReader();
                    this.lookahead = this.activeRoute.openReader();
                    this.walker = this.activeRoute.openWriter();
                    routeStarted = false;
                }

                // updateState must run first because it sets current and snapDistance, which
                // evaluateOffRoute and computeProjection read. Both of those apply only in mode 0.
                // In mode 1, state keeps the 3 set at route start, so every fix gets a full
                // search.
                boolean onRoute = this.updateState();
                boolean offTrack = false;
                if (this.activeRoute.mode == 0) {
                    offTrack = this.evaluateOffRoute(onRoute);
                }

                if (this.activeRoute.mode == 0 && onRoute) {
                    this.computeProjection();
                    projected = true;
                }

                // a moving fix that looks uncertain is matched again with a full search
                if (this.moving && this.state == 2 && this.checkCount < 10) {
                    // Retries are bounded: evaluateOffRoute raises checkCount on each suspicious
                    // pass and resets it only on a clean one, so a fix is retried at most while
                    // fewer than ten have failed in a row.
                    this.state = 3;
                    retry = true;
                    continue;
                }

                synchronized(this) {
                    synchronized(this.guidance) {
                        // Nothing is published if setRoute ran during this pass or guidance was
                        // stopped; the next pass handles the new route.
                        if (!this.routeChanged && this.guidance.state != 4) {
                            if (offTrack) {
                                // changes is raised only on the first off-track pass, while
                                // version is raised on every one.
                                if (!this.guidance.hadOffTrack) {
                                    ++this.guidance.changes;
                                }

                                this.guidance.hadOffTrack = true;
                                this.guidance.state = 3;
                                ++this.guidance.version;
                                if (this.context.autoSave) {
                                    this.notifyEvent("off_track");
                                }
                            } else {
                                this.publishState();
                                // When the fix is not moving and lies within 30 units of a kind-27
                                // link, stepWidth is cleared and trafficPending is set. That stops
                                // guidance right after the listeners are refreshed below.
                                if (!this.moving && this.currentLink.kind == 27 && this.distanceAlongLink < 30) {
                                    this.guidance.stepWidth = 0;
                                    this.guidance.trafficPending = true;
                                } else if (this.isTrafficUpdateDue()) {
                                    this.notifyEvent("traffic_info_update");
                                }

                                // Prediction runs only for a fresh fix above speed 9 in mode 0. It
                                // starts from the projected route point once a projection exists,
                                // and otherwise from the raw fix re-encoded.
                                if (hasFix && this.predictor != null && this.activeRoute.mode == 0 && this.speed > 9.0F) {
                                    if (projected) {
                                        this.predictor.setPoints(this.buildPredictedPoints(this.projectedY, this.projectedX, this.heading, this.fixTime));
                                    } else {
                                        int lon = UnitConverter.encodeLongitude((double)this.fixX);
                                        int lat = UnitConverter.encodeLongitude((double)this.fixY);
                                        this.predictor.setPoints(this.buildPredictedPoints(lon, lat, this.bearing, this.fixTime));
                                    }
                                }
                            }

                            // Listeners are refreshed while both locks are held, so setRoute,
                            // onUpdate and stop cannot change state during refresh().
                            for(int i = 0; i < this.listeners.size(); ++i) {
                                Refreshable listener;
                                if ((listener = (Refreshable)this.listeners.elementAt(i)) != null) {
                                    listener.refresh();
                                }
                            }

                            if (this.guidance.trafficPending) {
                                this.stop();
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Matches the fix to the route, then derives the link position from the match. States 0 and 2
     * try a search bounded to 500 units first. A negative result (-1 when no segment lies ahead,
     * -2 when nothing was scored) falls through to the full search. Returns false only when the
     * full search scores nothing, which leaves the link fields from the previous fix.
     */
    private boolean updateState() throws IOException {
        int result = 0;
        switch(this.state) {
            case 0:
            case 2:
                if ((result = this.planLookahead(500)) >= 0) {
                    break;
                }
                // the short search found nothing, search again from the start of the link
            case 1:
            case 3:
                this.current.copyFrom(this.link);
                if ((result = this.planLookahead(Integer.MAX_VALUE)) == -2) {
                    return false;
                }
                break;
            default:
                break;
        }

        this.advanceOnLink();
        this.updateLinkFlags();
        this.findSegmentAt();
        this.updateTurns();
        // Special-kind links report 100 units less, clamped at zero: 250 becomes 150 and 70
        // becomes 0.
        if (this.currentLink.isSpecialKind()) {
            this.distanceAlongLink -= 100;
            if (this.distanceAlongLink < 0) {
                this.distanceAlongLink = 0;
            }
        }

        return true;
    }

    /**
     * Returns true at most once per idleTimeoutMs while allowCache is set, and restarts the timer
     * each time. For example, with 60000 ms and 70 s since the last check it returns true.
     * setRoute also restarts the timer.
     */
    private boolean isTrafficUpdateDue() {
        long timeout = this.context.idleTimeoutMs;
        boolean allowed;
        if ((allowed = this.context.allowCache) && System.currentTimeMillis() - this.lastTrafficCheck > timeout) {
            this.lastTrafficCheck = System.currentTimeMillis();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Judges whether the fix at the given snap distance looks off route and adds to deviation.
     * rate compares growth of the snap distance with route progress. For example, distance 40
     * after 25 with progress 99 gives 1000*15/100 = 150. At speed 5 or more with a small angle
     * difference, that adds min(6000, 150*(40-20)/2) = 1500.
     */
    private boolean checkDeviation(int distance) {
        try {
            int offset;
            synchronized(this.guidance) {
                offset = this.guidance.routeOffset;
            }

            int routeProgress = Math.max(0, this.lastOffset - offset);
            int distanceChange = distance - this.lastDistance;
            int rate = 1000 * distanceChange / (routeProgress + 1);
            this.lastOffset = offset;
            this.lastDistance = distance;
            // The bearing of the segment ahead, in radians, is compared with the fix bearing in
            // degrees. The difference is folded into 0..180, so 350 against 10 gives 20.
            this.navigator.copyFrom(this.current);

            try {
                this.navigator.advance(false);
            } catch (IOException e) {
            }

            int angleDiff;
            if ((angleDiff = Math.abs((int)(this.navigator.bearing * 180.0D / Math.PI) - this.bearing)) > 180) {
                angleDiff = 360 - angleDiff;
            }

            synchronized(this.guidance) {
                // Lane info and guidance.inSegment are set when the fix is fast (15 or more) or
                // within 20 units, and aligned within 30 degrees. inSegment is cleared again at
                // speed 5 or more once the angle reaches 60.
                if ((this.speed >= 15.0F || distance <= 20) && angleDiff <= 30) {
                    this.guidance.hasLaneInfo = true;
                    this.guidance.inSegment = true;
                }

                if (this.guidance.inSegment && this.speed >= 5.0F && angleDiff >= 60) {
                    this.guidance.inSegment = false;
                }
            }

            // A moving fix more than 60 units away counts as suspicious without adding to
            // deviation.
            if (this.moving && distance > 60) {
                return true;
            }

            if (this.speed >= 5.0F) {
                // A jump of more than 35 units is not counted, and deviation is kept as it is.
                if (distanceChange > 35) {
                    return false;
                }

                // A turn of more than 120 degrees adds 6000, which alone is enough to force a full
                // search.
                if (angleDiff > 120) {
                    this.deviation += 6000;
                    return true;
                }

                if (distanceChange >= 2) {
                    // Being beyond 200 units adds 12000, which alone is enough to mark the fix off
                    // track.
                    if (distance > 200) {
                        this.deviation += 12000;
                        return true;
                    }

                    if (rate >= 150) {
                        if (distance <= 20) {
                            this.deviation += Math.min(6000, rate);
                            return true;
                        }

                        this.deviation += Math.min(6000, rate * (distance - 20) / 2);
                        return true;
                    }
                }
            }

            // Nothing looked suspicious, so the penalty is cleared.
            this.deviation = 0;
            return false;
        } catch (ArithmeticException e) {
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Projects the fix onto the segment from current to the next point, storing the result in
     * projectedX/projectedY, and sets heading to that segment's bearing in whole degrees. When the
     * next point lies on another tile, that tile's tileWidth/tileHeight serve as the start, as in
     * planLookahead.
     */
    private void computeProjection() {
        this.navigator.copyFrom(this.current);

        try {
            this.navigator.advance(false);
        } catch (IOException e) {
        }

        MiniMap map;
        short startX;
        short startY;
        if ((map = this.navigator.track) != this.current.track) {
            startX = map.tileWidth;
            startY = map.tileHeight;
        } else {
            startX = this.current.column;
            startY = this.current.row;
        }

        short fixLocalX = (short)map.projectX(this.fixY);
        short fixLocalY = (short)map.projectY(this.fixX);
        this.heading = (short)(int)(this.navigator.bearing * 180.0D / Math.PI);
        this.projectPoint(startX, startY, this.navigator.column, this.navigator.row, fixLocalX, fixLocalY, map);
    }

    /**
     * Finds the nearest point to (px,py) on the segment (x0,y0)-(x1,y1) in integer tile
     * coordinates, clamps it to the endpoints, and converts it back through the map. For example,
     * segment (0,0)-(10,0) and point (4,3) give dot 40, length 10, along 4, and nearest point
     * (4,0).
     */
    private void projectPoint(short x0, short y0, short x1, short y1, short px, short py, MiniMap map) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        int qx = px - x0;
        int qy = py - y0;
        int nearX;
        int nearY;
        // A zero-length segment collapses to its start, which also keeps length out of the
        // divisions below.
        if (dx == 0 && dy == 0) {
            nearX = x0;
            nearY = y0;
        } else {
            int lengthSq;
            int length = (int)Math.sqrt((double)(lengthSq = dx * dx + dy * dy));
            int dot;
            if ((dot = dx * qx + dy * qy) < 0) {
                nearX = x0;
                nearY = y0;
            } else if (dot > lengthSq) {
                nearX = x1;
                nearY = y1;
            } else {
                int along = dot / length;
                nearX = x0 + (x1 - x0) * along / length;
                nearY = y0 + (y1 - y0) * along / length;
            }
        }

        this.projectedX = map.unprojectX(nearX);
        this.projectedY = map.unprojectY(nearY);
    }

    // Returns the distance from the point to the segment and stores the remaining segment part and the segment length.
    private int distanceToSegment(short x0, short y0, short x1, short y1, short px, short py) {
        int dx = x1 - x0;
        int dy = y1 - y0;
        int qx = px - x0;
        int qy = py - y0;
        // For a zero-length segment, the result is the plain point distance and both outputs are
        // 0.
        if (dx == 0 && dy == 0) {
            int result = (int)Math.sqrt((double)(qx * qx + qy * qy));
            this.segmentOffset = 0;
            this.segmentLength = 0;
            return result;
        }

        // segmentOffset is the distance from the projection to the segment end. It is the full
        // length when the point lies before the start, and 0 when it lies past the end.
        int lengthSq = dx * dx + dy * dy;
        int length;
        this.segmentLength = length = (int)Math.sqrt((double)lengthSq);
        int dot;
        if ((dot = dx * qx + dy * qy) < 0) {
            int result = (int)Math.sqrt((double)(qx * qx + qy * qy));
            this.segmentOffset = length;
            return result;
        }

        if (dot > lengthSq) {
            int ex = px - x1;
            int ey = py - y1;
            int result = (int)Math.sqrt((double)(ex * ex + ey * ey));
            this.segmentOffset = 0;
            return result;
        }

        // The perpendicular distance is |cross|/length. For (0,0)-(10,0) and point (4,3), cross is
        // 30, giving 3, and segmentOffset is 10 - 40/10 = 6.
        int cross;
        if ((cross = dx * qy - dy * qx) < 0) {
            cross = -cross;
        }

        int result = cross / length;
        this.segmentOffset = length - dot / length;
        if (this.segmentOffset < 0) {
            this.segmentOffset = 0;
        }

        return result;
    }

    /**
     * Turns the deviation penalty into the next matching state and an off-track verdict.
     * checkDeviation is skipped when no match was found. A suspicious fix raises checkCount: 12000
     * or more returns true with state 3, 6000 or more forces state 3 without off-track, and less
     * gives state 2. A clean fix resets checkCount and returns to state 0.
     */
    private boolean evaluateOffRoute(boolean onRoute) {
        boolean suspicious = false;
        if (!onRoute || this.checkDeviation(this.snapDistance)) {
            suspicious = true;
        }

        if (suspicious) {
            ++this.checkCount;
            if (this.deviation >= 12000) {
                this.state = 3;
                return true;
            } else if (this.deviation >= 6000) {
                this.state = 3;
                return false;
            } else {
                this.state = 2;
                return false;
            }
        } else {
            this.checkCount = 0;
            this.state = 0;
            return false;
        }
    }

    /**
     * Scores route segments ahead of current against the fix, moving current to the start of the
     * best one and storing pendingSteps and snapDistance. The first segment is free of range, and
     * each later one subtracts its length. With range 500 and 200-unit segments, four segments are
     * scored (range 500, 300, 100, -100). Returns -1 if no segment lies ahead, -2 if none was
     * scored, and otherwise the best snap distance.
     */
    private int planLookahead(int range) throws IOException {
        this.probeCursor.copyFrom(this.current);
        this.lookahead.copyFrom(this.current);
        this.lookahead.advance(false);
        MiniMap map = this.lookahead.track;
        if (!this.lookahead.isActive()) {
            return -1;
        }

        int bestDistance = Integer.MAX_VALUE;
        int bestScore = Integer.MAX_VALUE;
        // projectX is fed fixY and projectY is fed fixX, the same pairing used in
        // computeProjection.
        int px = map.projectX(this.fixY);
        int py = map.projectY(this.fixX);
        int steps = 0;
        short localX = 0;
        short localY = 0;
        int mode;
        // mode 1 walks the map tiles until the fix fits into a tile's short coordinates
        if (Math.abs(px) < 16000 && Math.abs(py) < 16000) {
            localX = (short)px;
            localY = (short)py;
            mode = 0;
        } else {
            mode = 1;
        }

        boolean searching = true;
        while(searching) {
            switch(mode) {
                case 0: {
                    short startX;
                    short startY;
                    // When probeCursor is on a different tile than map, that tile's
                    // tileWidth/tileHeight replace probeCursor's column and row as the segment
                    // start.
                    if (map != this.probeCursor.track) {
                        startX = map.tileWidth;
                        startY = map.tileHeight;
                    } else {
                        startX = this.probeCursor.column;
                        startY = this.probeCursor.row;
                    }

                    int distance;
                    int score = distance = this.distanceToSegment(startX, startY, this.lookahead.column, this.lookahead.row, localX, localY);
                    // Within 50 units, up to 20 is added for bearing mismatch, reaching the full
                    // 20 at 90 degrees or more.
                    if (distance < 50) {
                        this.walker.copyFrom(this.probeCursor);
                        this.walker.advance(false);
                        // close segments pointing away from the current bearing score worse
                        score = (int)(score + 20.0D * Math.min(1.0D, Angles.circularDistance(this.walker.bearing, Math.toRadians(this.bearing)) * 2.0D / Math.PI));
                    }

                    // Only strictly better scores win, so on a tie the earlier segment is kept.
                    if (score < bestScore) {
                        bestScore = score;
                        bestDistance = distance;
                        this.current.copyFrom(this.probeCursor);
                        this.pendingSteps = this.segmentOffset;
                        this.snapDistance = distance;
                    }

                    if (steps++ != 0 && (range -= this.segmentLength) <= 0) {
                        searching = false;
                        continue;
                    }

                    this.probeCursor.copyFrom(this.lookahead);
                    this.lookahead.advance(false);
                    if (!this.lookahead.isActive()) {
                        searching = false;
                        continue;
                    }

                    // On a tile change the fix is re-projected. If it falls outside the short
                    // range there, mode 1 searches the following tiles.
                    if (map != this.lookahead.track) {
                        int nextX = (map = this.lookahead.track).projectX(this.fixY);
                        int nextY = map.projectY(this.fixX);
                        if (Math.abs(nextX) < 16000 && Math.abs(nextY) < 16000) {
                            localX = (short)nextX;
                            localY = (short)nextY;
                            continue;
                        }

                        mode = 1;
                    }
                    continue;
                }
                // Walks map.next until the fix fits, and the search stops with whatever was scored
                // if the chain ends. On a fit, both cursors are passed to the tile's render
                // methods before scoring resumes.
                case 1: {
                    if ((map = map.next) == null) {
                        searching = false;
                        continue;
                    }

                    int nextX = map.projectX(this.fixY);
                    int nextY = map.projectY(this.fixX);
                    if (Math.abs(nextX) < 16000 && Math.abs(nextY) < 16000) {
                        localX = (short)nextX;
                        localY = (short)nextY;
                        map.render(this.lookahead);
                        map.renderPlaceholder(this.probeCursor);
                        mode = 0;
                    }
                    continue;
                }
            }
        }

        // bestDistance stays MAX_VALUE only if no segment was scored, for example when the fix
        // never fits any tile.
        if (bestDistance == Integer.MAX_VALUE) {
            return -2;
        }

        return this.snapDistance;
    }

    /**
     * Walks from the matched segment to the next note-on event, adding segment distances and times
     * computed as distance*36/speed. For example, 100 units at duration 50 give time 72 and
     * offsetAlongLink 7, while mode 1 uses speed 5, giving 720. If the walk ends without a note-on
     * or hold, the link fields keep their previous values.
     */
    private void advanceOnLink() throws IOException {
        this.walker.copyFrom(this.current);
        this.walker.advance(false);
        int distance = this.pendingSteps;
        // At a terminator with a bearing other than -1, a heading more than 80 degrees away from
        // the next segment snaps to current's event with zero distance. When pendingSteps equals
        // the walker's distance, the snap distance is added.
        if (this.current.isTerminator() && this.walker.distance > 5 && this.bearing != -1) {
            if (Angles.circularDistance(this.walker.bearing, Math.toRadians((double)this.bearing)) > Math.toRadians(80.0D)) {
                this.currentLink = this.current.event;
                this.distanceAlongLink = 0;
                this.offsetAlongLink = 0;
                return;
            }

            if (this.pendingSteps == this.walker.distance) {
                distance += this.snapDistance;
            }
        }

        int time;
        if (this.activeRoute.mode == 1) {
            time = distance * 36 / 5;
        } else {
            time = distance * 36 / this.current.getDuration();
        }

        if (this.walker.isNoteOn()) {
            this.currentLink = this.walker.event;
            this.distanceAlongLink = distance;
            this.offsetAlongLink = time / 10;
            return;
        }

        // Each segment's time uses the speed read before advancing, that is, the speed of the
        // segment before it.
        int segmentSpeed = this.walker.getDuration();
        if (this.activeRoute.mode == 1) {
            segmentSpeed = 5;
        }

        this.walker.advance(true);
        while(!this.walker.isHold()) {
            distance += this.walker.distance;
            time += this.walker.distance * 36 / segmentSpeed;
            if (this.walker.isNoteOn()) {
                break;
            }

            segmentSpeed = this.walker.getDuration();
            if (this.activeRoute.mode == 1) {
                segmentSpeed = 5;
            }

            this.walker.advance(true);
            if (!this.walker.isActive()) {
                break;
            }
        }

        // timeA and timeB are read before advanceSkipping moves the walker, then offset by the
        // reached event's offsetX and offsetY.
        if (this.walker.isHold()) {
            int endX = this.walker.timeA;
            int endY = this.walker.timeB;
            this.walker.advanceSkipping();
            this.currentLink = this.walker.event;
            this.distanceAlongLink = endX - this.currentLink.offsetX + distance;
            this.offsetAlongLink = endY - this.currentLink.offsetY + time / 10;
            return;
        }

        if (this.walker.isNoteOn()) {
            this.currentLink = this.walker.event;
            this.distanceAlongLink = distance;
            this.offsetAlongLink = time / 10;
        }
    }

    /**
     * Sets hasRestriction and hasPlainSection from the route sections covering the current
     * position. A section applies when lineIndex lies from kind to position; on those boundary
     * lines, flags and length are compared with distanceAlongLink as written.
     */
    private void updateLinkFlags() {
        this.hasRestriction = false;
        this.hasPlainSection = false;
        Vector sections = this.activeRoute.segments;
        int line = this.currentLink.lineIndex;

        for(int i = 0; i < sections.size(); ++i) {
            Attributes attributes;
            if ((attributes = (Attributes)sections.elementAt(i)).kind <= line && (attributes.kind != line || attributes.flags >= this.distanceAlongLink) && attributes.position >= line && (attributes.position != line || attributes.length <= this.distanceAlongLink)) {
                if (attributes.isSpecial) {
                    this.hasRestriction = true;
                }

                if (attributes.isPlain) {
                    this.hasPlainSection = true;
                }
            }
        }

    }

    /**
     * Picks the first child with offset < distanceAlongLink <= step; for example, offset 100 and
     * step 200 match 150 and 200 but not 100. With no match, only inSegment is cleared and
     * currentSegment keeps its old value.
     */
    private void findSegmentAt() {
        this.inSegment = false;

        for(int i = 0; i < this.currentLink.childCount; ++i) {
            int end = this.currentLink.getChild(i).step;
            int start = this.currentLink.getChild(i).offset;
            if (this.distanceAlongLink <= end && this.distanceAlongLink > start) {
                this.inSegment = true;
                this.currentSegment = this.currentLink.getChild(i);
                break;
            }
        }

    }

    /**
     * A turn applies while distanceAlongLink is below its colorCode. nextTurn keeps its last value
     * when hasNextTurn is false, while secondTurn is set to null.
     */
    private void updateTurns() {
        this.hasNextTurn = false;
        TextRun left = this.currentLink.leftImage;
        TextRun right = this.currentLink.rightImage;
        if (left != null && this.distanceAlongLink < left.colorCode) {
            this.nextTurn = left;
            this.hasNextTurn = true;
        }

        if (right != null && this.distanceAlongLink < right.colorCode) {
            this.secondTurn = right;
        } else {
            this.secondTurn = null;
        }

    }

    /**
     * Copies the match into GuidanceState, only for the route run() is working on and only while
     * guidance is not stopped. Numeric progress is rewritten and version raised when the step
     * position changed or after off-track. Links, flags and turn references are compared by
     * identity, and changes is raised when any of them differs.
     */
    private void publishState() {
        synchronized(this.guidance) {
            if (this.guidance.route == this.activeRoute && this.guidance.state != 4) {
                this.guidance.state = 3;
                if (this.guidance.stepWidth != this.distanceAlongLink || this.guidance.hadOffTrack) {
                    this.guidance.stepWidth = this.distanceAlongLink;
                    if (this.currentLink == null) {
                        this.currentLink = this.walker.event;
                    }

                    this.guidance.routeOffset = this.currentLink.offsetX + this.distanceAlongLink;
                    this.guidance.stepSize = this.currentLink.offsetY + this.offsetAlongLink;
                    this.guidance.setSpeed((int)this.pendingSpeed);
                    this.guidance.height = this.currentLink.getHeight();
                    // pendingDistance is what remains of the route's first step offset beyond
                    // routeOffset. setRoute adds it to baseDistance when the next route has an end
                    // name.
                    this.guidance.pendingDistance = this.activeRoute.firstStepOffset() - this.guidance.routeOffset;
                    int seconds;
                    // Average speed is travelled distance per whole second. After 30 s it becomes
                    // avgSpeed (600 in 40 s gives 15). Before that, bestDistance records the
                    // travelled distance only while the average exceeds minSpeed.
                    if ((seconds = (int)(System.currentTimeMillis() - this.guidance.startTime) / 1000) > 0) {
                        float average = (float)this.guidance.getTravelled() / seconds;
                        if (seconds > 30 && this.guidance.getTravelled() >= 0) {
                            this.guidance.avgSpeed = average;
                        } else if (seconds <= 30 && average > this.guidance.minSpeed) {
                            this.guidance.bestDistance = this.guidance.getTravelled();
                        }
                    }

                    if (this.activeRoute.mode == 1) {
                        this.guidance.speedLimit = 5;
                    } else {
                        this.guidance.speedLimit = this.current.getDuration();
                    }

                    ++this.guidance.version;
                }

                if (this.guidance.currentLinkRef != this.currentLink || this.guidance.streetName != this.current.eventName || this.guidance.laneFlag != this.hasPlainSection || this.guidance.restrictionFlag != this.hasRestriction || this.guidance.segmentFlag != this.inSegment || this.guidance.segmentRef != this.currentSegment || this.guidance.nextTurnFlag != this.hasNextTurn || this.guidance.turnRef != this.nextTurn || this.guidance.secondTurnRef != this.secondTurn) {
                    this.guidance.streetName = this.current.eventName;
                    this.guidance.setLink(this.currentLink);
                    this.guidance.setPrevious(this.currentLink.previous);
                    this.guidance.laneFlag = this.hasPlainSection;
                    this.guidance.restrictionFlag = this.hasRestriction;
                    this.guidance.segmentFlag = this.inSegment;
                    this.guidance.segmentRef = this.currentSegment;
                    this.guidance.nextTurnFlag = this.hasNextTurn;
                    this.guidance.turnRef = this.nextTurn;
                    this.guidance.secondTurnRef = this.secondTurn;
                    ++this.guidance.changes;
                }
            }
        }
    }

    /**
     * Sets state 4 unless the guidance state is 0. Clearing the flags keeps run() waiting, and
     * onUpdate will not set hasNewFix again until setRoute replaces state 4.
     */
    public final synchronized void stop() {
        synchronized(this.guidance) {
            if (this.guidance.state == 0) {
                return;
            }

            this.guidance.state = 4;
        }

        this.hasNewFix = false;
        this.routeChanged = false;
    }

    public final void requestUpdate() {
        this.notifyEvent("user_request");
    }

    /**
     * Sends a route request from the last received fix, and does nothing while a route change is
     * pending or no route is active. Every event except traffic_info_update stops guidance first.
     * The fix is copied under the object lock, and run() calls this while already holding both
     * locks.
     */
    public final void notifyEvent(String eventName) {
        Route route;
        int lon;
        int lat;
        short lastBearing;
        synchronized(this) {
            if (this.routeChanged) {
                return;
            }

            if (this.activeRoute == null) {
                return;
            }

            route = this.activeRoute;
            lon = UnitConverter.encodeLongitude((double)this.pendingX);
            lat = UnitConverter.encodeLongitude((double)this.pendingY);
            lastBearing = this.pendingBearing;
        }

        if (!eventName.equals("traffic_info_update")) {
            this.stop();
        }

        Route request;
        (request = this.context.getController().createTransition(lon, lat, lastBearing, route)).setNames(eventName, route.title);
        this.context.outbox.enqueue(new RecordOp(12, request, 50, null));
    }

    /**
     * Queues a task with priority 0 that waits 5 seconds and then sends off_track. An interrupt
     * only shortens the wait.
     */
    public final void reportOffTrackLater() {
        this.context.storage.submitWithPriority(new Runnable() {
            private final RouteGuidance outer;

            {
                outer = RouteGuidance.this;
            }

            public final void run() {
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                }

                outer.notifyEvent("off_track");
            }
        }, 0);
    }

    /**
     * Builds timed sample points for the predictor: the start fix with its speed converted from
     * knots, then route points from navigator onward until 300 units are covered or the route
     * ends. Each arrival time adds step/speed seconds, so 120 units at 10 add 12000 ms. Route
     * point speeds are getDuration()/3.6. Each point's flags hold the bearing of the segment
     * leaving it, or startBearing at the route end.
     */
    private Vector buildPredictedPoints(int x, int y, short startBearing, long startTime) throws IOException {
        Vector points = new Vector();
        SamplePoint start;
        (start = new SamplePoint(x, y)).flags = startBearing;
        float startSpeed = UnitConverter.knotsToMps(this.speed);
        start.scale = startSpeed;
        start.timestamp = startTime;
        points.addElement(start);
        RouteSegment2 cursor;
        (cursor = this.activeRoute.openWriter()).copyFrom(this.navigator);
        float total = 0.0F + UnitConverter.distanceNm(y, x, cursor.getTrackIndex(), cursor.getRowIndex());
        long time = startTime + (long)(total / startSpeed * 1000.0F);
        SamplePoint point = new SamplePoint(cursor.getRowIndex(), cursor.getTrackIndex());
        point.scale = cursor.getDuration() / 3.6F;
        point.timestamp = time;
        cursor.advance(false);
        if (cursor.isActive()) {
            point.flags = (short)((int)Math.toDegrees(cursor.bearing));
        } else {
            point.flags = startBearing;
        }

        points.addElement(point);

        // follow the route ahead for up to 300 distance units
        while(cursor.isActive() && total <= 300.0F) {
            float step = UnitConverter.distanceNm(point.y, point.x, cursor.getTrackIndex(), cursor.getRowIndex());
            total += step;
            point = new SamplePoint(cursor.getRowIndex(), cursor.getTrackIndex());
            float pointSpeed = cursor.getDuration() / 3.6F;
            point.scale = pointSpeed;
            time += (long)(step / pointSpeed * 1000.0F);
            point.timestamp = time;
            cursor.advance(false);
            if (cursor.isActive()) {
                point.flags = (short)((int)Math.toDegrees(cursor.bearing));
            } else {
                point.flags = startBearing;
            }

            points.addElement(point);
        }

        return points;
    }
}
