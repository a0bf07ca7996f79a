package unnamed;

/**
 * Marks the screens that watch their list.
 */
public interface ScreenListener {
}
