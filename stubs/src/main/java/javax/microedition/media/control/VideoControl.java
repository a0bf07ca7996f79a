/*
 * Stand-in for JSR 135's javax.microedition.media.control.VideoControl, which
 * MicroEmulator 2.0.4 lacks: the control of a camera's viewfinder, a device.
 * Only the members PullFace 2 calls are here. MicroEmulator has no camera, so
 * no player ever hands out this control and the camera screen ends in its
 * error message.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {

    /** Mode of initDisplayMode: the video is drawn directly onto a Canvas. */
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
