package unnamed;

import javax.microedition.media.MediaException;

/** A voice message: the clips the syntax chose, joined into one player; queued by SoundConductor. */
public final class NavSound {
    private static final int PAUSE_MILLIS = 300;
    private static long lastEnd;

    /** Its place in the queue: higher first (SoundSource sets it by the kind of message). */
    public int alertType;
    /** Its length in seconds, rounded up. */
    public int duration;
    private final SoundPlayer2 player;

    private NavSound(SoundPlayer2 player) {
        this.player = player;
        this.duration = (player.durationMillis + 999) / 1000;
    }

    public static NavSound create(StringTable2 clips) throws MediaException {
        SoundPlayer player = SoundPlayer.load(clips.values, SoundPlayer.extensionMimeTypes[1], 9);
        if (!(player instanceof SoundPlayer2)) {
            throw new MediaException("no clips");
        }
        return new NavSound((SoundPlayer2) player);
    }

    /** Keeps a short pause after the message before. */
    public final void waitIfEnabled() {
        long wait = lastEnd + PAUSE_MILLIS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Plays the message to its end. */
    public final void play() {
        try {
            this.player.start();
            while (this.player.isPlaying()) {
                Thread.sleep(20);
            }
        } catch (InterruptedException ignored) {
        } catch (MediaException ignored) {
        }
        this.player.release();
        lastEnd = System.currentTimeMillis();
    }
}
