/*
 * Base screen that takes the boot MIDlet, controller and engine from the shared app, and routes
 * keys to messageService only while a session exists. shutdown runs the subclass hook before
 * exiting the MIDlet. All screens share one NavUpdater through the static worker.
 */
package unnamed;

import wmmg.MIDletBoot;

public abstract class GameScreen extends BaseScreen implements PointTest {

	public static NavUpdater worker;
	public GuidanceState menu;
	public ViewController host;

	private MIDletBoot midlet;

	public GameScreen() {
		midlet = app.bootstrap;
		host = app.getController();
		menu = app.engine;
	}

	public final synchronized void shutdown() {
		onShutdown();
		midlet.exit();
	}

	public abstract void onShutdown();

	/**
	 * Flips state 2 to 20 and back; any other state, or no session, dispatches nothing.
	 */
	public static void toggleMode() {
		if (app.session == null) return;
		int mode = CommandDispatcher.currentState();
		switch (mode) {
			case 2:
				mode = 20;
				break;
			case 20:
				mode = 2;
				break;
			default:
				return;
		}
		messageService.dispatch(mode, false);
	}

	public static void resetMode() {
		app.timeout = 2;
		messageService.dispatch(2, true);
	}

	public boolean test(int key, int type) {
		return handleKey(key);
	}

	public boolean handleKey(int k) {
		if (app.session != null) {
			switch (k) {
				case 35:// '#'
					// worker must already exist, so startWorker has to run before '#' is handled
					// with a session.
					worker.setListener(null);
					toggleMode();
					return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public static void startWorker() {
		if (worker == null) {
			worker = new NavUpdater();
			worker.start();
		}
	}

	public void onKeyAction(int action) {
		if (app.session != null) {
			if (action == 2) {
				if (ConfigFlags.isLegacyMode()) app.timeout = 2;
				else app.timeout = 6;
			}
			messageService.dispatch(action, true);
		}
	}
}
