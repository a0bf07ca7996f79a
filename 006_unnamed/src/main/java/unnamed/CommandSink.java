package unnamed;

/**
 * What takes commands to run: the command queue.
 */
public interface CommandSink {
}
