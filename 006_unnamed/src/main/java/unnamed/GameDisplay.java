/*
 * Concrete midlet that plugs in the item and default factories, a touch-enabled Screen3 overlay
 * and a scroll bar creator, then maps numeric screen ids to screen objects. Dispatch handles
 * action 29 by rebuilding the current screen from the object factory, and a garbage collection is
 * requested after each dispatch. It also builds the car/pedestrian mode chooser, whose first
 * option sets the controller's zoom from the chosen row.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import wmmg.MIDletBoot;

public final class GameDisplay extends BaseMidlet {

	public GameDisplay(MIDletBoot boot) {
		super(boot, new ItemFactory(), new DefaultFactory());
		Screen3.setOverlay(this);
		ScrollBarFactory2.getInstance().creator = new ScrollBarFactory();
	}

	public final boolean supportsTouch() {
		return true;
	}

	public final TextWrapper createItem(String titleText, int leftSoftkeyIcon, int direction) {
		return new LogPanel(titleText, leftSoftkeyIcon, direction);
	}

	/**
	 * Only Drawable components or null reach Screen3; any other non-null component is ignored, and
	 * the current root stays.
	 */
	public final void onItemChanged(TextWrapper component) {
		if (component instanceof Drawable) {
			Screen3.setRoot((Drawable) component);
		} else if (component == null) {
			Screen3.setRoot((Drawable) null);
		}
	}

	/**
	 * Ids with no case, such as 7, 15 to 17, 19, 22, 23, 26, 29 and 33, throw
	 * IllegalArgumentException.
	 */
	public final BaseScreen createScreen(int id) {
		switch (id) {

		case 0:
			return new MainMenu();

		case 1:
			return new AboutScreen();

		case 2:
			return new HelpScreen();

		case 3:
			return new RoutePlannerForm();

		case 4:
			return new SettingsScreen();

		case 5:
			return new ExitScreen();

		case 6:
			return new ConnectionScreen();

		case 8:
			return new SettingsForm();

		case 9:
			return new ChooseLanguageScreen();

		case 10:
			return new SearchScreen();

		case 11:
			return new ImageScreen();

		case 12:
			return new ProfileScreen();

		case 13:
			return new LoadingScreen();

		case 14:
			return new CategoryScreen();

		case 18:
			return new MapScreen2();

		case 20:
			return new LocationScreen();

		case 21:
			return new SettingsScreen2();

		case 24:
			return new ConfigScreen2();

		case 25:
			return new DetailScreen();

		case 27:
			return new MainMenuScreen2();

		case 28:
			return new HomeScreen();

		case 30:
			return new NavigableScreen();

		case 31:
			return new ListScreen();

		case 32:
			return new ConfigScreen();

		case 34:
			return new MapCanvas();

		case 35:
			return new MenuScreen5();

		case 36:
			return new FavoritesScreen();

		case 37:
			return new MainMenuScreen();

		}
		throw new IllegalArgumentException();
	}

	public final void dispatch(int actionId, boolean forward) {
		if (actionId == 29) {
			// Clears the current screen before rebuilding it from the dispatcher's label and
			// title.
			clearScreen(currentIndex);
			show(ObjectFactory.getInstance().create(((CommandDispatcher) this).label, screenTitle, BaseAction.EMPTY, false));
		} else {
			super.dispatch(actionId, forward);
		}
		// Requested in both branches, after the delegated dispatch as well.
		System.gc();
	}

	/**
	 * Flips the shared BaseScreen.toggled flag, passes it to the plan together with the report,
	 * releases the session and repaints. Nothing changes when the plan or the report is null.
	 */
	public static void toggleMode(SessionHandle session) {
		Screen plan = session.getPlan();
		Component report = session.getReport();
		if (plan != null && report != null) {
			BaseScreen.toggled = !BaseScreen.toggled;
			plan.setDisplay(BaseScreen.toggled, report);
			session.release();
			plan.repaint();
		}
	}

	public final void onSelect() {
		ActionItem action;
		// With no current action, the current screen is shown again instead.
		if ((action = currentAction()) != null) {
			action.execute(display);
			Screen3.refresh2();
		} else {
			showScreen(currentIndex);
		}
	}

	public final ActionItem createAction(final ViewController controller, int mode) {

		MapScreen screen = new MapScreen(new LabeledListItem(StringTable
				.lookupString((short) 819)), null, null);

		Image icon = LaneIconLoader.loadPng("/by_car.png");
		String title = StringTable.lookupString((short) 784);

		ImageTextItem texta;

		Preferences.setLabel(
				(texta = new ImageTextItem(icon, title, null, null)),
				"/bycar_active.png");

		icon = LaneIconLoader.loadPng("/pedestrian_mode.png");
		title = StringTable.lookupString((short) 786);

		ImageTextItem textb;

		Preferences.setLabel(
				(textb = new ImageTextItem(icon, title, null, null)),
				"/pedestrianmode_active.png");

		Widget[] menu = { texta, textb };
		ListMenu list;
		(list = screen.renderer).appendAll(menu);

		// Mode 0 preselects the car row; any other mode preselects pedestrian.
		list.setSelected(mode == 0 ? 0 : 1);

		String lbl = StringTable.lookupString((short) 128);

		final ListMenu choices = list;

		Callback onComplete = new Callback() {

			// Row 0 sets zoom 0; any other row sets zoom 1.
			public final void run() {
				if (choices.selectedIndex == 0) {
					controller.setZoom(0);
				} else {
					controller.setZoom(1);
				}
			}

		};

		ActionMenuItem start = new ActionMenuItem(lbl, 4, 1, onComplete);

		lbl = StringTable.lookupString((short) 123);

		// The second option runs the controller's completion callback, which does not apply the
		// chosen mode.
		ActionMenuItem end = new ActionMenuItem(lbl, 3, 1,
				controller.completionCallback);

		screen.addOptions(new ActionMenuItem[] { start, end });

		return screen;
	}
}
