package unnamed;

import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * Reset: the warp eases back to the unwarped photo, which is kept.
 */
public final class StartupScreen2 extends Screen {

	public StartupScreen2() {
		order = 1;
	}

	protected final void onEnter() {
	}

	protected final void onExit() {
	}

	protected final void onShow() {
		WarpScreen palette = Pf2Screens.palette;
		palette.rebuildWarpImage();
		int[] from = palette.warper.cloneGrid();
		palette.warper.resetGrid();
		int[] to = palette.warper.cloneGrid();
		WarpScreen.runWarpLoop(palette.warper, from, to, 400);
		palette.drawFrame();
		deactivate();
	}

	protected final void onHide() {
	}

	public final void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
	}

	public final void flush() {
	}
}
