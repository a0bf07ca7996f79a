/*
 * Screen that passes a chosen key to the app's selected option and repaints.
 */
package unnamed;

public abstract class ForwardingComponent extends BaseScreen {
    public final void forward(RecordKey key) {
        app.setSelectedOption(key);
        repaint();
    }
}
