package unnamed;

public final class CommandHandler implements TileLayer {

	private GeoPoint target;
	
	public CommandHandler(GeoPoint target) {
		super();
		this.target = target;
	}

	public final void execute() {	
		AppContext game = AppContext.getInstance();
        if (!game.screen.isOpen() ||
        (CommandDispatcher.getLastKey() == 34
        && !game.screen.isValid())) {
            game.screen.setFlags(0, false);
        }

        ViewController controller = game.getController();
        controller.setRequest(
        	controller.current, new CacheEntry(target)
        );
	}
}
