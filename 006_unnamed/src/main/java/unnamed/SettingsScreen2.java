/*
 * Builds a modal form with a code text field, a phone-number drop-down and two read-only labels,
 * and shows it on a Display. The drop-down's callback keeps this class's text in step with the
 * picked entry, and getText returns it. The title and icon come from the resources table, with a
 * different title string in legacy mode.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;

public final class SettingsScreen2 extends FormScreen {

	public SettingsScreen2() {
		if (ConfigFlags.isLegacyMode()) {
			menu = new Screen(new TextItem(resources
					.lookupString((short) 738)), Theme.SCREEN);
		} else {
			menu = new Screen(new TextItem(resources
					.lookupString((short) 309)), Theme.SCREEN);
		}

		firstField = new DropDown("", emptyAction, Theme.DROP_DOWN);

		firstField.setVisible(false);

		(secondField = new DropDown("", refreshAction, Theme.DROP_DOWN))
				.setVisible(false);

		String codeLabel = resources.lookupString((short) 703);

		codeField = new EditableTextItem(codeLabel, resources
				.lookupString((short) 493), "", 3, Theme.TEXT_FIELD);

		((Widget) (yesItem = new LabeledItem(null, null, null,
				resources.lookupString((short) 849),
				true))).readOnly = true;

		// The form's order is: yes label, code field, no label, number drop-down, then helpText
		// and helpUrl.
		menu.addItem(yesItem);
		menu.addItem(codeField);
		((Widget) (noItem = new LabeledItem(null, null, null,
				resources.lookupString((short) 848),
				true))).readOnly = true;

		menu.addItem(noItem);
		menu.addItem(secondField);
		menu.add(helpText);
		menu.add(helpUrl);
		menu.attachCommand(okCommand);
		menu.attachCommand(backCommand);
	}

	/** The phone numbers of the phone book's contacts, to pick one instead of typing it. */
	public final boolean onShow() {
		Contact[] contacts = app.contacts;
		// Counts first so the array has exactly the right size; a null contacts array gives zero
		// numbers.
		int count = 0;
		for (int i = 0; contacts != null && i < contacts.length; i++) {
			count += contacts[i].countValues(115);
		}
		String[] numbers = new String[count];
		count = 0;
		for (int i = 0; contacts != null && i < contacts.length; i++) {
			for (int j = 0; j < contacts[i].countValues(115); j++) {
				numbers[count++] = contacts[i].getString(115, j);
			}
		}
		// With no numbers, the drop-down gets null items and is hidden.
		secondField.setItems(numbers.length == 0 ? null : numbers, 0);
		secondField.setVisible(numbers.length > 0);
		// Runs the drop-down callback once so text matches the preselected entry, or becomes
		// empty.
		refreshAction.run();
		return true;
	}

	/** OK sends the place's map link by SMS to the number typed, else to the one picked. */
	public final void commandAction(Command command, Displayable displayable) {
		String number = getCode() != null && getCode().length() > 0 ? getCode() : getText();
		// Nothing is sent when there is no source place or no number; OK then leaves the form
		// open.
		if (command == okCommand && app.source != null && number != null && number.length() > 0) {
			StringLookupTask task = new StringLookupTask(ConfigScreen2.pointOf(app.source), 2);
			task.pattern = number;
			ConfigScreen2.start(task);
			goBack();
		} else if (command == backCommand) {
			goBack();
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getText() {
		return text;
	}

	public final String getCode() {
		return codeField.text;
	}

	public final void onUpdate() {
	}

	/**
	 * Keeps the current title text and replaces only the icon with the image at the given resource
	 * index.
	 */
	public final void setImage(int index) {
		Image im = resources.getImage(index);
		menu
				.setTextAndIcon(((TextItem) (menu.title)).wrappedText,
						im);
	}

	public final void show(Display display) {
		menu.show(display);
	}

	public final boolean isModal() {
		return true;
	}

	private Screen menu;

	private DropDown firstField;

	private DropDown secondField;

	private EditableTextItem codeField;

	private LabeledItem yesItem;

	private LabeledItem noItem;

	private boolean enabled = true;

	private String text;

	private Callback emptyAction = new Callback() {

		public final void run() {
		}
	};
	private Callback refreshAction = new Callback() {

		public final void run() {
			Object data;
			// A null or non-string selection sets text to an empty string.
			if ((data = getSecondField(owner).getItem(
					getSecondField(owner).selectedIndex)) != null
					&& (data instanceof String)) {
				setText(owner, (String) data);
				return;
			}
			setText(owner, "");
		}

		private final SettingsScreen2 owner = SettingsScreen2.this;

	};

	/**
	 * These static accessors let the anonymous callback reach its owner's private drop-down and
	 * text.
	 */
	public static DropDown getSecondField(SettingsScreen2 screen) {
		return screen.secondField;
	}

	public static String setText(SettingsScreen2 screen, String value) {
		return screen.text = value;
	}

}
