package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.PF2;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * Save as image: writes the warped photo, as the warp screen shows it, to a
 * new JPEG file in the photo folder.
 */
public final class SaveImageScreen extends FormScreen {

	private final Event ticket = new Event(9);

	public SaveImageScreen() {
		super(UiTheme.screenRect, UiTheme.popupBox, UiTheme.noSelection,
			UiTheme.popupInsets, UiTheme.overlayFill, UiTheme.smallInsets,
			Engine.DEFAULT_FONT, 0, 0, null, null, null);
		setScrollOffset(LocalizedStrings.savingImageLabel);
		setOrder(4);
	}

	/** Sets the soft keys. */
	public final void topScreen() {
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
			Engine.DEFAULT_FONT, null, LocalizedStrings.cancelLabel, null);
	}

	protected final void onShow() {
		super.onShow();
		Engine.eventQueue.addListener(this, ticket.type);
		Engine.postEvent(ticket);
	}

	protected final void onHide() {
		Engine.eventQueue.removeListener(this, ticket.type);
		Engine.removeEvent(ticket);
		super.onHide();
	}

	public final void onEvent(Event event) {
		if (event != ticket) {
			super.onEvent(event);
			return;
		}
		int message = LocalizedStrings.saveError;
		FileConnection file = null;
		try {
			WarpScreen palette = Pf2Screens.palette;
			palette.rebuildWarpImage();
			Bitmap view = new Bitmap(UiTheme.gridRect.width, UiTheme.gridRect.height);
			palette.warper.transformBilinearInto(palette.warpBuffer, view);
			file = (FileConnection) Connector.open(PF2.getPhotoPath(".jpg"));
			file.create();
			OutputStream out = file.openOutputStream();
			new JpegEncoder(view.pixels, view.width, view.height, out, true).encode();
			out.close();
			message = file.getURL().startsWith(PhotoFolders.rootPath)
				? LocalizedStrings.imageSavedPhone : LocalizedStrings.imageSavedCard;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (file != null) {
					file.close();
				}
			} catch (Throwable t) {
				// nothing more to do
			}
		}
		Pf2Screens.createGridCell(order, Engine.DEFAULT_FONT, message,
			Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.okLabel,
				null, Engine.DEFAULT_FONT, null)).show();
	}
}
