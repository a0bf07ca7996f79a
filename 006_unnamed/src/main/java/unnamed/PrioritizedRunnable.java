/*
 * Adapts a plain Runnable to WorkItem with a fixed priority and no repetition; run and toString
 * delegate to the wrapped task.
 */
package unnamed;

public final class PrioritizedRunnable implements WorkItem {
    private int priority;
    private Runnable task;

    public PrioritizedRunnable(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isRepeating() {
        return false;
    }

    public final void run() {
        task.run();
    }

    public final String toString() {
        return task.toString();
    }
}
