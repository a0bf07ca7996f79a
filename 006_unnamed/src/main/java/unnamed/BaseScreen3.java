package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * The trip summary's texts and commands (HomeScreen, screen 28): from the guidance state
 * (AppContext.engine) the destination (title), the distance left (footer, on the bar of the
 * part done) between the trip's whole distance (subtitle) and the destination's 0, and the three
 * rows: arrival time, time left and speed (knots, as the GPS gives it). OK returns,
 * exit leaves for the main menu, next and previous show the guide view and the map.
 */
public abstract class BaseScreen3 extends BaseScreen {

    public final GuidanceState model = app.engine;
    public String title = "";
    public String subtitle = "";
    public String footer = "";
    public String firstRowValue = "";
    public String secondRowValue = "";
    public String thirdRowValue = "";

    public Command okCommand = new CommandAdapter(Strings.OK, this);
    public Command exitCommand = new CommandAdapter(Strings.homeLabel, this);
    public Command helpCommand = new CommandAdapter(Strings.HELP, this);
    public Command nextCommand = new CommandAdapter(StringTable.lookupString((short) 191), Command.SCREEN, 2, this);
    public Command prevCommand = new CommandAdapter(Strings.map, this);

    public void updateTexts() {
        StringBuffer buffer = new StringBuffer();
        UnitFormatter formatter = UnitFormatter.getInstance();
        formatter.appendTimeMillis(model.stepSize * 1000L + System.currentTimeMillis(), buffer, false);
        firstRowValue = buffer.toString();
        buffer.setLength(0);
        UnitFormatter.appendDuration(model.stepSize, buffer);
        secondRowValue = buffer.toString();
        buffer.setLength(0);
        formatter.appendSpeed(model.speed, buffer);
        thirdRowValue = buffer.toString();
        buffer.setLength(0);
        formatter.appendDistance(model.totalDistance, buffer);
        subtitle = buffer.toString();
        buffer.setLength(0);
        formatter.appendDistance(model.routeOffset, buffer);
        footer = buffer.toString();
        Route route = model.route;
        title = route != null ? route.end.getTitle() : "";
    }

    /** Shown: the values the guidance state has now. */
    public boolean onShow() {
        updateTexts();
        return true;
    }

    /** The '#' key while a route is followed: the guide view. */
    public final void showExitMenu() {
        navigator.dispatch(20, true);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            goBack();
        } else if (command == exitCommand) {
            close();
        } else if (command == helpCommand) {
            helpAction.run();
        } else if (command == nextCommand) {
            navigator.dispatch(20, true);
        } else if (command == prevCommand) {
            navigator.dispatch(2, true);
        }
    }
}
