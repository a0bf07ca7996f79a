package unnamed;

import java.util.Vector;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * The photo album: thumbnails of the JPEG files in the photo folders; Select
 * frames the focused one.
 */
public final class JpegBrowseScreen extends ThumbnailGrid {

	public JpegBrowseScreen() {
		super(UiTheme.titleFont, -2039584, UiTheme.padNone, UiTheme.toolBox,
			UiTheme.toolSize, UiTheme.toolGap, 1);
		setOrder(4);
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel,
			null, LocalizedStrings.backLabel, null);
		Vector folders = new Vector();
		PhotoFolders.addPhotoFolders(0, folders);
		Vector files = new Vector();
		for (int i = 0; i < folders.size(); i++) {
			PhotoFolders.listFiles((String) folders.elementAt(i), files, false);
		}
		Vector photos = new Vector();
		for (int i = 0; i < files.size(); i++) {
			String name = ((String) files.elementAt(i)).toLowerCase();
			if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
				photos.addElement(files.elementAt(i));
			}
		}
		layoutItems(photos);
	}

	protected final void onShow() {
		if (items.size() == 0) {
			Pf2Screens.createGridCell(order, Engine.DEFAULT_FONT, LocalizedStrings.noImagesLabel,
				Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.okLabel,
					null, Engine.DEFAULT_FONT, null)).show();
			return;
		}
		super.onShow();
	}

	/** Select: frame the focused photo. */
	protected final void activateLeft(boolean down) {
		if (down) {
			ItemList.paintItem(menu, 1, menu);
		}
		if (focused != null) {
			Pf2Screens.scoreBoard.saveSnapshot(focused.getName(), null, 1);
			Pf2Screens.scoreBoard.show();
		}
	}
}
