package unnamed;

import java.util.Vector;

/**
 * Thread-safe observer list with activity-aware notification.
 * Observers are only notified when {@link #isActive()} returns {@code true}.
 */
public abstract class ObserverList {

    private Vector observers;

    /**
     * @return {@code true} if this list is currently active
     */
    public abstract boolean isActive();

    /**
     * @return {@code true} if this list is currently ready
     */
    public abstract boolean isReady();

    {
        observers = new Vector();
    }

    /**
     * Registers an observer, then notifies all registered observers.
     *
     * @param observer the observer to add
     */
    public final void addObserver(Updatable observer) {
        // The new observer is updated at once along with the rest, but only while the list is
        // active.
        synchronized (observers) {
            observers.addElement(observer);
        }
        // Called after the lock is released, and it takes the lock again.
        notifyObservers();
    }

    /**
     * Removes an observer from this list.
     *
     * @param observer the observer to remove
     */
    public final void removeObserver(Updatable observer) {
        synchronized (observers) {
            observers.removeElement(observer);
        }
    }

    /**
     * Notifies all registered observers if this list is active.
     */
    public final void notifyObservers() {
        // While inactive, notifications are dropped, not queued.
        if (isActive()) {
            // update runs under the list lock, so adds and removes from other threads wait until
            // every observer has been updated.
            synchronized (observers) {
                for (int i = 0; i < observers.size(); i++) {
                    Updatable observer = (Updatable) observers.elementAt(i);
                    observer.update();
                }
            }
        }
    }
}
