package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The player of a voice message: AMR-WB clips ("#!AMR-WB\n", then 20 ms frames) joined by SoundPlayer.
 * This host has no AMR-WB decoder and no sound device: the player stays silent but keeps the message's
 * time, so that the guidance paces its messages as on a phone.
 */
public final class SoundPlayer2 extends SoundPlayer {
    private static final int[] FRAME_BYTES = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};
    private static final String MAGIC = "#!AMR-WB\n";

    public final int durationMillis;
    private long endTime;

    public SoundPlayer2(InputStream input, String contentType) throws IOException {
        if (!SoundPlayer.extensionMimeTypes[1].equals(contentType)) {
            throw new IOException(contentType);
        }
        byte[] data = new byte[input.available()];
        int length = input.read(data, 0, data.length);
        if (length < MAGIC.length() || !new String(data, 0, MAGIC.length()).equals(MAGIC)) {
            throw new IOException("no AMR-WB");
        }
        int frames = 0;
        for (int at = MAGIC.length(); at < length; at += 1 + FRAME_BYTES[(data[at] >> 3) & 15]) {
            ++frames;
        }
        this.durationMillis = frames * 20;
    }

    public final synchronized void start() {
        this.endTime = System.currentTimeMillis() + this.durationMillis;
    }

    public final synchronized boolean isPlaying() {
        return System.currentTimeMillis() < this.endTime;
    }

    public final synchronized void release() {
        this.endTime = 0L;
    }
}
