/*
 * A Runnable that copies a GPS session's position, speed, course, state and mode under the
 * session's lock. It then passes those values to each registered listener while holding the
 * listener list's lock.
 */
package unnamed;

import java.util.Vector;

public final class StatusNotifier implements Runnable {
    private GpsSession source;
    private int tileX;
    private int tileY;
    private float speed;
    private short heading;
    private short accuracy;
    private byte state;
    private Vector listeners;

    public StatusNotifier(GpsSession source) {
        this.listeners = new Vector();
        this.source = source;
    }

    public final void run() {
        StatusNotifier upd = this;
        upd.publishState();
    }

    private void publishState() {
        // Copying under the source lock gives listeners one matching set of values, and the
        // listener calls happen only after that lock is released.
        synchronized (this.source) {
            this.tileX = this.source.rawLat;
            this.tileY = this.source.rawLon;
            this.speed = this.source.speed;
            this.heading = this.source.course;
            this.accuracy = this.source.getState();
            this.state = this.source.mode;
        }
        synchronized (this.listeners) {
            int count = this.listeners.size();
            for (int i = 0; i < count; i++) {
                UpdateListener inst = (UpdateListener) this.listeners.elementAt(i);
                // Null entries are skipped rather than notified.
                if (inst == null) {
                    continue;
                }
                inst.onUpdate(this.tileX, this.tileY, this.speed, this.heading, this.accuracy, this.state);
            }
        }
    }

    public final void addListener(UpdateListener listener) {
        synchronized (this.listeners) {
            // Duplicates are ignored, so each listener is notified at most once per run.
            if (!this.listeners.contains(listener)) {
                this.listeners.addElement(listener);
            }
        }
    }

    public final void removeListener(UpdateListener listener) {
        synchronized (this.listeners) {
            this.listeners.removeElement(listener);
        }
    }
}
