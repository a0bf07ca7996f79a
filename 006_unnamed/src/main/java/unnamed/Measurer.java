package unnamed;

/**
 * Scores an object as an int; the scale is up to implementations.
 */
public interface Measurer {
    public int score(Object value);
}
