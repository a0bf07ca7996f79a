package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;

/**
 * The map (screen 2): the map view of the map facade (AppContext.renderer: the view's canvas,
 * its keys move and zoom the map), with the places published on it (a search hit, the origin
 * and destination, the route). Back returns, the route planner and the guide view are a
 * command away; while the route planner asks for a place, Select takes the point under the
 * cursor; the title shows the GPS state.
 */
public final class HelpScreen extends GameScreen {

    private final Command backCommand = new CommandAdapter(Strings.back, this);
    private final Command routeCommand = new CommandAdapter(Strings.route, this);
    private final Command guideCommand = new CommandAdapter(StringTable.lookupString((short) 804), Command.SCREEN, 5, this);
    private final Command pointCommand = new CommandAdapter(StringTable.lookupString((short) 128), Command.OK, 1, this);

    private Screen3 view() {
        return (Screen3) app.renderer.screen.renderer;
    }

    public final void show(Display display) {
        Screen3 view = view();
        view.removeCommand(backCommand);
        view.removeCommand(routeCommand);
        if (app.session != null) {
            view.removeCommand(guideCommand);
        }
        if (app.mode != 0) {
            view.removeCommand(pointCommand);
        } else {
            view.addCommand(pointCommand);
        }
        app.renderer.setActive(true);
        ((KeyCanvas) view).filter = this;
        view.show(display);
        app.renderer.frame();
        worker.setListener(this);
    }

    /**
     * Every second while shown (NavUpdater): the GPS session's position as the map's own (unless the guidance's
     * predictions feed it), and a new frame, which asks the tiles in view and shows those that came.
     */
    public final void onShutdown() {
        SavedState gps = app.network;
        if (gps.isValid() && !app.renderer.target.enabled && view().isShown()) {
            app.renderer.target.update(gps.rawLat, gps.rawLon, gps.course);
        }
        app.renderer.frame();
    }

    public final void commandAction(Command command, Displayable displayable) {
        worker.setListener(null);
        app.renderer.setActive(false);
        if (command == backCommand) {
            goBack();
        } else if (command == routeCommand) {
            navigator.dispatch(3, true);
        } else if (command == guideCommand) {
            navigator.dispatch(20, true);
        } else if (command == pointCommand) {
            // the point under the map's cursor for the route planner's question (as a search hit is taken)
            answerPlanner(app.renderer.getEntry());
        }
    }
}
