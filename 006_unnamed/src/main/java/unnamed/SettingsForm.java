/*
 * Builds the settings form: a name field, a value field, an options drop-down, and a checkbox that
 * swaps the value field and list for a secondary row, plus a hidden status row and an action item.
 * Visibility follows app state: a pending route or a non-negative timestamp hides the value part,
 * and otherwise isEditable decides whether the checkbox is offered. The drop-down mirrors
 * app.options and writes the chosen record back to the app context. Static accessors let the
 * anonymous callbacks reach the private fields.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class SettingsForm extends MenuScreen4
        implements Listener {

    private Screen form;
    private EditableTextItem nameField;
    private EditableTextItem valueField;
    private DropDown listField;
    private CheckBoxItem toggleItem;
    private LabeledItem statusItem;
    private LabeledItem secondaryItem;
    private BoxedItem actionItem;
    private String lastValue;

    public SettingsForm() {
        String formTitle = this.getFormTitle();
        this.form = new Screen(new TextItem(formTitle), Theme.SCREEN_STYLE);
        this.form.setListener(this);
        if (app.isWideScreen()) {
            this.form.setWideLayout(true);
        }



        String fieldLabel = stringTable.getString((short) 703);
        String toggleOnText = stringTable.getString((short) 706);
        String toggleOffText = stringTable.getString((short) 713);
        String statusLabel = stringTable.getString((short) 664);
        // The status row starts hidden and appears only once setStatus gets non-null text.
        this.statusItem = new LabeledItem((Command) null, (Image) null, statusLabel, "", Theme.ITEM_STYLE);
        this.statusItem.setVisible(false);
        this.form.add(this.statusItem);



        // On wide screens each text field gets its own hint; elsewhere the hint stays null for
        // both.
        String hint = null;
        if (app.isWideScreen()) {
            hint = stringTable.getString((short) 839);
        }

        String label = stringTable.getString((short) 456);
        this.nameField = new EditableTextItem(fieldLabel, label, "", hint, 2097152, Theme.ITEM_STYLE);
        this.form.add(this.nameField);
        if (app.isWideScreen()) {
            hint = stringTable.getString((short) 840);
        }

        label = stringTable.getString((short) 457);
        this.secondaryItem = new LabeledItem((Command) null, (Image) null, label, (String) null, Theme.ITEM_STYLE);
        ((Widget) this.secondaryItem).focusable = true;
        this.secondaryItem.setVisible(false);
        this.secondaryItem.selectable = false;
        this.form.add(this.secondaryItem);
        this.valueField = new EditableTextItem(fieldLabel, label, "", hint, 2097152, Theme.ITEM_STYLE);
        this.valueField.selectable = false;
        this.form.add(this.valueField);




        label = stringTable.getString((short) 462);
        this.toggleItem = new CheckBoxItem(new Callback() {
                private final SettingsForm settings;

                {
                    settings = SettingsForm.this;
                }
                public final void run() {
                    // Checked hides the value field and list and shows the secondary row;
                    // unchecked reverses this. updateVisibility applies the same rule when the
                    // state is set from code.
                    if (getToggleItem(this.settings).checked) {
                        getValueField(this.settings).setVisible(false);
                        getListField(this.settings).setVisible(false);
                        getSecondaryItem(this.settings).setVisible(true);
                    } else {
                        getValueField(this.settings).setVisible(true);
                        getListField(this.settings).setVisible(true);
                        getSecondaryItem(this.settings).setVisible(false);
                    }

                    getForm(this.settings).repaintIfShown();
                }
            }, toggleOnText, toggleOffText, label, false);
        this.toggleItem.setVisible(false);
        this.form.add(this.toggleItem);



        String listLabel = stringTable.getString((short) 52);
        Callback onSelect = new Callback() {
                private final SettingsForm settings;

                {
                    this.settings = SettingsForm.this;
                }

                public final void run() {
                    RecordKey[] records;
                    // When app.options is null, nothing is written to the app context.
                    if ((records = SettingsForm.getApp().options) != null){
                    RecordKey record = records[getListField(this.settings).selectedIndex];
                    getAppContext().setSelectedOption(record);
                    }
                }
            };
        this.listField = new DropDown(listLabel, onSelect, Theme.ITEM_STYLE);
        populateOptions(this.listField);

        // Remembers the welcome text the list was built against, so setSelection can tell when to
        // rebuild it.
        this.lastValue = app.welcomeText;
        this.form.add(this.listField);



        // Tall screens that are not wide get a spacer before the action item.
        if (PaintUtils.getInstance().height > 220 && !app.isWideScreen()) {
            SpacerItem spacer = new SpacerItem(1, 9);
            this.form.add(spacer);
        }

        label = stringTable.getString((short) 458);
        this.actionItem = new BoxedItem(owner, label, Theme.ITEM_STYLE);
        this.form.add(this.actionItem);
        this.form.attachCommand(this.backCommand);
        this.form.attachCommand(this.helpCommand);
        this.form.attachCommand(this.settingsCommand);
        this.form.attachCommand(this.optionsCommand);
        this.form.attachCommand(this.categoryCommand);
        // About is offered only when no route is pending.
        if (app.pendingRoute == null) {
            this.form.attachCommand(this.aboutCommand);
        }

    }

    /**
     * Without options the list holds one placeholder label at index 0. With options it lists each
     * record's label and selects the one that matches the app's selected option: the last match if
     * labels repeat, or index 0 if none matches. app.selectedOption must not be null in that case.
     */
    private static void populateOptions(DropDown dropDown) {
        int selected = 0;
        RecordKey[] records = app.options;
        String[] labels;

        (labels = new String[1])[0] = stringTable.getString((short) 253);

        if (records != null) {
            String currentLabel = app.selectedOption.label;
            labels = new String[records.length];

            for(int i = 0; i < records.length; ++i) {
                labels[i] = records[i].label;
                if (labels[i].equals(currentLabel)) {
                    selected = i;
                }
            }
        }

        dropDown.setItems(labels, selected);
    }

    public final void show(Display display) {
        // The title is read again each time the form is attached, so it follows the current
        // getFormTitle value.
        this.form.setTitle(this.getFormTitle());
        this.form.attach(display);
    }

    public final void setSelection(String selection) {
        String welcomeText;
        // The list is rebuilt only when the welcome text is non-null and differs from the one last
        // seen, and this happens before the new selection is applied.
        if ((welcomeText = app.welcomeText) != null && !welcomeText.equals(this.lastValue)) {
            this.lastValue = welcomeText;
            populateOptions(this.listField);
        }

        this.listField.selectItem(selection);
        this.form.repaintIfShown();
    }

    public final boolean isToggleOn() {
        return this.toggleItem.checked;
    }

    public final String getValue() {
        // When the checkbox is on, the value field is ignored and an empty string is returned.
        return !this.isToggleOn() ? this.valueField.text : "";
    }

    public final String getName() {
        return this.nameField.text;
    }

    public final void setName(String name) {
        this.nameField.text = name;
    }

    public final void setValue(String value) {
        this.valueField.text = value;
    }

    public final void setToggled(boolean toggled) {
        this.toggleItem.setChecked(toggled);
        // updateVisibility then reapplies row visibility for the new checkbox state.
        this.updateVisibility();
    }

    public final void setStatus(String status) {
        if (status != null) {
            this.statusItem.setSecondaryText(status);
            this.statusItem.setVisible(true);
        } else {
            this.statusItem.setVisible(false);
        }

        this.refreshAction();
        this.form.repaintIfShown();
    }

    private void updateVisibility() {
        // Every branch that hides the checkbox also clears it, so isToggleOn then reads false and
        // getValue returns the field text.
        if (app.pendingRoute == null && app.timestamp < 0L) {
            if (this.isEditable()) {
                this.secondaryItem.setVisible(this.isToggleOn());
                this.toggleItem.setVisible(true);
                this.toggleItem.setChecked(this.isToggleOn());
                this.valueField.setVisible(!this.isToggleOn());
                this.listField.setVisible(!this.isToggleOn());
            } else {
                this.secondaryItem.setVisible(false);
                this.toggleItem.setVisible(false);
                this.toggleItem.setChecked(false);
                this.valueField.setVisible(true);
                this.listField.setVisible(true);
            }
        } else {
            this.secondaryItem.setVisible(false);
            this.toggleItem.setChecked(false);
            this.toggleItem.setVisible(false);
            this.valueField.setVisible(false);
            this.listField.setVisible(false);
        }

        this.form.repaintIfShown();
    }

    public final void refreshAction() {
        // When the form is writable, focus moves to the action item. If the item is not on the
        // form or the lookup throws, focus stays where it was.
        if (this.isWritable()) {
            try {
                int n;
                if ((n = this.form.indexOf(this.actionItem)) != -1) {
                    this.form.setCurrentIndex(n);
                }

            } catch (Exception e) {
                return;
            }
        }
    }

    public final void setImage(int iconId) {
        Image icon = stringTable.getImage(iconId);
        // The title item's text is kept and only its icon changes.
        this.form.setIcon(((TextItem) this.form.title).wrappedText, icon);
    }

    public static CheckBoxItem getToggleItem(SettingsForm settings) {
        return settings.toggleItem;
    }

    public static EditableTextItem getValueField(SettingsForm settings) {
        return settings.valueField;
    }

    public static DropDown getListField(SettingsForm settings) {
        return settings.listField;
    }

    public static LabeledItem getSecondaryItem(SettingsForm settings) {
        return settings.secondaryItem;
    }

    public static Screen getForm(SettingsForm settings) {
        return settings.form;
    }

    public static AppContext getApp() {
        return app;
    }

    public static AppContext getAppContext() {
        return app;
    }
}
