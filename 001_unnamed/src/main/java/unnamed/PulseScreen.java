package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * Animate: the photo goes from unwarped to the current warp and back, eased,
 * until Back; the warp is then as before.
 */
public final class PulseScreen extends CommandScreen {

	/** the time of one way, in milliseconds. */
	private static final int period = 1000;

	private final Event timer = new Event(9);
	private int[] warped;
	private int[] unwarped;
	private long startTime;

	public PulseScreen() {
		setOrder(1);
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null, Engine.DEFAULT_FONT,
			null, LocalizedStrings.backLabel, null);
	}

	protected final void onEnter() {
	}

	protected final void onExit() {
	}

	protected final void onShow() {
		super.onShow();
		WarpScreen palette = Pf2Screens.palette;
		palette.rebuildWarpImage();
		warped = palette.warper.cloneGrid();
		palette.warper.resetGrid();
		unwarped = palette.warper.cloneGrid();
		startTime = System.currentTimeMillis();
		Engine.eventQueue.addListener(this, timer.type);
		Engine.postEvent(timer);
	}

	protected final void onHide() {
		Engine.eventQueue.removeListener(this, timer.type);
		Engine.removeEvent(timer);
		WarpScreen palette = Pf2Screens.palette;
		palette.warper.loadGrid(warped);
		palette.warper.transformBilinearInto(palette.warpBuffer, Engine.mainBitmap);
		palette.drawFrame();
		super.onHide();
	}

	public final void onEvent(Event event) {
		if (event == timer) {
			int t = (int) ((System.currentTimeMillis() - startTime) % (2 * period));
			Pf2Screens.curveTable.setRange(0, period, 0, 256);
			int blend = Pf2Screens.curveTable.interpolate(t < period ? t : 2 * period - t);
			WarpScreen palette = Pf2Screens.palette;
			MeshWarp.blendInto(unwarped, warped, palette.warper.getGrid(), blend);
			palette.warper.transformInto(palette.warpBuffer, Engine.mainBitmap);
			Engine.invalidate(UiTheme.gridRect);
			Engine.postEvent(timer, 40);
			return;
		}
		super.onEvent(event);
	}
}
