/*
 * Worker loop that takes items from a WorkScheduler and runs them, resubmitting repeating ones and
 * discarding the rest, until requestStop is seen.
 */
package unnamed;

public final class WorkerThread extends Thread {
    private final WorkScheduler queue;
    private final int index;
    private volatile boolean stopped;

    public WorkerThread(WorkScheduler queue, int index) {
        this.index = index;
        this.queue = queue;
    }

    public final void run() {
        while (!this.stopped) {
            WorkItem item;
            if ((item = this.queue.take()) != null) {
                try {
                    // Any Throwable from the item is swallowed, so the worker keeps running.
                    item.run();
                } catch (Throwable ignored) {
                }

                // Restores normal priority (5) in case the item changed it.
                this.setPriority(5);
                if (item.isRepeating()) {
                    this.queue.submit(item);
                } else {
                    this.queue.discardTask(item);
                }
            }

            Thread.yield();
        }

        // Reports its index to the scheduler after the loop ends.
        this.queue.workerStopped(this.index);
    }

    public final void requestStop() {
        this.stopped = true;
    }
}
