/*
 * Contract for a menu entry: enablement, title, subtitle, activation and active state.
 */
package unnamed;

public interface MenuState {
   
	boolean isEnabled();
    String getTitle();
    String getSubtitle();
    void activate();
    boolean isActive();
}
