/*
 * Stand-in for MicroEmulator's media Manager (JSR 135), whose createPlayer(String) always
 * gives null. It stands before MicroEmulator on the class path and gives players for the
 * phone's microphone and camera and for sound files:
 * - "capture://audio...": a microphone that records from the WAV file named by the system
 *   property microphone.wav (16 kHz, mono, 16-bit; unset: the phone has no microphone);
 * - "file:///...": a player for a WAV file of the emulated file system (JSR 75);
 * - "capture://video..." and "capture://image...": a camera that sees the image file named
 *   by the system property camera.jpg (unset: the phone has no camera).
 * Every other locator gives null as MicroEmulator's Manager does.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {

    private Manager() {
    }

    /** The phone's speaker for a sound handed as a stream: a WAV, or an AMR-WB sound ("audio/amr-wb"), silent here. */
    public static Player createPlayer(java.io.InputStream stream, String type) throws IOException, MediaException {
        return new FilePlayer(stream, type);
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://audio")) {
            return new CapturePlayer(System.getProperty("microphone.wav"));
        }
        if (locator.startsWith("file://")) {
            return new FilePlayer(locator);
        }
        if (locator.startsWith("capture://video") || locator.startsWith("capture://image")) {
            return new CameraPlayer(System.getProperty("camera.jpg"));
        }
        return null;
    }
}
