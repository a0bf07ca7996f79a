/*
 * Calls screen.dispatch(0, false) when the screen is unavailable, or when it is invalid while the
 * dispatcher state is 34. It then sets the controller's views to its current view plus a
 * CacheEntry for the target.
 */
package unnamed;

public final class CommandHandler implements TileLayer {

	private GeoPoint target;
	
	public CommandHandler(GeoPoint target) {
		super();
		this.target = target;
	}

	public final void execute() {	
		AppContext game = AppContext.getInstance();
        if (!game.screen.isAvailable() ||
        (CommandDispatcher.currentState() == 34
        && !game.screen.isValid())) {
            game.screen.dispatch(0, false);
        }

        ViewController controller = game.getController();
        controller.setViews(
        	controller.currentView, new CacheEntry(target)
        );
	}
}
