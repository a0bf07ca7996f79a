/*
 * Builds the whole menu UI once, in a static initializer, and holds it in shared final fields.
 * Every screen object is constructed before any wiring, because each page gets an ItemList whose
 * select and back entries point at other screens, and the menus point at each other in both
 * directions. The main menu has three header rows, settingsMenu gets a grid of twelve tiles, and
 * fileMenu gets three header rows that each open a newly made screen. createButton builds the
 * action lists, createHeader the full-width rows and createLabel the layered tiles that all of
 * these pages hold.
 */
package com.pelbelor.me.apps.pf2;

import unnamed.CropPanel;
import unnamed.Engine;
import unnamed.FormScreen;
import unnamed.GifRecorder;
import unnamed.HeaderBar;
import unnamed.HudPanel;
import unnamed.Interpolator;
import unnamed.ItemList;
import unnamed.LayeredSprite;
import unnamed.LoadScreen;
import unnamed.OptionsMenu;
import unnamed.PaImage;
import unnamed.PaTextLabel;
import unnamed.PulseScreen;
import unnamed.Rect;
import unnamed.ResourceTable;
import unnamed.SaveImageScreen;
import unnamed.ScaledLayer;
import unnamed.SelectionView;
import unnamed.StartupScreen2;
import unnamed.TextBlock;
import unnamed.ThumbView;
import unnamed.UiTheme;
import unnamed.WarpMapScene;
import unnamed.WarpScene;
import unnamed.WarpScreen;

public final class Pf2Screens {
	/**
	 * Sixty-four strictly increasing values running from 0 to 1024.
	 */
	public static Interpolator curveTable = new Interpolator(new int[]{ 0, 1, 3, 7, 12, 18, 26, 35, 45, 57, 69, 83, 97, 113, 129, 147, 165, 183, 203, 223, 244, 265, 287, 310, 333, 356, 379, 403, 427, 451, 475, 500, 524, 549, 573, 597, 621, 645, 668, 691, 714, 737, 759, 780, 801, 821, 841, 859, 877, 895, 911, 927, 941, 955, 967, 979, 989, 998, 1006, 1012, 1017, 1021, 1023, 1024 });
	
	public static final WarpMapScene baseStyle;
	
	public static final WarpScreen palette;
	public static final HudPanel hudPanel;
	public static final HeaderBar mainMenu;
	public static final OptionsMenu settingsMenu;
	public static final ThumbView fileMenu;
	
	public static final LoadScreen scoreBoard;
	public static final SaveImageScreen sliderBar;
	public static final GifRecorder infoPanel;

