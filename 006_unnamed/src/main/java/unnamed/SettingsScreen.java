package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The navigator's settings (screen 4, "Settings"), over the settings AppContext keeps: the
 * language of the texts (the languages the navigator has strings for), the route (vehicle,
 * what it is made shortest in, toll roads and highways avoided, the screen shown once it is
 * made), voice guidance, the map's traffic layer and how often it is updated, the map's day
 * colours and how often the route's traffic is checked. Leaving with OK keeps them (RMS
 * "settings", read back at the next start); back leaves them as they were.
 */
public final class SettingsScreen extends BaseScreen {

    /** The screens shown once a route is made (AppContext.columns): map, guide view, itinerary. */
    private static final int[] AFTER_ROUTE = { 2, 20, 9 };
    /** Minutes between traffic updates (AppContext.fontSize) and between the route's traffic checks (idleTimeoutMs). */
    private static final int[] MINUTES = { 5, 10, 15, 30 };

    private final Screen form = new Screen(new TextItem(strings.lookupString((short) 851)));
    final DropDown languageField = new DropDown(strings.lookupString((short) 850), Theme.ITEM_STYLE);
    final DropDown vehicleField = choice(819, new short[] { 784, 786 });
    final DropDown costField = choice(810, new short[] { 811, 812, 813 });
    final CheckBoxItem tollField = check(814);
    final CheckBoxItem highwayField = check(815);
    final DropDown afterRouteField = choice(816, new short[] { 218, 191, 24 });
    final CheckBoxItem voiceField = check(847);
    final CheckBoxItem trafficField = check(817);
    final DropDown trafficMinutesField = minutes(818);
    final CheckBoxItem dayField = check(820);
    final DropDown checkMinutesField = minutes(823);
    final Command okCommand = new CommandAdapter(Strings.ok, this);
    final Command backCommand = new CommandAdapter(Strings.back, this);

    public SettingsScreen() {
        form.append(languageField);
        form.append(vehicleField);
        form.append(costField);
        form.append(tollField);
        form.append(highwayField);
        form.append(afterRouteField);
        form.append(voiceField);
        form.append(trafficField);
        form.append(trafficMinutesField);
        form.append(dayField);
        form.append(checkMinutesField);
        form.attachCommand(okCommand);
        form.attachCommand(backCommand);
    }

    private static DropDown choice(int label, short[] items) {
        DropDown field = new DropDown(strings.lookupString((short) label), Theme.ITEM_STYLE);
        String[] names = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            names[i] = strings.lookupString(items[i]);
        }
        field.setItems(names, 0);
        return field;
    }

    private static DropDown minutes(int label) {
        DropDown field = new DropDown(strings.lookupString((short) label), Theme.ITEM_STYLE);
        String[] names = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            names[i] = MINUTES[i] + " " + strings.lookupString((short) 765);
        }
        field.setItems(names, 1);
        return field;
    }

    private static CheckBoxItem check(int label) {
        return new CheckBoxItem(null, strings.lookupString((short) 706), strings.lookupString((short) 713),
                strings.lookupString((short) label), false);
    }

    private static int indexOf(int[] values, long value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /** The fields show the settings in force. */
    public final boolean onShow() {
        LocaleInfo[] languages = app.supportedLanguages;
        String[] names = new String[languages.length];
        int current = 0;
        for (int i = 0; i < languages.length; i++) {
            names[i] = languages[i].displayName;
            if (languages[i].code.equals(app.language.code)) {
                current = i;
            }
        }
        languageField.setItems(names, current);
        vehicleField.selectedIndex = app.variant == 1 ? 1 : 0;
        costField.selectedIndex = app.skin;
        tollField.setChecked(app.pageOffset != 0);
        highwayField.setChecked(app.retries != 0);
        afterRouteField.selectedIndex = indexOf(AFTER_ROUTE, app.columns);
        voiceField.setChecked(!app.confirmed);
        trafficField.setChecked(app.showNotes);
        trafficMinutesField.selectedIndex = indexOf(MINUTES, app.fontSize);
        dayField.setChecked(app.showBorders);
        checkMinutesField.selectedIndex = indexOf(MINUTES, app.idleTimeoutMs / 60000);
        return true;
    }

    public final void show(Display display) {
        form.show(display);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            LocaleInfo[] languages = app.supportedLanguages;
            int chosen = languageField.selectedIndex;
            if (chosen >= 0 && chosen < languages.length && !languages[chosen].code.equals(app.language.code)) {
                changeLanguage(languages[chosen]);
            }
            app.variant = vehicleField.selectedIndex;
            app.skin = costField.selectedIndex;
            app.pageOffset = tollField.checked ? 1 : 0;
            app.retries = highwayField.checked ? 1 : 0;
            app.columns = AFTER_ROUTE[afterRouteField.selectedIndex];
            app.setConfirmed(!voiceField.checked);
            app.setShowNotes(trafficField.checked);
            app.setFontSize(MINUTES[trafficMinutesField.selectedIndex]);
            app.setShowBorders(dayField.checked);
            app.idleTimeoutMs = MINUTES[checkMinutesField.selectedIndex] * 60000L;
            Preferences.getInstance().saveSettings(app);
            goBack();
        } else if (command == backCommand) {
            goBack();
        }
    }

    /**
     * The texts in the language chosen and its units (as the start sets them for a new
     * language); the server's lists in the old language are dropped, to be fetched again.
     */
    private void changeLanguage(LocaleInfo language) {
        app.setLanguage(language);
        app.setLanguageId(language.code.startsWith("EN") ? 1 : language.code.startsWith("US") ? 2 : 0);
        Preferences.clearSearchCaches();
        try {
            strings.reloadStrings();
        } catch (IOException e) {
            showDialog(ObjectFactory.getInstance().create(strings.lookupString((short) 852),
                    strings.lookupString((short) 67), BaseAction.EMPTY, false));
        }
    }
}
