package com.pelbelor.apps.voice;

import com.pelbelor.me.Me;

import unnamed.Engine;
import unnamed.Event;
import unnamed.Listener;
import unnamed.Scene;

/**
 * Voice main class.
 */
public class Voice extends Me
implements Listener {

    /**
     * Clears old files, sets up the screen and shows the menu.
     */
    protected final void runGame() {
        // Clear any leftover temporary files
        VoiceEngine.clearTempFiles();
        // Set a black background
        Engine.frame.fill(0xff000000);
        // The black frame is pushed to the screen before the menu scene replaces it.
        Engine.refresh();
        // Display our menu
        Scene.setScene(VoiceResources.menuScreen);
        // Listen for event 5
        Engine.events.addListener(this, 5);
    }

    /**
     * Event code receiver. Clears the temporary files on event 5.
     */
    public final void onEvent(Event event) {
        // Other event types are ignored. deleteFile does nothing unless the engine is idle, so
        // this has no effect during recording or playback.
        if(event.type == 5) {
            // Clear the temporary files
            VoiceEngine.clearTempFiles();
        }
    }

}
