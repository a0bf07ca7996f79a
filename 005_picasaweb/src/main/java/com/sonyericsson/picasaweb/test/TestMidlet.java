package com.sonyericsson.picasaweb.test;

import com.sonyericsson.picasaweb.midlet.PicasaWebMidlet;
import com.sonyericsson.webalbum.action.ActionHandlerMap;
import com.sonyericsson.webalbum.log.DisplayLogWriter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Test MIDlet for the PicasaWebMIDlet.
 * Sets up display logging and adds a handler for debug actions.
 */
public class TestMidlet extends PicasaWebMidlet
{
    protected void startApp() throws MIDletStateChangeException
    {
        // The display is set before super.startApp() so a DisplayLogWriter has one for anything
        // logged during startup.
        DisplayLogWriter.setDisplay(Display.getDisplay(this));
        super.startApp();
    }

    protected ActionHandlerMap getActionHandlerMap()
    {
        ActionHandlerMap map = super.getActionHandlerMap();
        // Actions named "semc.webalbum.debug" are routed to DebugActionHandler, added to the
        // handlers of the normal MIDlet.
        map.addHandler("semc.webalbum.debug", new DebugActionHandler());
        return map;
    }
}
