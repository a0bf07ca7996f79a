/*
 * Stand-in for the phone's speaker (JSR 135 file:// player, and the player of a sound handed
 * as a stream): it reads a WAV file from the emulated file system (JSR 75), or a WAV or AMR-WB
 * sound from the stream, offers a VolumeControl and plays a WAV on the computer's sound device,
 * silently where there is none; an AMR-WB sound (no decoder here) is silent, as long as its
 * frames. After the sound's duration it stops and reports END_OF_MEDIA once; stopping it
 * before then reports nothing.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

final class FilePlayer extends StandInPlayer {

    private static final String AMR_WB_MAGIC = "#!AMR-WB\n";
    private static final int[] AMR_WB_FRAME_BYTES = {17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0};

    private final byte[] file;
    private final long duration;
    private final Volume volume;
    private long mediaTime;
    private long startedAt;
    private int run;
    private Clip clip;

    FilePlayer(String locator) throws IOException, MediaException {
        this(read(locator), "audio/x-wav", new Volume());
    }

    FilePlayer(InputStream in, String contentType) throws IOException, MediaException {
        this(read(in), contentType, new Volume());
    }

    private FilePlayer(byte[] file, String contentType, Volume volume) throws IOException, MediaException {
        super(contentType, "VolumeControl", volume);
        this.file = file;
        this.volume = volume;
        if (contentType.equals("audio/amr-wb")) {
            duration = amrWbFrames(file) * 20000L;
            return;
        }
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(file));
            duration = (long) (in.getFrameLength() * 1000000L / in.getFormat().getFrameRate());
        } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
            throw new MediaException("Not a WAV file: " + e.getMessage());
        }
    }

    private static byte[] read(String locator) throws IOException {
        FileConnection connection = (FileConnection) Connector.open(locator, Connector.READ);
        try {
            InputStream in = connection.openInputStream();
            byte[] file = read(in);
            in.close();
            return file;
        } finally {
            connection.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The 20 ms frames of an AMR-WB sound: "#!AMR-WB\n", then frames of a header byte and the bytes its mode gives. */
    private static int amrWbFrames(byte[] file) throws MediaException {
        if (file.length < AMR_WB_MAGIC.length() || !new String(file, 0, AMR_WB_MAGIC.length()).equals(AMR_WB_MAGIC)) {
            throw new MediaException("Not an AMR-WB sound");
        }
        int frames = 0;
        for (int at = AMR_WB_MAGIC.length(); at < file.length; at += 1 + AMR_WB_FRAME_BYTES[(file[at] >> 3) & 15]) {
            ++frames;
        }
        return frames;
    }

    public long getDuration() {
        return duration;
    }

    public synchronized long getMediaTime() {
        return getState() == STARTED ? mediaTime + (System.currentTimeMillis() - startedAt) * 1000 : mediaTime;
    }

    void started() {
        startedAt = System.currentTimeMillis();
        final int thisRun = ++run;
        final long left = (duration - mediaTime) / 1000;
        play();
        Thread end = new Thread("end of media") {
            public void run() {
                try {
                    Thread.sleep(left > 0 ? left : 0);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (FilePlayer.this) {
                    if (run == thisRun) {
                        endOfMedia(duration);
                        mediaTime = 0;
                    }
                }
            }
        };
        end.setDaemon(true);
        end.start();
    }

    void stopped() {
        run++;
        mediaTime += (System.currentTimeMillis() - startedAt) * 1000;
        if (mediaTime > duration) {
            mediaTime = duration;
        }
        if (clip != null) {
            clip.close();
            clip = null;
        }
    }

    /** Plays the file from the media time on the sound device, if there is one. */
    private void play() {
        try {
            clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(file)));
            if (clip.isControlSupported(BooleanControl.Type.MUTE)) {
                ((BooleanControl) clip.getControl(BooleanControl.Type.MUTE)).setValue(volume.muted);
            }
            if (clip.isControlSupported(FloatControl.Type.MASTER_GAIN) && volume.level > 0) {
                ((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN)).setValue(
                        (float) (20 * Math.log(volume.level / 100.0) / Math.log(10)));
            }
            clip.setMicrosecondPosition(mediaTime);
            clip.start();
        } catch (Throwable noSoundDevice) {
            clip = null;
        }
    }

    private static final class Volume implements VolumeControl {
        boolean muted;
        int level = 100;

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int level) {
            this.level = level < 0 ? 0 : level > 100 ? 100 : level;
            return this.level;
        }

        public int getLevel() {
            return level;
        }
    }
}
