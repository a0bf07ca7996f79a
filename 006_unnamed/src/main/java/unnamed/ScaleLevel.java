/*
 * One threshold, -1 when disabled, with a flag set once it has been picked.
 */
package unnamed;

public final class ScaleLevel {
    public int threshold;
    public boolean reached;

    public ScaleLevel(int threshold) {
        this.threshold = threshold;
        this.reached = false;
    }
}
