/*
 * Shows the palette's warped image and animates toward a new random warp on request. Two grid
 * arrays, prevMap and nextMap, are swapped with the warper's own grid, so no grid is allocated for
 * each warp. The timer event either redraws the current warp or, when a request is pending,
 * computes the next one and reposts itself so that a redraw follows.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.Pf2Screens;
import com.pelbelor.me.apps.pf2.LocalizedStrings;

public final class WarpScene extends CommandScreen
{
	private static int warpAmount = 400;
	private RandomWarpEffect warper;
	private int[] prevMap;
	private int[] nextMap;
	
	private Event timer = new Event(9);
	private boolean pending;
	
	public WarpScene()
	{
		setOrder(1);
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.randomLabel, null, LocalizedStrings.backLabel, null);
	}

	// Moves the current map into prevMap and a freshly generated random map into nextMap.
	private void warpFrame() {
		int[] swapBuf = prevMap;
		prevMap = Pf2Screens.palette.warper.getGrid();
		Pf2Screens.palette.warper.setGrid(swapBuf);
		// The warper gets the old prevMap array, resets it, and randomizes it. Its result is then
		// moved into nextMap, and the previous nextMap array becomes the warper's grid.
		Pf2Screens.palette.warper.resetGrid();
		warper.warpRandomly(Pf2Screens.palette.warper, Pf2Screens.palette.warpMaps[0], Pf2Screens.palette.warpMaps[1], Pf2Screens.palette.warpMaps[2]);
		swapBuf = Pf2Screens.palette.warper.getGrid();
		Pf2Screens.palette.warper.setGrid(nextMap);
		nextMap = swapBuf;
		WarpScreen.runWarpLoop(Pf2Screens.palette.warper, prevMap, nextMap, warpAmount);
	}
	
	protected final void onEnter()
	{
		warper = new RandomWarpEffect();
		prevMap = new int[Pf2Screens.palette.warpTable.length];
		// This is warpTable itself, not a copy, so after the first warpFrame it becomes the
		// warper's grid array.
		nextMap = Pf2Screens.palette.warpTable;
	}

	protected final void onExit()
	{
		warper = null;
		prevMap = null;
		nextMap = null;
	}

	protected final void activateLeft(boolean ltr)
	{
		
	}
	
	protected final void onShow()
	{
		menu.getItem(1).setEnabled(true);
		super.onShow();
		Pf2Screens.palette.rebuildWarpImage();
		warpFrame();
        Pf2Screens.palette.warper.transformBilinearInto(Pf2Screens.palette.warpBuffer, Engine.mainBitmap);
        // Item 1 stays enabled only while super.onShow and the first warp run.
        menu.getItem(1).setEnabled(false);
        ItemList.paintAll(menu);
		Engine.invalidate(Engine.painter);
		Engine.eventQueue.addListener(this, 9);
	}
	
	protected final void onHide()
	{
		Pf2Screens.palette.drawFrame();
		Engine.eventQueue.removeListener(this, 9);
		// Removing the queued timer keeps it from firing after the screen is hidden.
		Engine.removeEvent(timer);
		super.onHide();
	}

	public final void onEvent(Event e)
	{
		if(e.type == 1)
		{
			if(e.keycode == 6)
			{
				ItemList.paintItem(menu, 1, menu);
				// the new warp is computed on the next timer event
				pending = true;
				// Presses that come before the timer fires are merged into a single warp.
				if(!Engine.isPending(timer))
					Engine.postEvent(timer, 0L);
			}
		}
		else if (e == timer) {
			if(!pending)
			{
				Pf2Screens.palette.warper.transformBilinearInto(Pf2Screens.palette.warpBuffer, Engine.mainBitmap);
				ItemList.paintAll(menu);
				Engine.invalidate(Engine.painter);
			}
			else
			{
				warpFrame();
				// The reposted timer finds pending cleared and takes the redraw branch.
				Engine.postEvent(timer, 0L);
				pending = false;
			}
		}
		super.onEvent(e);
	}
}
