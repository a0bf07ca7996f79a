/*
 * Predicate on an integer point, returning whether (x, y) passes.
 */
package unnamed;

public interface PointTest {
    boolean test(int x, int y);
}
