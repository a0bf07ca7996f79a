package com.pelbelor.apps.voice;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** The samples of a 16 kHz mono 16-bit WAV file, read with the computer's javax.sound. */
final class Wav {

    private Wav() {
    }

    static short[] read(File file) throws Exception {
        AudioInputStream in = AudioSystem.getAudioInputStream(file);
        AudioFormat f = in.getFormat();
        if (f.getSampleRate() != 16000 || f.getChannels() != 1 || f.getSampleSizeInBits() != 16) {
            throw new AssertionError(file + " is " + f);
        }
        byte[] bytes = new byte[(int) in.getFrameLength() * 2];
        for (int at = 0, n; at < bytes.length && (n = in.read(bytes, at, bytes.length - at)) > 0; at += n) {
        }
        in.close();
        short[] s = new short[bytes.length / 2];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) ((bytes[2 * i] & 0xFF) | bytes[2 * i + 1] << 8);
        }
        return s;
    }

    static int peak(short[] s) {
        int peak = 0;
        for (int i = 0; i < s.length; i++) {
            peak = Math.max(peak, Math.abs(s[i]));
        }
        return peak;
    }

    /** How fast the signal changes (RMS of its differences over its RMS): goes with the pitch a shift moves all frequencies by. */
    static double brightness(short[] s) {
        double d = 0, e = 0;
        for (int i = 1; i < s.length; i++) {
            d += (double) (s[i] - s[i - 1]) * (s[i] - s[i - 1]);
            e += (double) s[i] * s[i];
        }
        return Math.sqrt(d / e);
    }

    /** The correlation of the logarithms of the pitch periods of the two signals' loud, voiced 25 ms blocks. */
    static double pitchCorrelation(short[] a, short[] b) {
        double sa = 0, sb = 0, saa = 0, sbb = 0, sab = 0;
        int n = 0;
        for (int at = 0; at + 800 < Math.min(a.length, b.length); at += 400) {
            int pa = period(a, at), pb = period(b, at);
            if (pa > 0 && pb > 0) {
                double x = Math.log(pa), y = Math.log(pb);
                sa += x;
                sb += y;
                saa += x * x;
                sbb += y * y;
                sab += x * y;
                n++;
            }
        }
        return (sab - sa * sb / n) / Math.sqrt((saa - sa * sa / n) * (sbb - sb * sb / n));
    }

    /** The period (40 to 200 samples) most alike to the block, 0 where it is quiet or unvoiced. */
    private static int period(short[] s, int at) {
        double e = 0;
        for (int i = at; i < at + 400; i++) {
            e += (double) s[i] * s[i];
        }
        if (e < 400 * 1500.0 * 1500.0) {
            return 0;
        }
        double best = 0.6;
        int period = 0;
        for (int lag = 40; lag < 200; lag++) {
            double c = 0, el = 0;
            for (int i = at; i < at + 400; i++) {
                c += (double) s[i] * s[i + lag];
                el += (double) s[i + lag] * s[i + lag];
            }
            c /= Math.sqrt(e * el + 1);
            if (c > best) {
                best = c;
                period = lag;
            }
        }
        return period;
    }
}
