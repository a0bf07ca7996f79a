/*
 * Decides when to queue sounds for the current link, driven by periodic refresh calls. Each
 * refresh reads the guidance source's step width as the current cost and the session speed. When
 * the link changes, it resets its per-link flags and rebuilds six thresholds, picking the table by
 * the sound engine's language id and enabling each level by a bit of the app flags. buildNextBatch
 * takes the highest threshold already reached, loads a sound for it and computes the cost at which
 * it is due. refresh3 enqueues that sound once the cost comes within 50 of that point.
 */
package unnamed;

public final class ScaleController extends SoundSource implements Refreshable {
    private GuidanceState source;
    private GpsSession state;
    private boolean sourceDone = false;
    private boolean startEnqueued = false;
    private boolean anyPlayed = false;
    private TextElement currentItem;
    private TextElement currentBatch;
    private int currentCost;
    private int currentIndex;
    private float scale;
    private int mode;
    private int nextThreshold = -1;
    private boolean batchPending = false;
    private NavSound pendingBatch;
    private static final int[] thresholds = {0, 100, 200, 500, 1000, 2000};
    private static final int[] fastThresholds = {0, 91, 182, 402, 803, 1609};
    private static final int[] slowThresholds = {0, 61, 152, 402, 803, 1609};
    private ScaleLevel[] levels = new ScaleLevel[ScaleController.thresholds.length];

    public ScaleController(SoundConductor conductor, GuidanceState source, GpsSession state, int mode) {
        super(conductor);
        this.source = source;
        this.state = state;
        this.mode = mode;
    }

    /**
     * Any exception from the update is swallowed, so a failing refresh never reaches the caller.
     */
    public final void refresh() {
        try {
            this.refresh3();
        }
        catch (Exception e) {
        }
    }

    private void refresh3() {
        // Nothing happens unless the source is in state 3.
        if (this.source.state != 3) {
            return;
        }
        // Compares references: a new link object resets the per-link flags and, by rebuilding the
        // levels, marks every level unreached.
        if (this.currentItem != this.source.currentLinkRef) {
            this.currentItem = this.source.currentLinkRef;
            this.currentBatch = this.source.nextElement;
            this.currentIndex = this.source.nextGap;
            this.batchPending = true;
            this.sourceDone = false;
            this.startEnqueued = false;
            rebuildLevels();
        }
        // Recomputed on every refresh, so it holds only while there is no next element and traffic
        // is pending.
        if (this.source.nextElement == null && this.source.trafficPending) {
            this.sourceDone = true;
        } else {
            sourceDone = false;
        }
        // A change of engine language switches the threshold table and forces a new batch.
        if (this.engine.languageId != this.mode) {
            this.mode = this.engine.languageId;
            rebuildLevels();
            this.batchPending = true;
        }
        this.currentCost = this.source.stepWidth;
        this.scale = this.state.speed;
        if (this.batchPending) {
            this.pendingBatch = buildNextBatch();
            this.batchPending = false;
        }
        // The kind-3 sound is queued at most once per link, because startEnqueued stays set until
        // the link changes.
        if (this.sourceDone && (startEnqueued == false)) {
            NavSound batch = loadSound(3, null, 0, null, 0, 0);
            this.sourceDone = false;
            this.startEnqueued = true;
            this.resources.enqueue(batch);
            this.nextThreshold = -1;
        } else if (this.hasPending()) {
            // Enqueues when the threshold is at most 50 ahead of the current cost, for example
            // threshold 600 with cost 560.
            if (this.isNearThreshold()) {
                this.resources.enqueue(this.pendingBatch);
            }
            // If the last pick was not the zero level, another batch is prepared on the next
            // refresh; after the zero level the threshold is cleared, so hasPending stays false
            // until a new batch sets it.
            if (!this.anyPlayed) {
                this.batchPending = true;
            } else {
                this.nextThreshold = -1;
            }
        }
    }

