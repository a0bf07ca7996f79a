/*
 * Builds the app's shared look in one static initializer: bar and title strip bitmaps, insets,
 * font ids, grid, screen and menu rectangles, popup and progress-bar stretchers, a built
 * hourglass, and tool icon ids. Most of these are loaded through ResourceTable, and some are
 * tinted in place. Loading the class needs Engine.mainBitmap and Engine.painter to exist already,
 * because their sizes feed the grid, the bars and the hourglass placement. Two static methods read
 * back the stored language choice and apply it.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;

public final class UiTheme {
	/**
	 * These three field initializers run before the static block in textual order, so the block
	 * can rely on both font ids and on barHeight.
	 */
	public static final int fontMediumId =
		ResourceTable.registerImage("/com/pelbelor/me/apps/pf2/res/fntMediumCh.bmf");
	private static int fontSmallId =
		ResourceTable.registerImage("/com/pelbelor/me/apps/pf2/res/fntSmallCh.bmf");
	/**
	 * barHeight is a strip kept at the bottom of the screen: screenRect, the grid rows and the
	 * menu band all subtract it from the screen height.
	 */
	private static int barHeight = 40;

	public static final PaStretcher backdrop;
	public static final Decoration outerInsets;
	public static final Decoration innerInsets;
	public static final Decoration tightInsets;
	public static final int fontMediumLine;
	public static final int fontMediumSpace;
	public static final int noColor;
	public static final String splashPath;
	public static final int gridStep;
	public static final int gridCols;
	public static final int gridRows;
	public static final int gridWidth;
	public static final int gridHeight;
	public static final Rect gridRect;
	public static final PaStretcher titleFont;
	public static final PaStretcher titleFontLarge;
	public static final PaTextLabel titleBg;
	public static final Decoration padSmall;
	public static final Decoration padNone;
	public static final Decoration padMedium;
	public static final Decoration padLarge;
	public static final Decoration padTiny;
	public static final int fontSmallCopy;
	public static final int lineSpacing;
	public static final int arrowRightId;
	public static final int arrowUpId;
	public static final int arrowDownId;
	public static final int arrowLeftId;
	public static final int arrowRightId2;
	public static final Rect menuRect;
	public static final Rect screenRect;
	public static final Decoration popupInsets;
	private static int popupBgId;

	public static final PaStretcher popupBox;
	public static final int noSelection;
	public static final PaTextLabel overlayFill;
	public static final Decoration smallInsets;
	private static int overlayColorValue;

	public static final int fontSmallLine;
	public static final int shadowColor;
	public static final int shadowRadius;
	public static final Decoration toolInsets;
	public static final ScaledPanel progressBar;
	public static final Decoration toolInsetsWide;
	public static final Hourglass hourglass;
	public static final int toolSize;
	public static final int toolGap;
	public static final PaStretcher toolBox;
	public static final int toolCount;

	public static final int bgToolSmallId;
	public static final int bgToolMediumId;
	public static final int bgToolBigId;
	public static final int circToolSmallId;
	public static final int circToolMediumId;
	public static final int circToolBigId;
	public static final int topToolSmallId;
	public static final int topToolMediumId;
	public static final int topToolBigId;
	public static final int moveSmallId;
	public static final int punchSmallId;
	public static final int pinchSmallId;
	public static final int smoothSmallId;
	public static final int moveMediumId;
	public static final int punchMediumId;
	public static final int pinchMediumId;
	public static final int smoothMediumId;
	public static final int moveBigId;
	public static final int punchBigId;
	public static final int pinchBigId;
	public static final int smoothBigId;
	public static final int bgBulletId;
	public static final int topBulletId;

	static {
		// The gradient is barHeight tall; its first two pixels are then overwritten with fixed
		// colors, and the bitmap is marked solid before the stretcher spans the full screen width.
		Bitmap nBg = Painter.createGradient(
			-12566464, -16777216, barHeight, false);
		nBg.solid = true;
		nBg.pixels[0] = -16777216;
		nBg.pixels[1] = -8355712;
		backdrop = new PaStretcher(
			ResourceTable.registerBitmap(nBg),
			0, 0, Engine.mainBitmap.width, barHeight);
		outerInsets = new Decoration(
			6, 14, 6, 0, 4);
		innerInsets = new Decoration(
			0, 10, 0, 0, 17);
		tightInsets = new Decoration(
			6, 14, 6, 0, 8);
		// fontMediumLine, fontSmallCopy and fontSmallLine all hold fontSmallId, while
		// fontMediumSpace holds fontMediumId.
		fontMediumLine = fontSmallId;
		fontMediumSpace = fontMediumId;
		noColor = -1;
		splashPath = "/com/pelbelor/me/apps/pf2/res/splash.jpg";
		gridStep = 8;
		// Keeps one more column and row than fit whole; e.g. a 240 by 320 screen gives 240 / 8 + 1
		// = 31 columns and (320 - 40) / 8 + 1 = 36 rows.
		gridCols = (Engine.mainBitmap.width
			/ gridStep) + 1;

		gridRows = ((Engine.mainBitmap.height - barHeight)
			/ gridStep) + 1;

		// Spans the grid points, so on that screen gridRect is 240 by 280, and gridWidth and
		// gridHeight become 360 and 420.
		gridRect = new Rect(
			gridStep * (gridCols - 1),
			gridStep * (gridRows - 1));

		gridWidth = gridRect.width * 3 / 2;
		gridHeight = gridRect.height * 3 / 2;

		int nBorder = 0;
		int colorTop = 0;
		int pFont = fontMediumId;

		padSmall = new Decoration(
			12, 5, 6, 12, 17);
		padLarge = new Decoration(10, 10, 10, 12);
		padTiny = new Decoration(0, 0, 0, 6);
		padNone = new Decoration(0, 0, 0, 0);
		padMedium = new Decoration(8, 8, 8, 8);
		fontSmallCopy = fontSmallId;
		lineSpacing = 16;
		// Both title strips come from makeTitleBox; titleFontLarge's height also sets where the
		// menu band begins below.
		titleFont = makeTitleBox(18);
		titleFontLarge = makeTitleBox(29);
		titleBg = new PaTextLabel(
			pFont, -1073741824);

		Painter.tint(
			ResourceTable.getBitmap(
				arrowRightId = ResourceTable.registerFont("/com/pelbelor/me/apps/pf2/res/arrowRight.png", true)),
			-1073741824);

		arrowUpId = ResourceTable.registerFont("/com/pelbelor/me/apps/pf2/res/arrowUp.png", true);
		arrowDownId = ResourceTable.registerFont("/com/pelbelor/me/apps/pf2/res/arrowDown.png", true);
		arrowLeftId = ResourceTable.registerFont("/com/pelbelor/me/apps/pf2/res/arrowLeft.png", true);
		arrowRightId2 = ResourceTable.registerFont("/com/pelbelor/me/apps/pf2/res/arrowRight.png", true);
		Painter.tint(
			ResourceTable.getBitmap(arrowUpId), -1073741824);
		Painter.tint(
			ResourceTable.getBitmap(arrowDownId), -1073741824);
		Painter.tint(
			ResourceTable.getBitmap(arrowLeftId), -1073741824);
		Painter.tint(
			ResourceTable.getBitmap(arrowRightId2), -1073741824);

		menuRect = new Rect(gridRect);
		// The menu is 65 percent of the grid in each direction with integer division rounding
		// down, 156 by 182 on the 240 by 320 screen.
		menuRect.width = menuRect.width * 65 / 100;
		menuRect.height = menuRect.height * 65 / 100;
		// rTitleClear is the band between the large title strip and the bottom strip; the menu is
		// aligned inside it with anchor value 16 on both rectangles and no offset.
		Rect rTitleClear = new Rect(
			0, Rect.getHeight(titleFontLarge),
			Engine.mainBitmap.width,
			Engine.mainBitmap.height -
				Rect.getHeight(titleFontLarge) -
				barHeight);

		Rect.alignToBounds(
			menuRect,
			16,
			rTitleClear, 16, 0, 0);
		screenRect = new Rect(
			0, 0, Engine.mainBitmap.width,
			Engine.mainBitmap.height - barHeight);

		popupInsets = new Decoration(16, 16, 16, 16);

		popupBgId = ResourceTable.registerFontEx("/com/pelbelor/me/apps/pf2/res/popupBg_x10y31.png", true, false);

		// hgSlot below reuses popupBgId with the same 10 and 31 but a fixed 82 by 86 size.
		popupBox =
			new PaStretcher(
				popupBgId,
				10, 31);

		noSelection = Integer.MIN_VALUE;
		Rect.setWidth(
			popupBox,
			screenRect.width);

		overlayColorValue = -805306368;
		overlayFill = new PaTextLabel(
			fontMediumId,
			overlayColorValue);

		smallInsets = new Decoration(
			4, 4, 4, 6, 17);
		fontSmallLine = fontSmallId;
		shadowColor = -805306368;
		shadowRadius = 16;
		toolInsets = new Decoration(
			6, 4, 6, 4, -2,
			-1, 0);

		// The background and fill load the same image file through separate registrations and then
		// get different tint values.
		int nProgressBg =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/progressBarBg_x2y2.png",
				true, false);

		int nBarHole =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/progressHoleTop_x3y3.png",
				true, false);

		int nBarFill =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/progressBarBg_x2y2.png",
				true, false);

		int nBarTop =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/progressBarTop_x2y10.png",
				true, false);

		Painter.tint(
			ResourceTable.getBitmap(nProgressBg),
			-2039584);

		Painter.tint(
			ResourceTable.getBitmap(nBarFill),
			-8927510);

		progressBar = new ScaledPanel(
			new PaStretcher(nProgressBg, 2, 2),
			new PaStretcher(nBarHole, 3, 3),
			new PaStretcher(nBarFill, 2, 2),
			new PaStretcher(nBarTop, 2, 10),
			10);

		toolInsetsWide = new Decoration(
			6, 4, 6, 4, -2, 20, 0);

		hourglass = new Hourglass();
		PaStretcher hgSlot =
			new PaStretcher(
				popupBgId,
				10, 31, 82, 86);

		PaImage hgIcon =
			new PaImage(
				ResourceTable.registerFont(
					"/com/pelbelor/me/apps/pf2/res/icnHourglass.png",
					true));

		// The icon is aligned to the slot with anchor 16 on both and an offset of 0, 1.
		Rect.alignToBounds(
			hgIcon,
			16,
			hgSlot,
			16,
			0, 1);

		hourglass.setSlot(0, hgSlot);
		hourglass.setSlot(1, hgIcon);
		hourglass.build();

		// Aligns the built hourglass to Engine.painter and raises it by barHeight / 3, which is 13
		// for a barHeight of 40 since Java integer division truncates.
		Rect.alignToBounds(
			hourglass,
			16,
			Engine.painter,
			16,
			0, -barHeight / 3);

		toolSize = 45;
		toolGap = 12;

		// The 57 by 57 box equals toolSize plus toolGap, and setOffscreen moves it by -6 in each
		// direction, half the gap.
		toolBox = new PaStretcher(
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/progressBarBg_x2y2.png",
				true, false), 2, 2, 57, 57);

		Rect.setOffscreen(toolBox, -6, -6);

		// Tinted with the same value as the progress fill, the bg tool icons and the bg bullet.
		Painter.tint(
			ResourceTable.getBitmap(toolBox.getPreset()),
			-8927510);

		toolCount = 4;

		bgToolSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnBgToolSmall.png",
				true, false);

		bgToolMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnBgToolMedium.png",
				true, false);

		bgToolBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnBgToolBig.png",
				true, false);

		circToolSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnCircToolSmall.png",
				true, false);

		circToolMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnCircToolMedium.png",
				true, false);

		circToolBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnCircToolBig.png",
				true, false);

		topToolSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnTopToolSmall.png",
				true, false);

		topToolMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnTopToolMedium.png",
				true, false);

		topToolBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnTopToolBig.png",
				true, false);

		moveSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnMoveSmall.png",
				true, false);

		punchSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPunchSmall.png",
				true, false);

		pinchSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPinchSmall.png",
				true, false);

		smoothSmallId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnSmoothSmall.png",
				true, false);

		moveMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnMoveMedium.png",
				true, false);

		punchMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPunchMedium.png",
				true, false);

		pinchMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPinchMedium.png",
				true, false);

		smoothMediumId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnSmoothMedium.png",
				true, false);

		moveBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnMoveBig.png",
				true, false);

		punchBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPunchBig.png",
				true, false);

		pinchBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnPinchBig.png",
				true, false);

		smoothBigId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnSmoothBig.png",
				true, false);

		bgBulletId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnBgBullet.png",
				true, false);

		topBulletId =
			ResourceTable.registerFontEx(
				"/com/pelbelor/me/apps/pf2/res/icnTopBullet.png",
				true, false);

		// Only the bg tool icons and the bg bullet are tinted; the circ, top, move, punch, pinch
		// and smooth icons and the top bullet keep their image colors.
		Painter.tint(
			ResourceTable.getBitmap(bgToolSmallId),
			-8927510);

		Painter.tint(
			ResourceTable.getBitmap(bgToolMediumId),
			-8927510);

		Painter.tint(
			ResourceTable.getBitmap(bgToolBigId),
			-8927510);

		Painter.tint(
			ResourceTable.getBitmap(bgBulletId),
			-8927510);
	}

	/**
	 * Returns the first stored byte as the language id, or 0 when nothing is stored; any failure,
	 * such as an empty record, clears the stored record and also yields 0. The value is not
	 * range-checked here; setLanguage does that.
	 */
	public static int loadLanguageId() {
		try {
			byte[] bLangId = Engine.loadBytes("langid");
			if (bLangId == null)
				return 0;
			return bLangId[0];
		} catch (Throwable t) {
			Engine.storeBytes("langid", null);
			return 0;
		}
	}

	public static void setLanguage(int lid, boolean blRemember) {
		// Out-of-range ids, including negative bytes read back from storage, become 0 before being
		// stored or applied.
		if (lid < 0 ||
			lid >= LocalizedStrings.languageNames.length)
			lid = 0;
		// With blRemember the id is saved as a single byte, the form loadLanguageId reads back.
		if (blRemember)
			Engine.storeBytes("langid", new byte[]{(byte) lid});
		ResourceTable.setLanguage(lid);
	}

	/**
	 * Builds a full-width strip of height h from a gradient; pixel 0 and the pixels at height - 2
	 * and height - 1 get fixed colors, and the bitmap is marked solid.
	 */
	private static PaStretcher makeTitleBox(int h) {
		Bitmap bmp = Painter.createGradient(
			-263173, -2105377, h, false);
		bmp.solid = true;
		bmp.pixels[0] = -16777216;
		bmp.pixels[bmp.height - 2] = -6250336;
		bmp.pixels[bmp.height - 1] = -1;
		return new PaStretcher(
			ResourceTable.registerBitmap(bmp), 0, 0, Engine.mainBitmap.width, h);
	}
}
