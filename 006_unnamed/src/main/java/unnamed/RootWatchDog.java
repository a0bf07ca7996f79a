package unnamed;

/*
 * Watchdog with a 30 second delay that schedules itself when created.
 */
public final class RootWatchDog extends WatchDog {

    public static BaseScreen pending = null;

    public RootWatchDog() {
        // pending is read here, so call setPending before constructing; later calls do not
        // retarget this instance. 30000 ms is the 30 s delay.
        super(pending, 30000);
        TaskScheduler.getInstance().schedule(this);
    }

    // ////////////////////////////////////////////////////////////////////

    public static void setPending(final BaseScreen f) {
        pending = f;
    }
}
