package unnamed;

/** The view a KeyCanvas shows: told of size changes, painted, shown and hidden. */
public interface StateListener {
    void sizeChanged(int width, int height);

    void paint(GraphicsPainter painter);

    void activate();

    void deactivate();
}
