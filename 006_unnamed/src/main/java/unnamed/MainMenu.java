/*
 * Builds and runs the main menu screen: a title, a warning wrapped to two thirds of the screen
 * width, and three image items whose commands call handleAction with 0, 1 and 2. Commands are
 * created once in the constructor. On each show and after each handled command, addCommands first
 * detaches them, then refreshCommands attaches the set allowed by the current flags and profile.
 * The options command opens a confirm dialog that may request a route before finishing, and the
 * first show swaps the item images to their _on versions.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class MainMenu extends CommandScreen8 implements PointListener {

	private Command backCommand;
	private Command settingsCommand2;
	private Command helpCommand2;
	private Command optionsCommand;
	private Command aboutCommand;

	private Screen menu;

	private SpacerItem grid;
	private ImageTextItem searchItem;
	private ImageTextItem favoritesItem;
	private ImageTextItem mapItem;

	private boolean sceneShown;
	private AbstractRouteHandler currentPage;

	public MainMenu() {
		LaneIconLoader labels = AppContext.getInstance().device;

		Screen3.getGameCanvas().addComponent(this, false);
		RootWatchDog.setPending(this);

		String title = strings.lookupString((short) 396);
		menu = new Screen(new TextItem(title)) {
			public final void selectItem(int index) {
				super.select(index);
			}
		};

		if (app.isWideScreen()) {
			menu.setWideLayout(true);
		}

		// All three item commands share label 701 and differ only in the code passed to
		// handleAction.
		ActionCommand searchAction = new ActionCommand(labels.lookupString((short) 701),
				Command.OK, 0) {
			public final void run() {
				handleAction((short) 0);
			}
		};
		ActionCommand favoritesAction = new ActionCommand(labels.lookupString((short) 701),
				Command.OK, 0) {
			public final void run() {
				handleAction((short) 1);
			}
		};

		ActionCommand mapAction = new ActionCommand(labels.lookupString((short) 701),
				Command.OK, 0) {
			public final void run() {
				handleAction((short) 2);
			}
		};

		String searchText = strings.lookupString((short) 789);
		String favoritesText = strings.lookupString((short) 790);
		String mapText = strings.lookupString((short) 791);

		// An invisible spacer, added only on wide screens, ahead of the warning.
		grid = new SpacerItem(1, 10);
		grid.visible = false;

		searchItem = createItem(strings.lookupString((short) 130), searchText,
				"/search.png", searchAction);
		favoritesItem = createItem(strings.lookupString((short) 430), favoritesText,
				"/favorites.png", favoritesAction);
		mapItem = createItem(strings.lookupString((short) 218), mapText,
				"/map.png", mapAction);

		String warning = strings.lookupString((short) 781);

		// Integer division comes first: a 240-pixel screen gives 80 * 2 = 160, and a 100-pixel one
		// gives 33 * 2 = 66.
		int width = PaintUtils.getInstance().width / 3 * 2;
		String[] lines = TextWrapper2.wrap(warning, TextLabel2.getFont(), width,
				width);

		String text;
		// Wrapped lines are joined with newlines and a single line is used as is, so wrap must
		// return at least one line.
		if (lines.length > 1) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < lines.length; ++i) {
				if (i > 0) {
					sb.append('\n');
				}
				sb.append(lines[i]);
			}
			text = sb.toString();
		} else {
			text = lines[0];
		}

		if (app.isWideScreen()) {
			menu.append(grid);
		}

		TextLabel2 alert = new TextLabel2(text);

		menu.append(alert);
		menu.append(searchItem);
		menu.append(favoritesItem);
		menu.append(mapItem);

		Vector pool = new Vector();
		pool.addElement(homeCommand);
		pool.addElement(helpCommand);
		// backCommand exists only when extended is set, and every attach and detach of it is
		// guarded the same way.
		if (extended) {
			Vector v = new Vector(2);
			if (ConfigFlags.isCompressed()) v.addElement(editCommand);
			if (ConfigFlags.isRouteEnabled()) v.addElement(deleteCommand);
			backCommand = new RouteList(strings.lookupString((short) 699),
					Command.CANCEL, v);
		}

		helpCommand2 = new RouteList(strings.lookupString((short) 126),
				15, pool);

		optionsCommand = new CommandAdapter(strings.lookupString((short) 689),
				Command.ITEM, 3, this);

		// MIDP treats lower priority numbers as more important, so about is placed ahead of the
		// help submenu.
		aboutCommand = new ActionCommand(strings.lookupString((short) 94),
				Command.OK, helpCommand2.getPriority() - 1) {
			public final void run() {
				handleAction((short) 4);
			}
		};
	}

	/**
	 * sceneShown makes the image swap happen only once, on the first show.
	 */
	private void rerouteNow() {
		if (sceneShown) return;

		sceneShown = true;
		Preferences.setLabel(searchItem, "/search_on.png");
		Preferences.setLabel(favoritesItem, "/favorites_on.png");
		Preferences.setLabel(mapItem, "/map_on.png");
	}

	private static ImageTextItem createItem(String title, String text,
			String imgPath, Command cmd) {
		Image img = StringTable.loadPng(imgPath);
		ImageTextItem item = new ImageTextItem(img, title, text, cmd,
				Theme.itemStyle);
		return item;
	}

	/**
	 * Send is attached only when a profile exists and is disabled, and save only in legacy mode.
	 * buildOptionsMenu runs here, so a fresh options submenu is built on every refresh.
	 */
	private void refreshCommands() {
		if (extended) {
			menu.attachCommand(backCommand);
		}
		buildOptionsMenu();
		if (ConfigFlags.isDebugMenu()) {
			menu.attachCommand(debugCommand);
		}
		SavedPlace profile = app.profile;
		if (profile != null && !profile.enabled) {
			menu.attachCommand(sendCommand);
		}
		if (ConfigFlags.isAnalyticsEnabled()) {
			menu.attachCommand(shareCommand);
		}
		if (AppContext.isLegacyMode()) {
			menu.attachCommand(saveCommand);
		}
		if (ConfigFlags.isProxyEnabled()) {
			menu.attachCommand(settingsCommand);
		}
		menu.attachCommand(helpCommand2);
		menu.attachCommand(aboutCommand);
		menu.attachCommand(selectCommand);
		menu.attachCommand(exitCommand);
		menu.updateCommands();
	}

	/**
	 * Detaches every command that refreshCommands may attach, so each refresh starts without any
	 * of them.
	 */
	private void addCommands() {
		if (extended) {
			menu.detachCommand(backCommand);
		}
		menu.detachCommand(helpCommand2);
		menu.detachCommand(settingsCommand2);
		menu.detachCommand(aboutCommand);
		menu.detachCommand(selectCommand);
		if (ConfigFlags.isProxyEnabled()) {
			menu.detachCommand(settingsCommand);
		}
		if (ConfigFlags.isDebugMenu()) {
			menu.detachCommand(debugCommand);
		}
		menu.detachCommand(sendCommand);
		menu.detachCommand(saveCommand);
		if (ConfigFlags.isAnalyticsEnabled()) {
			menu.detachCommand(shareCommand);
		}
		menu.detachCommand(exitCommand);
	}

	/**
	 * Detaching must come first: buildOptionsMenu replaces settingsCommand2, and the old instance
	 * can only be removed while the field still refers to it.
	 */
	public final void show(Display display) {
		addCommands();
		refreshCommands();
		menu.show(display);
		rerouteNow();
	}

	/**
	 * optionsCommand opens the confirm dialog. Every other command goes to the superclass, and
	 * then the command set is rebuilt.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == optionsCommand) {
			showExitDialog();
		}
		else {
			super.commandAction(c, d);
			addCommands();
			refreshCommands();
		}
	}

	private void showExitDialog() {
		LaneIconLoader strings = AppContext.getInstance().device;
		String cancel = strings.lookupString((short) 705);
		String title;
		String body;
		String confirm;
		// Only the body and confirm texts depend on display mode; the title is 689 either way.
		if (app.displayMode == 0) {
			title = strings.lookupString((short) 689);
			body = strings.lookupString((short) 773);
			confirm = strings.lookupString((short) 775);
		}
		else {
			title = strings.lookupString((short) 689);
			body = strings.lookupString((short) 774);
			confirm = strings.lookupString((short) 776);
		}

		ActionMenuItem[] buttons = new ActionMenuItem[2];
		buttons[0] = new ActionMenuItem(confirm, Command.OK, 1, new Callback() {
			public final void run() {
				// In mode 0, confirming requests a route and finishes with true on success or when
				// the request does not start, while cancel and failure do nothing. Other modes
				// finish with false at once.
				if (app.displayMode == 0) {
					// The handler is created once and reused by later dialogs.
					if (currentPage == null) {
						currentPage = new AbstractRouteHandler(app,
								messageService) {

							public final void onCancel() {
							}

							public final void onFailure() {
							}

							public final void onSuccess() {
								finish(true);
							}
						};
					}

					boolean started = currentPage.requestRoute((short) 201,
							(short) 668,
							(short) 145,
							(short) 146);
					if (!started) {
						finish(true);
					}
				}
				else {
					finish(false);
				}
			}
		});
		buttons[1] = new ActionMenuItem(cancel, Command.BACK, 1, null);

		showDialog(ObjectFactory.getInstance().create(title, body, null, buttons, false));
	}

	/**
	 * A flagged profile adds optionsCommand, and refresh and search always follow; each call makes
	 * a new RouteList.
	 */
	private void buildOptionsMenu() {
		Vector pool = new Vector();
		SavedPlace profile = app.profile;
		if (profile != null && profile.flagged) {
			pool.addElement(optionsCommand);
		}
		pool.addElement(refreshCommand);
		pool.addElement(searchCommand);

		settingsCommand2 = new RouteList(strings.lookupString((short) 698),
				Command.STOP, pool);

		menu.attachCommand(settingsCommand2);
	}

	public final void onPointChanged(int point, int status) {
	}

	/**
	 * Looks up the lane icon and sets it under the header's text.
	 */
	public final void setImage(int lane) {
		Image img = strings.getLaneIcon(lane);
		menu.setItemIcon(((TextItem) menu.header).text, img);
	}

}
