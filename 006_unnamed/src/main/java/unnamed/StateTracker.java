package unnamed;

import java.util.Vector;

/** Follows the state of the GPS session and tells its listeners each new state (SelectPanel speaks it). */
public final class StateTracker implements UpdateListener {
    private final SavedState session;
    private final Vector listeners = new Vector();
    private int lastState = -1;

    public StateTracker(SavedState session, WorkScheduler scheduler) {
        this.session = session;
        session.addListener(this);
    }

    public final void addListener(ItemSelectionListener listener) {
        synchronized (this.listeners) {
            this.listeners.addElement(listener);
        }
    }

    public final void onUpdate(int lat, int lon, float speed, short course, short state, byte mode) {
        if (state == this.lastState) {
            return;
        }
        this.lastState = state;
        synchronized (this.listeners) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                ((ItemSelectionListener) this.listeners.elementAt(i)).onItemSelected(state);
            }
        }
    }

    public final void stop() {
        this.session.removeListener(this);
    }
}
