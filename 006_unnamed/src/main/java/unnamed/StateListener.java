package unnamed;

/** The view a KeyCanvas shows: told of size changes, painted, shown and hidden. */
public interface StateListener {
    void setSize(int width, int height);

    void paint(GraphicsPainter painter);

    void activate();

    void deactivate();
}
