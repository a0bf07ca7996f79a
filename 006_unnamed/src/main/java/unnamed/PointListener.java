/*
 * A single-method callback that receives an integer x, y pair.
 */
package unnamed;

public interface PointListener {
    void onPointChanged(int x, int y);
}
