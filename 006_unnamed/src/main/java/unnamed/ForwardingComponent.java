package unnamed;

public abstract class ForwardingComponent extends BaseScreen {
    public final void forward(RecordKey key) {
        target.forward(key);
        repaint();
    }
}