	/**
	 * Static creation of our entire UI.
	 */
	static {
		// All screens are created before the wiring blocks below, since the ItemLists built there
		// take these objects as their targets.
		baseStyle = new WarpMapScene();

		palette = new WarpScreen();
		hudPanel = new HudPanel();
		mainMenu = new HeaderBar();
		settingsMenu = new OptionsMenu();
		fileMenu = new ThumbView();

		scoreBoard = new LoadScreen();
		sliderBar = new SaveImageScreen();
		infoPanel = new GifRecorder();

		{
			// Rows 0 to 2 select hudPanel, settingsMenu or fileMenu, and back goes to palette in
			// each case.
			SelectionView c = mainMenu;
			c.pages.addElement(createHeader(0, LocalizedStrings.mainMenuLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, hudPanel, LocalizedStrings.backLabel, palette)));
			c.pages.addElement(createHeader(1, LocalizedStrings.toolsMenuLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, settingsMenu, LocalizedStrings.backLabel, palette)));
			c.pages.addElement(createHeader(2, LocalizedStrings.warpMenuLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, fileMenu, LocalizedStrings.backLabel, palette)));
		}
		
		hudPanel.build();
		
		{
			SelectionView c = settingsMenu;
			// One ItemList is shared by all twelve tiles: select goes to palette and back goes to
			// mainMenu.
			ItemList b = createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, palette, LocalizedStrings.backLabel, mainMenu);
			// The same Rect is reset before each tile. The grid has four 60-pixel columns across x
			// 0 to 240. Its rows start at y 0, 40 and 90 with heights 40, 50 and 60, so the small,
			// medium and big rows stack to a total height of 150.
			Rect r = new Rect();
			Rect.setBounds(r,0,0,60,40);
			// The tool icon goes in the topId slot and the shared overlay in the altId slot.
			c.pages.addElement(createLabel(r, LocalizedStrings.moveSmallLabel, UiTheme.bgToolSmallId, UiTheme.moveSmallId, UiTheme.topToolSmallId, b));
			Rect.setBounds(r,60,0,60,40);
			c.pages.addElement(createLabel(r, LocalizedStrings.punchSmallLabel, UiTheme.bgToolSmallId, UiTheme.punchSmallId, UiTheme.topToolSmallId, b));
			Rect.setBounds(r,120,0,60,40);
			c.pages.addElement(createLabel(r, LocalizedStrings.pinchSmallLabel, UiTheme.bgToolSmallId, UiTheme.pinchSmallId, UiTheme.topToolSmallId, b));
			Rect.setBounds(r,180,0,60,40);
			c.pages.addElement(createLabel(r, LocalizedStrings.smoothSmallLabel, UiTheme.bgToolSmallId, UiTheme.smoothSmallId, UiTheme.topToolSmallId, b));
			
			Rect.setBounds(r,0,40,60,50);
			c.pages.addElement(createLabel(r, LocalizedStrings.moveMediumLabel, UiTheme.bgToolMediumId, UiTheme.moveMediumId, UiTheme.topToolMediumId, b));
			Rect.setBounds(r,60,40,60,50);
			c.pages.addElement(createLabel(r, LocalizedStrings.punchMediumLabel, UiTheme.bgToolMediumId, UiTheme.punchMediumId, UiTheme.topToolMediumId, b));
			Rect.setBounds(r,120,40,60,50);
			c.pages.addElement(createLabel(r, LocalizedStrings.pinchMediumLabel, UiTheme.bgToolMediumId, UiTheme.pinchMediumId, UiTheme.topToolMediumId, b));
			Rect.setBounds(r,180,40,60,50);
			c.pages.addElement(createLabel(r, LocalizedStrings.smoothMediumLabel, UiTheme.bgToolMediumId, UiTheme.smoothMediumId, UiTheme.topToolMediumId, b));
			
			Rect.setBounds(r,0,90,60,60);
			c.pages.addElement(createLabel(r, LocalizedStrings.moveBigLabel, UiTheme.bgToolBigId, UiTheme.moveBigId, UiTheme.topToolBigId, b));
			Rect.setBounds(r,60,90,60,60);
			c.pages.addElement(createLabel(r, LocalizedStrings.punchBigLabel, UiTheme.bgToolBigId, UiTheme.punchBigId, UiTheme.topToolBigId, b));
			Rect.setBounds(r,120,90,60,60);
			c.pages.addElement(createLabel(r, LocalizedStrings.pinchBigLabel, UiTheme.bgToolBigId, UiTheme.pinchBigId, UiTheme.topToolBigId, b));
			Rect.setBounds(r,180,90,60,60);
			c.pages.addElement(createLabel(r, LocalizedStrings.smoothBigLabel, UiTheme.bgToolBigId, UiTheme.smoothBigId, UiTheme.topToolBigId, b));
		}
		
		{
			SelectionView c = fileMenu;
			// Each row constructs its own target screen, and back returns to mainMenu.
			c.pages.addElement(createHeader(0, LocalizedStrings.animateLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, new PulseScreen(), LocalizedStrings.backLabel, mainMenu)));
			c.pages.addElement(createHeader(1, LocalizedStrings.randomLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, new WarpScene(), LocalizedStrings.backLabel, mainMenu)));
			c.pages.addElement(createHeader(2, LocalizedStrings.resetLabel, createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel, new StartupScreen2(), LocalizedStrings.backLabel, mainMenu)));
		}
		
		// These calls run last, after every menu has been wired.
		sliderBar.topScreen();
		infoPanel.topScreen();

		scoreBoard.clampCrop();
	}

	/**
	 * Builds a three-slot action list. Each int goes to a PaTextLabel and the Object beside it is
	 * that slot's target. An int equal to Engine.DEFAULT_FONT leaves the slot null. For example,
	 * every call here passes it first, so slot 0 stays empty and only slots 1 and 2 are filled.
	 * Slots 0 and 2 use the line font, and slot 1 uses the space font, each with its own insets.
	 */
	public static ItemList createButton(int al, Object a, int bl, Object b, int cl, Object c) {
		ScaledLayer[] rr = new ScaledLayer[3];
		if (al != Engine.DEFAULT_FONT) {
			rr[0] = new ScaledLayer(new PaTextLabel(al, UiTheme.fontMediumLine, UiTheme.noColor), UiTheme.outerInsets, a);
		}
		if (bl != Engine.DEFAULT_FONT) {
			rr[1] = new ScaledLayer(new PaTextLabel(bl, UiTheme.fontMediumSpace, UiTheme.noColor), UiTheme.innerInsets, b);
		}
		if (cl != Engine.DEFAULT_FONT) {
			rr[2] = new ScaledLayer(new PaTextLabel(cl, UiTheme.fontMediumLine, UiTheme.noColor), UiTheme.tightInsets, c);
		}
		return new ItemList(UiTheme.backdrop, rr);
	}

	/**
	 * Builds a FormScreen from fixed theme values, then applies the scroll offset, icon state,
	 * menu and order given by the caller.
	 */
	public static FormScreen createGridCell(int textId, int scrollParent, int link, ItemList items) {
		FormScreen c = new FormScreen(UiTheme.screenRect, UiTheme.popupBox, UiTheme.noSelection, UiTheme.popupInsets, UiTheme.overlayFill, UiTheme.smallInsets, UiTheme.fontSmallLine, UiTheme.shadowColor, UiTheme.shadowRadius, UiTheme.toolInsets, null, null);
		c.setScrollOffset(scrollParent);
		c.setIconState(link);
		c.setMenu(items);
		c.setOrder(textId);
		return c;
	}

	/**
	 * Builds one 240 by 32 row for a vertical list. The row holds a bullet tile with no text, a
	 * text block set in the medium font, and a right-arrow image aligned against the row
	 * rectangle.
	 */
	public static CropPanel createHeader(int ti, int tl, ItemList items) {
		Rect r = new Rect();
		Rect.setSize(r, 240, 32);
		int fi = UiTheme.fontMediumId;
		LayeredSprite a = createLabel(new Rect(5,7,22,22), Engine.DEFAULT_FONT, UiTheme.bgBulletId, Engine.DEFAULT_FONT, UiTheme.topBulletId, null);
		TextBlock b = new TextBlock();
		b.layoutText(tl, fi, -16777216, 4, 34, 9, 196, ResourceTable.getFont(fi).getLineHeight());
		PaImage c = new PaImage();
		c.setImageIndex(UiTheme.arrowRightId);
		Rect.alignToBounds(c, 24, r, 24, -10, 0);

		// r.height is 32, so the row index ti becomes an offset of 32 times ti, e.g. 64 for the
		// third row.
		Rect.alignTo(r, 5, r.x, r.height * ti);
		CropPanel cmp= new CropPanel(a,b,c);
		cmp.setBounds(r);
		cmp.setItems(items);
		return cmp;
	}

	/**
	 * Stacks three images, taken from bgId, topId and altId in that order, into one LayeredSprite
	 * placed at rect, with the given label id and actions.
	 */
	public static LayeredSprite createLabel(Rect rect, int textId, int bgId, int topId, int altId, ItemList items) {
		PaImage a = new PaImage();
		a.setImageIndex(bgId);
		PaImage b = new PaImage();
		b.setImageIndex(topId);
		PaImage c = new PaImage();
		c.setImageIndex(altId);
		
		// This Rect has the tile's size and only aligns the three images to the same anchor. It is
		// recycled before returning, so it must not be kept, while the sprite itself gets the
		// caller's rect.
		Rect r = Rect.obtainSized(rect.width, rect.height);
		Rect.alignToBounds(a, 16, r, 16, 0, 0);
		Rect.alignToBounds(b, 16, r, 16, 0, 0);
		Rect.alignToBounds(c, 16, r, 16, 0, 0);
		
		LayeredSprite button = new LayeredSprite(a,b,c);
		button.setBounds(rect);
		button.setItems(items);
		button.setLabelId(textId);
		
		r.recycle();

		return button;
	}
}
