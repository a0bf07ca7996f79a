/*
 * Startup runnable that, on its own thread, loads favourites and place categories and marks itself
 * started. It then notifies each registered ForwardingListener in turn and finally asks the
 * AppContext to prepare its summary. Listeners are added and removed under the lock of the tasks
 * vector.
 */
package unnamed;

import java.util.Vector;

public final class TaskQueue3 implements Runnable {
    private Vector tasks = new Vector();
    private Thread worker;
    public boolean started = false;

    /**
     * Has an effect only while run is executing, since worker is set at its start and cleared at
     * its end.
     */
    public final synchronized void setPriority2(int priority) {
        if (worker != null) this.worker.setPriority(priority);

    }

    public final void run() {
        // Priority 1 is Thread.MIN_PRIORITY, so the loading runs at the lowest priority unless
        // setPriority2 changes it.
        Thread.currentThread().setPriority(1);
        worker = Thread.currentThread();
        FavoritesSource source = FavoritesSource.create();
        PlaceCategory.loadAll();
        PlaceCategory.setCurrent(source);
        synchronized (this) {
            started = true;
        }

        // size is re-read on each pass, so listeners added during notification are notified too.
        for (int i = 0; i < tasks.size(); ++i) {
            synchronized (tasks) {
                ForwardingListener listener;
                if ((listener = (ForwardingListener) tasks.elementAt(i)) != null) listener.notifyTarget();
            }
        }

        AppContext.getInstance().ensureSummaryReady();
        worker = null;
    }

    public final void addTask(ForwardingListener listener) {
        synchronized (tasks) {
            tasks.addElement(listener);
        }
    }

    public final void removeTask(ForwardingListener listener) {
        synchronized (tasks) {
            tasks.removeElement(listener);
        }
    }
}
