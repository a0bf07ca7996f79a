package unnamed;

/**
 * An element of a page that steps on to its next state with the browser's
 * move command.
 */
public interface Stepper {
    void advance();
}
