/*
 * Stand-in for the phone's microphone (JSR 135 capture://audio player): there is no
 * microphone, so what it "hears" is the WAV file named by the system property
 * microphone.wav (16 kHz, mono, 16-bit PCM). Its RecordControl writes, on commit, a WAV
 * file of that format to the record location in the emulated file system (JSR 75), as long
 * as the time recorded: the start of the input file, followed by silence if the recording
 * ran longer than the file.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

final class CapturePlayer extends StandInPlayer {

    static final int SAMPLE_RATE = 16000;

    CapturePlayer(String inputFile) throws MediaException {
        super("audio/x-wav", "RecordControl", new Recorder(inputFile));
        if (inputFile == null || !new File(inputFile).isFile()) {
            throw new MediaException("No microphone: set microphone.wav to a WAV file");
        }
    }

    void started() {
    }

    void stopped() {
    }

    /** Writes a 16 kHz mono 16-bit WAV file holding the samples. */
    static void writeWav(OutputStream out, byte[] samples) throws IOException {
        int size = samples.length;
        byte[] header = new byte[44];
        "RIFF".getBytes(0, 4, header, 0);
        putInt(header, 4, 36 + size);
        "WAVEfmt ".getBytes(0, 8, header, 8);
        putInt(header, 16, 16);
        putInt(header, 20, 1 | 1 << 16); // PCM, one channel
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, SAMPLE_RATE * 2);
        putInt(header, 32, 2 | 16 << 16); // block align, bits per sample
        "data".getBytes(0, 4, header, 36);
        putInt(header, 40, size);
        out.write(header);
        out.write(samples);
    }

    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >>> (8 * i));
        }
    }

    private static final class Recorder implements RecordControl {
        private final String inputFile;
        private String location;
        private long startTime = -1;

        Recorder(String inputFile) {
            this.inputFile = inputFile;
        }

        public void setRecordLocation(String locator) {
            location = locator;
        }

        public void startRecord() {
            if (startTime < 0) {
                startTime = System.currentTimeMillis();
            }
        }

        public void commit() throws IOException {
            if (location == null) {
                throw new IllegalStateException("No record location");
            }
            long millis = startTime < 0 ? 0 : System.currentTimeMillis() - startTime;
            startTime = -1;
            byte[] samples = new byte[(int) (millis * SAMPLE_RATE / 1000) * 2];
            read(samples);
            FileConnection file = (FileConnection) Connector.open(location, Connector.READ_WRITE);
            try {
                if (file.exists()) {
                    file.truncate(0);
                } else {
                    file.create();
                }
                OutputStream out = file.openOutputStream();
                writeWav(out, samples);
                out.close();
            } finally {
                file.close();
            }
        }

        /** Fills the buffer from the start of the input file; what it doesn't fill stays silent. */
        private void read(byte[] samples) throws IOException {
            try {
                AudioInputStream in = AudioSystem.getAudioInputStream(new File(inputFile));
                try {
                    AudioFormat f = in.getFormat();
                    if (!AudioFormat.Encoding.PCM_SIGNED.equals(f.getEncoding()) || f.getSampleRate() != SAMPLE_RATE
                            || f.getChannels() != 1 || f.getSampleSizeInBits() != 16 || f.isBigEndian()) {
                        throw new IOException(inputFile + " is not 16 kHz mono 16-bit PCM: " + f);
                    }
                    for (int at = 0, n; at < samples.length && (n = in.read(samples, at, samples.length - at)) > 0; at += n) {
                    }
                } finally {
                    in.close();
                }
            } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
                throw new IOException(inputFile + ": " + e.getMessage());
            }
        }
    }
}
