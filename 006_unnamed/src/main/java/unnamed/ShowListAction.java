/*
 * Publishes its vector as the app context's entries, then dispatches 36 on the screen with true.
 */
package unnamed;

import java.util.Vector;

public final class ShowListAction implements TileLayer {

	private Vector items;

	public ShowListAction(Vector items) {
		this.items = items;
	}

	public final void execute() {
		CommandDispatcher ui = AppContext.getInstance().screen;
		AppContext.getInstance().entries = items;
		ui.dispatch(36, true);
	}
}
