package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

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

		menu.addItem(yesItem);
		menu.addItem(codeField);
		((Widget) (noItem = new LabeledItem(null, null, null,
				resources.lookupString((short) 848),
				true))).readOnly = true;

		menu.addItem(noItem);
		menu.add(helpText);
		menu.add(helpUrl);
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

	public static DropDown getSecondField(SettingsScreen2 screen) {
		return screen.secondField;
	}

	public static String setText(SettingsScreen2 screen, String value) {
		return screen.text = value;
	}

}
