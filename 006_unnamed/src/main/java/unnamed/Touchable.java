package unnamed;

/**
 * An element of a page that takes taps: whether a point is on it.
 */
public interface Touchable {
    boolean hitTest(int x, int y);
}
