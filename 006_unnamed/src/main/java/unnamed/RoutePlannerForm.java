/*
 * Builds a route-planner screen that holds origin and destination rows, a divider for the route, a
 * go button and map and guide entries on one Screen panel. The select command descends through any
 * TabBar to the leaf item and passes it to onItemSelected. That method opens a route-type chooser
 * dialog, opens another screen by number, or refreshes. Picking a choice in the dialog resets the
 * panel to the initial form and maps the choice to a number. The number goes to handleAction when
 * the origin is being edited and to handleBack otherwise. The editingOrigin flag is shared by the
 * two rows, the chooser and the callback from getListener, and onBack rebuilds the panel's
 * commands from showingResults and the session state.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class RoutePlannerForm extends AbstractMenuScreen implements PointListener, SessionHandle {
    private final LabeledItem originItem;
    private final LabeledItem destinationItem;
    private ImageTextItem mapItem;
    private ImageTextItem guideItem;
    private LabeledItem avoidItem;
    private boolean editingOrigin = false;
    public DividerItem routeView;
    private LabeledItem fastItem;
    private LabeledItem shortItem;
    private LabeledItem ecoItem;
    private LabeledItem goItem;
    private boolean showingResults;
    private boolean imagesLoaded;
    private Screen panel;
    private boolean exitPending;
    private boolean nightMode;

    public RoutePlannerForm() {
	Screen3.getGameCanvas().addComponent(this, false);
	this.panel = new Screen(new TextItem(StringTable.get((short) 219)), Theme.screenStyle);
	if (this.context.isWideScreen())
	    this.panel.setWideLayout(true);
	// Both rows carry the exit command, so selecting either one reaches onItemSelected through the
	// exit branch of commandAction.
	this.originItem = new LabeledItem(this.exitCommand, LaneIconLoader
		.loadPng("/origin.png"), StringTable.get((short) 670),
		StringTable.get((short) 61), Theme.iconItemStyle);
	this.destinationItem = new LabeledItem(this.exitCommand, LaneIconLoader
		.loadPng("/destination.png"), StringTable.get((short) 671),
		StringTable.get((short) 61), Theme.iconItemStyle);
	this.mapItem = new ImageTextItem(LaneIconLoader.loadPng("/map.png"),
		StringTable.get((short) 313), null, this.exitCommand, Theme.iconItemStyle);
	this.guideItem = new ImageTextItem(LaneIconLoader
		.loadPng("/guideview.png"), StringTable.get((short) 191), null,
		this.exitCommand, Theme.iconItemStyle);
	this.routeView = new DividerItem();
	this.goItem = new LabeledItem(this.exitCommand, null, StringTable.get((short) 841),
		null, Theme.buttonStyle);
	((Widget) this.goItem).enabled = true;
	// The order here fixes the panel indexes: 0 origin, 1 destination, 2 route divider, 3 go, 4
	// map, 5 guide, so setSelectedIndex(1) elsewhere focuses the destination row.
	addItems();
	this.panel.attachCommand(this.closeCommand);
	// release copies the toggled state into nightMode and then calls onBack, which attaches the
	// first command set.
	release();
    }

    private void addItems() {
	this.panel.add(this.originItem);
	this.panel.add(this.destinationItem);
	this.panel.add(this.routeView);
	this.panel.add(this.goItem);
	this.panel.add(this.mapItem);
	this.panel.add(this.guideItem);
    }

    private void loadImages() {
	// The flag makes the hint and label images load once, on the first show, and not again on
	// later shows.
	if (this.imagesLoaded)
	    return;
	this.imagesLoaded = true;
	Preferences.setHint(this.mapItem, "/map.png");
	Preferences.setLabel(this.mapItem, "/routeplannermap_on.png");
	Preferences.setHint(this.guideItem, "/guideview.png");
	Preferences.setLabel(this.guideItem, "/guideview_on.png");
	this.panel.repaint();
    }

    public final void show(Display display) {
	updateStatus();
	this.panel.setSelectedIndex(1);
	onBack();
	Route route = this.context.session;
	onShutdown();
	if (route != null)
	    menu.setSessionHandle(this);
	this.panel.setDisplay(toggled, getReport());
	this.panel.show(display);
	loadImages();
    }

    public final void commandAction(Command command,
	    Displayable displayable) {
	if (command == this.closeCommand) {
	    // When the chooser results are showing, close returns to the initial form and stops, so
	    // the superclass never sees this close.
	    if (this.showingResults) {
		showInitialForm();
		return;
	    }
	    this.context.mode = 0;
	} else if (command == this.exitCommand) {
	    // Descend through tab bars to the selected leaf item.
	    Widget item = this.panel.getItem(this.panel.getSelectedIndex());
	    while ((item instanceof TabBar))
		item = ((TabBar) item)
			.getChild(((TabBar) item).selectedIndex);
	    // Every path except the early return above reaches the superclass commandAction, including
	    // commands matched by neither branch.
	    onItemSelected(item);
	}
	super.commandAction(command, displayable);
    }

    public final void onItemSelected(Widget item) {
	if (item == this.originItem) {
	    this.editingOrigin = true;
	    buildRouteForm();
	    return;
	}
	if (item == this.destinationItem) {
	    this.editingOrigin = false;
	    buildRouteForm();
	    return;
	}
	if (item == this.mapItem) {
	    openScreen(2);
	    return;
	}
	if (item == this.guideItem) {
	    openScreen(20);
	    return;
	}
	if (item == this.goItem) {
	    refresh();
	    return;
	}
	// showInitialForm runs before the item is matched, so even an unknown item resets the panel.
	// The mapping is fast 2, short 1, eco 3, avoid 0.
	int i = -1;
	showInitialForm();
	if (item == this.fastItem)
	    i = 2;
	else if (item == this.shortItem)
	    i = 1;
	else if (item == this.ecoItem)
	    i = 3;
	else if (item == this.avoidItem) {
	    i = 0;
	} else
	    return;
	if (this.editingOrigin) {
	    handleAction(i);
	    return;
	}
	handleBack(i);
    }

    private void showInitialForm() {
	this.showingResults = false;
	this.panel.removeAll();
	addItems();
	this.panel.relayout();
	this.panel.setSelectedIndex(1);
	this.panel.attachCommand(this.aboutCommand);
	onBack();
    }

    /**
     * The choice items are created anew on each call, so the identity checks in onItemSelected
     * match only the items of the latest dialog. The avoid choice is added only when the origin is
     * being edited, and it is placed first.
     */
    private void buildRouteForm() {
	ListMenu renderer;
	String str = this.originItem.text;
	if (!this.editingOrigin)
	    str = this.destinationItem.text;
	MapScreen screen = new MapScreen(
		new LabeledListItem(str), null, null);
	renderer = screen.renderer;
	this.shortItem = new LabeledItem(null, null, null,
		StringTable.get((short) 458), Theme.choiceStyle);
	this.fastItem = new LabeledItem(null, null, null,
		StringTable.get((short) 64), Theme.choiceStyle);
	this.ecoItem = new LabeledItem(null, null, null,
		StringTable.get((short) 65), Theme.choiceStyle);
	if (this.editingOrigin) {
	    this.avoidItem = new LabeledItem(null, null, null,
		    StringTable.get((short) 677), Theme.choiceStyle);
	    renderer.addItem(this.avoidItem);
	}
	renderer.addItem(this.shortItem);
	renderer.addItem(this.fastItem);
	renderer.addItem(this.ecoItem);
	// The first option feeds the renderer's selected item back into onItemSelected, and the second
	// option has no callback.
	screen
		.addOptions(new ActionMenuItem[] {
			new ActionMenuItem(StringTable
				.get((short) 701), 4, 1, new Callback() {
		public final void run() {
			    onItemSelected(renderer
				    .getSelected());
			}


	    }),
			new ActionMenuItem(StringTable
				.get((short) 705), 3, 1, null) });
	showDialog(screen);
    }

    public final void onShutdown() {
    }

    public final Screen getPlan() {
	return this.panel;
    }

    public final Component getReport() {
	return Theme.formStyle;
    }

    public final void onCancel() {
	// The flag set here is read and reported by isExitPending.
	this.exitPending = true;
	super.onCancel();
    }

    public final boolean isExitPending() {
	// This has side effects: it clears the menu's session handle and, when no exit follows, it
	// also resets a results view. While Preferences.isSupported() is true, it returns false
	// whatever exitPending holds.
	menu.setSessionHandle(null);
	boolean bool = this.exitPending;
	if (Preferences.isSupported())
	    bool = false;
	if ((!bool) && (this.showingResults))
	    showInitialForm();
	return bool;
    }

    public final void onBack() {
	// These three commands are detached first and then attached again according to state. Only the
	// branch without results calls updateCommands and repaint.
	this.panel.detachCommand(this.aboutCommand);
	this.panel.detachCommand(this.backCommand);
	this.panel.detachCommand(this.helpCommand);
	if (this.showingResults) {
	    Strings.addNavigationCommands(this.panel, this.nextCommand, this.prevCommand);
	    this.panel.attachCommand(this.aboutCommand);
	} else {
	    if (canGoBack())
		this.panel.attachCommand(this.backCommand);
	    if (this.context.session != null)
		this.panel.attachCommand(this.helpCommand);
	    Strings.addNavigationCommands(this.panel, this.nextCommand, this.prevCommand);
	    this.panel.attachCommand(this.aboutCommand);
	    this.panel.updateCommands();
	    this.panel.repaint();
	}
    }

    /**
     * Removes the ok, cancel, help and back commands and pushes the change; refresh runs this
     * before the superclass refresh.
     */
    private void addCommands() {
	this.panel.detachCommand(this.okCommand);
	this.panel.detachCommand(this.cancelCommand);
	this.panel.detachCommand(this.helpCommand);
	this.panel.detachCommand(this.backCommand);
	this.panel.updateCommands();
    }

    public final void setTitle(String text) {
	// The origin row's secondary text is set here, and setBody sets the destination row's.
	this.originItem.setSecondaryText(text);
    }

    public final void setBody(String body) {
	this.destinationItem.setSecondaryText(body);
    }

    public final void onNext() {
	GameDisplay.toggleMode((SessionHandle) this);
    }

    public final void release() {
	if (toggled && !this.nightMode)
	    this.nightMode = true;
	else if (!toggled && this.nightMode)
	    this.nightMode = false;
	onBack();
    }

    public final void refresh() {
	addCommands();
	super.refresh();
    }

    public final void onPointChanged(int x, int y) {
	// Any point change resets the panel to the initial form, and the coordinates are ignored.
	showInitialForm();
    }

    public final Callback getListener() {
	return new Callback() {
	    public final void run() {
		    // The callback forces origin editing before it reopens the chooser, so the avoid
		    // choice is offered.
		    RoutePlannerForm.setEditingOrigin(RoutePlannerForm.this, true);
		    RoutePlannerForm.reopenRouteChooser(RoutePlannerForm.this);
		}
	};
    }

    public final void setImage(int index) {
	Image image = StringTable.getImage(index);
	// The image found at this StringTable index is attached to the wrapped text of the panel's
	// title item.
	this.panel.setImage(((TextItem) this.panel.titleItem).wrappedText, image);
    }

    public static boolean setEditingOrigin(RoutePlannerForm form, boolean editingOrigin) {
	// The value assigned is also returned.
	return form.editingOrigin = editingOrigin;
    }

    public static void reopenRouteChooser(RoutePlannerForm form) {
	form.buildRouteForm();
    }
}
