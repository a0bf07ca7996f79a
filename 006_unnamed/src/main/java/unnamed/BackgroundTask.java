package unnamed;

/**
 * A job the program's TaskQueue runs on its own thread: server exchanges, downloads, the
 * phone book. Higher priorities run first; run() calls execute() and then onFinish(), which
 * finds what execute() threw in error. A task whose result is no longer wanted is finished.
 */
public abstract class BackgroundTask {

    public final int priority;

    /** The text shown while the task runs, or null. */
    public String name;

    public Exception error;

    public boolean finished;

    public BackgroundTask(int priority) {
        this.priority = priority;
    }

    public abstract void execute() throws Exception;

    public abstract void onFinish();

    public final void run() {
        error = null;
        try {
            execute();
        } catch (Exception e) {
            error = e;
        }
        onFinish();
    }

    /** Above zero when this task runs before the other: by priority, then as isHigherPriority says. */
    public final int compareTo(Object other) {
        BackgroundTask task = (BackgroundTask) other;
        if (priority != task.priority) {
            return priority - task.priority;
        }
        return isHigherPriority(task) ? 1 : 0;
    }

    /** Whether this task runs before a queued task of the same priority (by default it queues behind). */
    public boolean isHigherPriority(BackgroundTask other) {
        return false;
    }

    public boolean matches(BackgroundTask other) {
        return equals(other);
    }
}
