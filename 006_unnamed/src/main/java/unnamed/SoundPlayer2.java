package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/** The player of a voice message: AMR-WB clips joined by SoundPlayer, played by the phone's media player. */
public final class SoundPlayer2 extends SoundPlayer {
    public final int durationMillis;
    private final Player player;

    public SoundPlayer2(InputStream input, String contentType) throws IOException, MediaException {
        this.player = Manager.createPlayer(input, contentType);
        this.player.realize();
        this.durationMillis = (int) (this.player.getDuration() / 1000);
    }

    public final void start() throws MediaException {
        this.player.start();
    }

    public final boolean isPlaying() {
        return this.player.getState() == Player.STARTED;
    }

    public final void release() {
        this.player.close();
    }
}
