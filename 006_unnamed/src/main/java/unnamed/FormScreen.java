package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A form that returns to the screen it was opened for (target: the search form, 8): the
 * country picker (SearchScreen), the SMS recipient (SettingsScreen2). OK hands the form's state to the program once the worker gets to it
 * (DeferredCall) and goes back to the target; a picked region becomes the search's
 * (selectResult). The help lines are shown under the fields.
 */
public abstract class FormScreen extends BaseScreen {

    public final AppContext engine = app;
    /** The state the form gives the program (AppContext.state) when it is left with OK. */
    public int screenState;
    public int target = 8;
    public Command okCommand = new CommandAdapter(Strings.ok, this);
    public Command backCommand = new CommandAdapter(Strings.back, this);
    public final TextLabel2 helpText = new TextLabel2("");
    public final TextLabel2 helpUrl = new TextLabel2("");

    public final void dismiss() {
        goBack();
    }

    /** The region to search in. */
    public final void selectResult(RecordKey region) {
        app.setSelectedOption(region);
        dispatcher.dispatch(target, false);
    }
}
