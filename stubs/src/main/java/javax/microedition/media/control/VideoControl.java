/*
 * Stand-in for JSR 135's javax.microedition.media.control.VideoControl, which
 * MicroEmulator 2.0.4 lacks: the control of a camera's viewfinder, a device.
 * Only the members PullFace 2 calls are here. The camera player of the Manager
 * stand-in (capture://video, capture://image) hands it out: it draws no
 * viewfinder, and getSnapshot gives the image file named by the system
 * property camera.jpg, encoded as the image type asks (null: PNG;
 * "encoding=jpeg&width=W&height=H": a JPEG of that size). Unset, the phone
 * has no camera: no player hands out this control.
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
