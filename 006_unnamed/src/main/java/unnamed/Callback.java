package unnamed;

/**
 * A piece of work handed to a dialog, a command or the command queue.
 */
public interface Callback {
    void run();
}
