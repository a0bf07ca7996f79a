package unnamed;

import java.io.IOException;

/**
 * A job of the program that the user waits for (send a place, e-mail a map, search near a
 * point): its text, priority, whether failing it ends the flow (critical), whether it is kept
 * to be tried again (persistent), how long it may take (deadline, seconds) and what its screen
 * gives it. execute() returns the server's error code.
 */
public abstract class NetworkTask {

    /** What a search or map request is made for: the position or page, the label, and the text used without another. */
    public static final class SearchParams {
        public int pageIndex;
        public int pageSize;
        public String keyword;
        public String fallbackValue;
    }

    public final String textId;

    public final int priority;

    public final boolean critical;

    public final boolean persistent;

    public final int deadline;

    /** Handed to the task's formatter: the entry selected. */
    public int timeout;

    public int maxAttempts = 1;

    public SearchParams searchParams;

    public boolean useCustomValue;

    public String customValue;

    public String locale;

    /** The number or address the task sends to. */
    public String pattern;

    public NetworkTask(String textId, int priority, boolean critical, boolean persistent, int deadline) {
        this.textId = textId;
        this.priority = priority;
        this.critical = critical;
        this.persistent = persistent;
        this.deadline = deadline;
    }

    public abstract int execute() throws IOException, InterruptedException;
}
