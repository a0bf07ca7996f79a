package unnamed;

import java.io.ByteArrayInputStream;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * Frames a new photo: rotate, zoom and pan it behind the crop frame (the
 * centre key goes to the next of these), then OK crops it to the size of
 * the warp image and gives it to the warp screen.
 */
public final class LoadScreen extends CropRotator {

	/** the preview is decoded with its shorter side at most this long. */
	private static final int previewSize = 840;

	private static final int[] modeLabels = {
		LocalizedStrings.rotateLabel, LocalizedStrings.zoomLabel, LocalizedStrings.panLabel };

	public LoadScreen() {
		super(UiTheme.titleFont, new PaTextLabel(UiTheme.fontMediumId, 0xFF000000),
			new Decoration(0, 0, 0, 0, 16), -2039584, UiTheme.padNone,
			new Rect(30, 44, 180, 210), LocalizedStrings.rotateLabel,
			LocalizedStrings.zoomLabel, LocalizedStrings.panLabel,
			UiTheme.arrowLeftId, UiTheme.arrowRightId2, UiTheme.arrowUpId, UiTheme.arrowDownId);
		setOrder(5);
	}

	/** Sets the soft keys. */
	public final void clampCrop() {
		menu = Pf2Screens.createButton(LocalizedStrings.backLabel, null,
			modeLabels[1], null, LocalizedStrings.okLabel, Pf2Screens.palette);
	}

	/**
	 * Takes the photo to frame.
	 * @param name the file URL of a JPEG, or null for the bytes
	 * @param bytes the photo, if no name
	 * @param format 0: an image the platform decodes; 1: a JPEG
	 */
	public final void saveSnapshot(Object name, byte[] bytes, int format) {
		Bitmap bitmap = null;
		try {
			if (name == null && format == 0) {
				bitmap = Engine.readBitmap(new ByteArrayInputStream(bytes));
			} else {
				ImageLoader loader = new ImageLoader((String) name);
				if (name == null) {
					loader.image = JpegReader.decodeBytes(bytes, 0);
					loader.reset();
					setPreviewSize(loader);
				}
				int result;
				while ((result = loader.decodeStep()) != 1) {
					if (result == 3) {
						throw new IllegalStateException();
					} else if (result == 2) {
						setPreviewSize(loader);
					}
				}
				bitmap = loader.target;
			}
		} catch (Throwable t) {
			bitmap = null;
		}
		source = null;
		setSource(bitmap, 0);
		setMode(1);
		((ScaledLayer) menu.getItem(1)).setOpacity(modeLabels[1]);
	}

	private static void setPreviewSize(ImageLoader loader) {
		int w = loader.image.getWidth();
		int h = loader.image.getHeight();
		int shorter = w < h ? w : h;
		if (shorter > previewSize) {
			w = w * previewSize / shorter;
			h = h * previewSize / shorter;
		}
		loader.target = new Bitmap(w, h);
		loader.target.solid = true;
	}

	protected final void onShow() {
		if (source == null) {
			Pf2Screens.createGridCell(order, Engine.DEFAULT_FONT, LocalizedStrings.loadError,
				Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.okLabel,
					null, Engine.DEFAULT_FONT, null)).show();
			return;
		}
		super.onShow();
	}

	/** The centre key: the next of rotate, zoom and pan. */
	protected final void activateLeft(boolean down) {
		int mode = getMode() % 3 + 1;
		setMode(mode);
		((ScaledLayer) menu.getItem(1)).setOpacity(modeLabels[mode % 3]);
		menu.flush();
		Screen.stack.drawLayers(0, order, Engine.mainBitmap, 0, 0, Engine.painter, null);
		Engine.resetPainter();
	}

	/** OK: the framed part becomes the warp image. */
	protected final void activateRight(boolean down) {
		if (down) {
			ItemList.paintItem(menu, 2, menu);
		}
		Pf2Screens.palette.setWarpImage(crop(UiTheme.gridWidth, UiTheme.gridHeight));
		Pf2Screens.palette.show();
	}

	/** @return the part of the source in the frame, turned and scaled to w x h */
	private Bitmap crop(int w, int h) {
		Rect r = new Rect();
		mapToSource(r, source.width, source.height);
		int rotation = getRotation();
		int rw = (rotation & 1) == 0 ? r.width : r.height;
		int rh = (rotation & 1) == 0 ? r.height : r.width;
		Bitmap out = new Bitmap(w, h);
		int[] pixels = out.pixels;
		for (int y = 0, i = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int s = Painter.sourceIndex(x * rw / w, y * rh / h, r.width, r.height, rotation);
				pixels[i++] = source.getPixel(r.x + s % r.width, r.y + s / r.width);
			}
		}
		return out;
	}
}
