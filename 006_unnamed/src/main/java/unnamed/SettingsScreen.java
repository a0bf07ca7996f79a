package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The navigator's settings (screen 4, "Settings"), over AppContext's settings: the language
 * of the texts and the voice (the languages the navigator has strings for) and whether the
 * guidance speaks. Leaving with OK keeps them (RMS "settings"); back leaves them as they were.
 */
public final class SettingsScreen extends BaseScreen {

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 851)));
    private final DropDown languageField = new DropDown(strings.lookupString((short) 850), Theme.ITEM_STYLE);
    private final CheckBoxItem voiceField = new CheckBoxItem(null, strings.lookupString((short) 706),
            strings.lookupString((short) 713), strings.lookupString((short) 847), true);
    private final Command okCommand = new CommandAdapter(Strings.ok, this);
    private final Command backCommand = new CommandAdapter(Strings.back, this);

    public SettingsScreen() {
        form.append(languageField);
        form.append(voiceField);
        form.attachCommand(okCommand);
        form.attachCommand(backCommand);
    }

    /** The fields show the settings in force. */
    public final boolean onShow() {
        LocaleInfo[] languages = app.supportedLanguages;
        String[] names = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            names[i] = languages[i].displayName;
        }
        languageField.setItems(names, Math.max(0, app.indexOfLanguage()));
        voiceField.setChecked(!app.confirmed);
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            LocaleInfo[] languages = app.supportedLanguages;
            int chosen = languageField.selectedIndex;
            if (chosen >= 0 && chosen < languages.length && languages[chosen] != app.language) {
                app.setLanguage(languages[chosen]);
            }
            app.setConfirmed(!voiceField.checked);
            Preferences.getInstance().saveSettings(app);
            goBack();
        } else if (command == backCommand) {
            goBack();
        }
    }
}
