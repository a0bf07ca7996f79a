package unnamed;

/**
 * Holds a floating-point value paired with an integer index.
 * Implements the Measurer interface for sorting/comparison.
 */
public final class ScoredValue
        implements Measurer {

    public float value;
    public int index;

    public ScoredValue() {
        value = 0.0f;
        index = 0;
    }

    public ScoredValue(float v, int i) {
        value = v;
        index = i;
    }

    /**
     * Orders by value alone and ignores index. A NaN value never compares equal or less, so it
     * returns 1.
     */
    public int score(Object other) {
        if (value == ((ScoredValue) other).value) {
            return 0;
        } else if (value < ((ScoredValue) other).value) {
            return -1;
        } else {
            return 1;
        }
    }
}