    private NavSound buildNextBatch() {
        NavSound batch = null;
        int chosen = this.pickLevel();
        // True only when the zero level was chosen; pickLevel returns -1 when no level is due.
        this.anyPlayed = chosen == 0;
        if ((this.anyPlayed) && (this.currentBatch == null) && !sourceDone) {
            this.nextThreshold = -1;
            return null;
        }
        int i = 0;
        boolean hasCharData = false;
        // Element data is passed only while currentIndex is below the third level's threshold,
        // together with the largest enabled threshold not above currentIndex.
        if (this.currentBatch != null && levels != null && this.currentIndex < this.levels[2].threshold) {
            hasCharData = true;
            i = this.findLevel(this.currentIndex);
        }
        if (hasCharData) {
            batch = loadSound(1, this.currentItem, chosen, this.currentBatch, i, 0);
        } else {
            batch = loadSound(1, this.currentItem, chosen, null, 0, 0);
        }
        if (null != batch) {
            // When loadSound returns null the previous threshold is kept.
            this.nextThreshold = computeCost(batch.duration, chosen, this.scale);
        }
        return batch;
    }

    /**
     * Treats a chosen level of 0 as 10, then adds 100 for link kinds 0, 24 and 25 or 10 plus twice
     * the converted speed for other kinds, and finally adds duration times speed. At speed 10 with
     * level 200, kind 5 and duration 3, that gives 200 + 30 + 30 = 260.
     */
    private int computeCost(int duration, int cost, float speedKnots) {
        if (cost == 0) {
            cost = 10;
        }
        if (this.currentItem == null) {
            return cost;
        }
        float speed = UnitConverter.knotsToMps(speedKnots);
        switch (this.currentItem.kind) {
            case 25:
            case 24:
            case 0:
                cost += 100;
                break;
            default:
                cost += (int) (10f + 2f * speed);
                break;
        }
        return (int) (cost + (duration * speed));

    }

    private boolean isNearThreshold() {
        int backLookAhaed = 50;
        if (nextThreshold - currentCost <= backLookAhaed) {
            return true;
        }
        return false;
    }

    private boolean hasPending() {
        if (this.nextThreshold == -1) {
            return false;
        }
        // A threshold of -1 means nothing is pending; otherwise a batch stays pending until the
        // cost passes the threshold.
        return this.currentCost <= this.nextThreshold;
    }

    /**
     * Mode 0 uses thresholds, mode 1 uses fastThresholds and any other mode uses slowThresholds.
     * For example, flags 0b101 enable only levels 0 and 2, and the other levels get -1.
     */
    private void rebuildLevels() {
        int[] mas = null;
        if (this.mode == 0) {
            mas = this.thresholds;
        } else if (this.mode == 1) {
            mas = this.fastThresholds;
        } else {
            mas = this.slowThresholds;
        }
        int i = 0;
        int mask = AppContext.getInstance().flags;
        while (i < mas.length) {
            // each bit of the mask enables one threshold level
            if ((mask >> i & 1) == 1) {
                this.levels[i] = new ScaleLevel(mas[i]);
            } else {
                this.levels[i] = new ScaleLevel(-1);
            }
            ++i;
        }
    }

    private int pickLevel() {
        if (this.levels == null) {
            return -1;
        }
        // Scanning from the top returns the largest due level and marks only that one: at cost 550
        // with every level enabled it returns 500, and a later call at the same cost returns 200.
        for (int i = levels.length - 1; i >= 0; --i) {
            if (!this.levels[i].reached && (this.currentCost >= this.levels[i].threshold) && (this.levels[i].threshold != -1)) {
                this.levels[i].reached = true;
                return this.levels[i].threshold;
            }
        }
        return -1;
    }

    /**
     * Works like pickLevel but marks nothing: it returns the largest enabled threshold not above
     * value, or -1.
     */
    private int findLevel(int value) {
        if (this.levels == null) {
            return -1;
        }
        for (int i = this.levels.length - 1; i >= 0; --i) {
            if ((value >= levels[i].threshold) && (levels[i].threshold != -1)) {
                return levels[i].threshold;
            }
        }
        return -1;
    }
}
