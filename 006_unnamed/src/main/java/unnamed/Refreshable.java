package unnamed;

/** A guidance listener that RouteGuidance asks to update after each new position. */
public interface Refreshable {
    void refresh();
}
