/*
 * Interface that adds nothing to MenuState.
 */
package unnamed;

public interface RequestListener2 extends MenuState {
}
