/*
 * Stand-in for JSR 234 (AMMS, javax.microedition.amms), which MicroEmulator lacks.
 * Its one media processor takes a JPEG image and, with its ImageTransformControl
 * enabled, really scales it to the target size and encodes it as JPEG again.
 */
package javax.microedition.amms;

import javax.microedition.media.MediaException;

public class GlobalManager {

    private GlobalManager() {
    }

    public static MediaProcessor createMediaProcessor(String inputType) throws MediaException {
        if (!"image/jpeg".equals(inputType)) {
            throw new MediaException("no media processor for " + inputType);
        }
        return new JpegProcessor();
    }
}
