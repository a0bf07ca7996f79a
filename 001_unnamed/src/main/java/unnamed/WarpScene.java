package unnamed;

import com.pelbelor.me.apps.pf2.App;
import com.pelbelor.me.apps.pf2.Labels;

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
		menu = App.createButton(Engine.font, null, Labels.randomLabel, null, Labels.backLabel, null);
	}

	// Moves the current map into prevMap and a freshly generated random map into nextMap.
	private void warpFrame() {
		int[] swapBuf = prevMap;
		prevMap = App.palette.warper.getMap();
		App.palette.warper.setMap(swapBuf);
		App.palette.warper.reset();
		warper.warpRandomly(App.palette.warper, App.palette.warpMaps[0], App.palette.warpMaps[1], App.palette.warpMaps[2]);
		swapBuf = App.palette.warper.getMap();
		App.palette.warper.setMap(nextMap);
		nextMap = swapBuf;
		WarpScreen.runWarpLoop(App.palette.warper, prevMap, nextMap, warpAmount);
	}
	
	protected final void onEnter()
	{
		warper = new RandomWarpEffect();
		prevMap = new int[App.palette.warpTable.length];
		nextMap = App.palette.warpTable;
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
		App.palette.rebuildWarpImage();
		warpFrame();
        App.palette.warper.render(App.palette.warpBuffer, Engine.mainBitmap);
        menu.getItem(1).setEnabled(false);
        ItemList.paintAll(menu);
		Engine.cancelById(Engine.painter);
		Engine.eventQueue.addListener(this, 9);
	}
	
	protected final void onHide()
	{
		App.palette.drawFrame();
		Engine.eventQueue.removeListener(this, 9);
		Engine.cancelEvent(timer);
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
				if(!Engine.isEventPending(timer))
					Engine.postEvent(timer, 0L);
			}
		}
		else if (e == timer) {
			if(!pending)
			{
				App.palette.warper.render(App.palette.warpBuffer, Engine.mainBitmap);
				ItemList.paintAll(menu);
				Engine.cancelById(Engine.painter);
			}
			else
			{
				warpFrame();
				Engine.repostEvent(timer, 0L);
				pending = false;
			}
		}
		super.onEvent(e);
	}
}
