/*
 * Stand-in for JSR 234 (AMMS, javax.microedition.amms), which MicroEmulator lacks:
 * the JPEG media processor, its own ImageTransformControl. It decodes the input when it
 * is set; complete() writes it scaled to the target size if the control is enabled,
 * else as it came.
 */
package javax.microedition.amms;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

final class JpegProcessor implements MediaProcessor, ImageTransformControl {

    private byte[] input;
    private BufferedImage image;
    private OutputStream output;
    private boolean enabled;
    private int targetWidth;
    private int targetHeight;

    public void setInput(InputStream stream, int length) throws MediaException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            input = bytes.toByteArray();
            image = ImageIO.read(new ByteArrayInputStream(input));
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        if (image == null) {
            throw new MediaException("input is no image");
        }
        targetWidth = image.getWidth();
        targetHeight = image.getHeight();
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    public void complete() throws MediaException {
        try {
            if (!enabled) {
                output.write(input);
                return;
            }
            BufferedImage scaled = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, targetWidth, targetHeight, null);
            g.dispose();
            ImageIO.write(scaled, "jpg", output);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    public Control getControl(String controlType) {
        return controlType.equals(ImageTransformControl.class.getName()) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public int getSourceWidth() {
        return image.getWidth();
    }

    public int getSourceHeight() {
        return image.getHeight();
    }

    public void setTargetSize(int width, int height, int rotation) {
        targetWidth = width;
        targetHeight = height;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }
}
