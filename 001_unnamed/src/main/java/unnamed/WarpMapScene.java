/*
 * When shown, this screen dims the main bitmap with black at opacity 0x80, saves the palette
 * warper's grid under "warpmap", and stops the engine. Its other hooks do nothing.
 */
package unnamed;

import com.pelbelor.me.apps.pf2.Pf2Screens;

public final class WarpMapScene extends Screen
{
	public WarpMapScene()
	{
		order = 0;
	}
	
	protected final void onEnter()
	{
		
	}

	protected final void onExit()
	{
		
	}

	protected final void onShow() {
        Engine.mainBitmap.blendRect(0x80000000,0,0,Engine.mainBitmap.width,Engine.mainBitmap.height);
        Engine.resetPainter();
		
        // store the warp map as little-endian bytes
        byte[] wm = new byte[Pf2Screens.palette.warper.getGrid().length<<2];
        int k = 0;
        for(int j: Pf2Screens.palette.warper.getGrid())
        {
        	wm[k] = (byte)j;
        	wm[k+1] = (byte)(j >>> 8);
        	wm[k+2] = (byte)(j >>> 16);
        	wm[k+3] = (byte)(j >>> 24);
        	k+=4;
        }
        Engine.storeBytes("warpmap", wm);
        
		Engine.stop();
	}
	
	protected final void onHide()
	{
	}

	public final void draw(Bitmap target, int transX, int transY, Clippable clipStack, PixProps propStack)
	{
	}
	
	public final void flush()
	{
	}
}
