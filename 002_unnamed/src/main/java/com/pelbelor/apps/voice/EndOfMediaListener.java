package com.pelbelor.apps.voice;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.Engine;

/**
 * Called when playback is over.
 */
final class EndOfMediaListener
implements PlayerListener {
    
    /**
     * Posts the callback when the end of the media is reached.
     */
    public final void playerUpdate(Player player, String event, Object eventData)
    {
        // Only the end-of-media event posts anything; all other player events are ignored. The
        // callback is read when the event arrives, so it is the one last stored by startPlayback,
        // and nothing is posted while it is null.
        if(event == PlayerListener.END_OF_MEDIA && VoiceEngine.callback != null)
            Engine.post(VoiceEngine.callback);
    }

}
