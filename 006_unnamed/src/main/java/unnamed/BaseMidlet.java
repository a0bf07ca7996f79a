/*
 * Adapts a MIDlet host to the app's command dispatcher. The constructor wires up strings, the
 * display and the first screen. The other methods route screen switches, web, phone and mail
 * requests, and app exit through the held MIDlet. Item selections set a mode that is pushed only
 * to the current screen, and only when the mode changes.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import wmmg.MIDletBoot;

public abstract class BaseMidlet extends CommandDispatcher implements ItemSelectionListener {
    public Display display;
    public MIDletBoot midlet;
	/**
	 * midlet must be set before Display.getDisplay uses it; the instance registers as selection
	 * listener only after screen 0 is selected and the worker is started.
	 */
	public BaseMidlet(MIDletBoot m, ItemFactory factory, DefaultFactory defaults)
    {
        super(factory, defaults);
        handler.setSprites(null, null, null);
		midlet = m;
        display = Display.getDisplay(midlet);
		Strings.load(strings);
		CommandDispatcher2.getInstance().init(midlet, this);
		selectScreen(0);
		GameScreen.startWorker();
		context.dispatcher.addListener(this);
    }

	/**
	 * A null slot leaves the index and screen unchanged. Showing the screen and running its
	 * pending action each lock on display; any exception is swallowed, so a failed switch is
	 * silent.
	 */
	public final void showScreen(int i)
	{
		try
		{
			BaseScreen screenArr[] = screens;
			BaseScreen screen;
			if((screen = screenArr[i]) == null)
				return;	
			currentIndex = i;
			currentScreen = screen;
			synchronized(display) {
				screen.show(display);
			}
			new CurrentCommandListener(screen, display);
	            ActionItem actionItem = currentAction();
	            if(actionItem == null) {
					return;
	            }
				synchronized(display) {
	            	actionItem.execute(display);
				}
		}
		catch(RuntimeException _ex) { return; }
		catch(Exception _ex) { return; }
	}

	/**
	 * notifyDestroyed sits in finally, so the platform is told of the exit even when destroyApp
	 * throws.
	 */
	public final void destroy()
	{
		try
		{
			midlet.destroyApp(false);
			return;
		}
		catch(Throwable throwable) { return; }
		finally
		{
			midlet.notifyDestroyed();
		}
	}
	public final boolean openUrl(String s)
	{
		try
		{
			if(s.startsWith("http"))
				midlet.platformRequest(s);
			else
			{
				StringBuffer temp = new StringBuffer();
				temp.append("http://");
				temp.append(s);
				midlet.platformRequest(temp.toString());
			}
			return true;
		}
		catch(RuntimeException _ex) { 
			showConnectionError();
			return false;
		}
		catch(ConnectionNotFoundException _ex) { 
			showConnectionError();
			return false;
		}
	}

    private void showConnectionError()
    {
        String title = strings.lookup((short)296);
        String message = strings.lookup((short)297);
        show(ObjectFactory.getInstance().create(title, message, BaseAction.EMPTY, true));
    }
	
	/**
	 * Prepends "tel:" only when absent, so "123" and "tel:123" both request "tel:123"; failures
	 * return false without showing a dialog.
	 */
	public final boolean dialPhone(String s)
	{
		try
		{
			if(s.startsWith("tel:"))
			{
				midlet.platformRequest(s);
				return true;
			}
			midlet.platformRequest((new StringBuffer()).append("tel:").append(s).toString());
			return true;
		}
		catch(RuntimeException _ex) { } 
        catch(ConnectionNotFoundException _ex) {}
		return false;
	}

    public final void invokeLater(Runnable runnable) {
        display.callSerially(runnable);
    }
		
    /**
     * Always prepends "mailto:"; a RuntimeException is not caught here, unlike in openUrl and
     * dialPhone.
     */
    public final boolean openMail(String s)
    {
        try
        {
        	((MIDlet) midlet).platformRequest((new StringBuffer()).append("mailto:").append(s).toString());
            return true;
        } catch(ConnectionNotFoundException connectionnotfoundexception) {
            return false;
        }
    }

    /**
     * Legacy mode picks an alternative id for most action codes, e.g. action 0 gives 744 in legacy
     * mode and 801 otherwise. For actions 2 and 26 outside legacy mode, the id is 838 only when
     * ContentScreen2 is active and not in special mode, else 837. Unlisted codes give -1.
     */
    public final short getResourceId(int iAction)
    {
        boolean legacyMode = ConfigFlags.isLegacyMode();
        boolean vibration = ConfigFlags.isVibrationEnabled();
        switch(iAction)
        {
        case 0:
            if(legacyMode)
                return 744;
            return !vibration ? (short)801 : 801;

        case 1:
            if(legacyMode)
                return 748;
            return !vibration ? (short)808 : 808;

        case 2:
        case 26:
            if(legacyMode)
                return 750;
            boolean gpsOn = false;
            boolean favouritesOn = false;
            gpsOn = ContentScreen2.isActive();
            favouritesOn = ContentScreen2.isSpecialMode();
            if(gpsOn)
                return !favouritesOn ? (short)838 : 837;
            return !vibration ? (short)837 : 837;

        case 3:
            if(legacyMode)
                return 745;
            return !vibration ? (short)802 : 802;

        case 4:
            if(legacyMode)
                return 751;
            return !vibration ? (short)851 : 851;

        case 5:
            if(legacyMode)
                return 749;
            return !vibration ? (short)809 : 809;

        case 8:
            if(legacyMode)
                return 746;
            return !vibration ? (short)806 : 806;

        case 9:
            return !vibration ? (short)805 : 805;

        case 12:
            if(legacyMode)
                return 747;
            return 723;

        case 14:
            return !vibration ? (short)807 : 807;

        case 18:
            return 716;

        case 20:
            return !vibration ? (short)804 : 804;

        case 22:
            return 718;

        case 27:
            return !vibration ? (short)807 : 807;

        case 28:
            return 720;

        case 35:
            return 652;

        case 37:
            return 832;
        }
		return -1;
    }

    /**
     * Returns 465 when ContentScreen2 is active and in special mode, 358 when it is only active,
     * and 218 when it is inactive; other codes defer to the superclass.
     */
    public final short getAltResourceId(int iAction)
    {
        switch(iAction)
        {
        case 2:
        case 26:
            boolean gpsOn = false;
            boolean favouritesOn = false;
            gpsOn = ContentScreen2.isActive();
            favouritesOn = ContentScreen2.isSpecialMode();
			if(gpsOn) {
				if (favouritesOn)
					return 465;
				else
					return 358;
			} else {
				return 218;
			}
        }
        return super.getAltResourceId(iAction);
    }
	
	/**
	 * Index 3 selects mode 6 and disables; every other index selects mode 4 and enables. The
	 * screen is updated only when mode differs from lastMode.
	 */
	public final void onItemSelected(int selectedIndex) {
		switch(selectedIndex) {
			case 0 :
			case 1 :
			case 2 : mode = 4; enabled = true; break;
			case 3 : mode = 6; enabled = false; break;
			default : mode = 4; enabled = true; break;
		}
		if (mode != lastMode) {
            screens[currentIndex].setMode(mode);
			lastMode = mode;
		}
	}
	
	public final int getMode() {
		return mode;
	}
	
	public int mode = 4;
	
	public int lastMode = 4;
	
	public boolean enabled = true;
}
