/*
 * Builds a form with two editable text fields, one holding a host and one a port, plus the action
 * and cancel commands, and exposes plain setters and getters on the fields' text. The title is
 * picked from the string table by the app context's fallback flag each time the screen is shown.
 * Rows added through addRow last only until the next onShow, which rebuilds the form from the two
 * fields alone.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class ConnectionScreen extends CommandScreen7 {

	private Screen form;
	private EditableTextItem hostField;
	private EditableTextItem portField;

	public ConnectionScreen() {
		String title = defaultTitle();
		form = new Screen(new TextItem(title), Theme.S);
		String hostTitle = StringTable.getString((short)703);
		String hostHint = StringTable.getString((short)779);
		hostField = new EditableTextItem(hostTitle,
		                                hostHint, "", 0, Theme.Q);
		form.append(hostField);

		String portHint = StringTable.getString((short)1);
		portField = new EditableTextItem(hostTitle,
		                                portHint, "", 0, Theme.Q);
		form.append(portField);

		form.attachCommand(actionCommand);
		form.attachCommand(cancelCommand);
	}

	public final void show(Display display) {
		form.setTitle(defaultTitle());
		form.show(display);
	}

	/** The place's name, address and details, each time the screen comes. */
	public final boolean onShow() {
		// Clearing and re-adding drops any rows appended by addRow, so each showing starts from
		// just the host and port fields.
		form.removeAll();
		form.append(hostField);
		form.append(portField);
		startSaveFlow();
		return true;
	}

	public final boolean isBackAllowed() {
		return true;
	}

	/**
	 * Writes the host field's text; getSelectedIndex reads it back.
	 */
	public final void setRecordName(String host) {
		hostField.text = host;
	}

	public final String getSelectedIndex() {
		return hostField.text;
	}

	/**
	 * Writes the port field's text; getRecordName reads it back.
	 */
	public final void setTitle(String port) {
		portField.text = port;
	}

	public final String getRecordName() {
		return portField.text;
	}

	public final void addRow(String label, String value) {
		LabeledItem labeledItem = new LabeledItem(null, null, label, value, Theme.d);
		form.append(labeledItem);
	}

	private static String defaultTitle() {
		String title;
		if (AppContext.getInstance().fallbackFlag)
			title = StringTable.getString((short)524);
		else
			title = StringTable.getString((short)17);
		return title;
	}

	public final void setImage(int index) {
		Image image = StringTable.getImage(index);
		// Keeps the current title text and only swaps in the image taken from the string table.
		form.setTextAndIcon(((TextItem)form.titleItem).wrappedText, image);
	}
}
