/*
 * Image helpers of the replacement servers for 003/005: JPEG photos are scaled with the
 * JSR 234 (AMMS) stand-in, as the phone scales them.
 */
package stubs.webalbum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;

final class Images {

    private Images() {
    }

    /** The decoded image, or null if the bytes are no image. */
    static BufferedImage read(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null;
        }
    }

    /** Width and height scaled so that neither is above the size (0: as they are). */
    static int[] size(int width, int height, int size) {
        int longest = Math.max(width, height);
        if (size <= 0 || longest <= size) {
            return new int[] {width, height};
        }
        return new int[] {Math.max(1, width * size / longest), Math.max(1, height * size / longest)};
    }

    /** A JPEG image scaled so that neither side is above the size; other images as they are. */
    static byte[] scale(byte[] bytes, String type, int size, int width, int height) throws IOException {
        int[] target = size(width, height, size);
        if (!type.equals("image/jpeg") || target[0] == width) {
            return bytes;
        }
        try {
            MediaProcessor processor = GlobalManager.createMediaProcessor(type);
            processor.setInput(new ByteArrayInputStream(bytes), bytes.length);
            ImageTransformControl control = (ImageTransformControl) processor.getControl(
                    ImageTransformControl.class.getName());
            control.setTargetSize(target[0], target[1], 0);
            control.setEnabled(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            processor.setOutput(out);
            processor.complete();
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }
}
