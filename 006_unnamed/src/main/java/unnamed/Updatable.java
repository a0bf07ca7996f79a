/*
 * Declares one update method, with no arguments and no result, for implementers to provide.
 */
package unnamed;

public interface Updatable {
    void update();
}
