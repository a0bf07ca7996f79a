/*
 * Stand-in for the phone's camera (JSR 135 capture://video and capture://image player):
 * there is no camera, so what it "sees" is the image file named by the system property
 * camera.jpg (any format javax.imageio reads). Its VideoControl draws no viewfinder; a
 * snapshot is that picture, encoded as the snapshot's image type asks (null: PNG;
 * "encoding=jpeg&width=W&height=H": a JPEG scaled to W x H).
 */
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer extends StandInPlayer {

    CameraPlayer(String imageFile) throws MediaException {
        super("video/x-camera", "VideoControl", new Viewfinder(imageFile));
        if (imageFile == null || !new File(imageFile).isFile()) {
            throw new MediaException("No camera: set camera.jpg to an image file");
        }
    }

    void started() {
    }

    void stopped() {
    }

    private static final class Viewfinder implements VideoControl {
        private final String imageFile;

        Viewfinder(String imageFile) {
            this.imageFile = imageFile;
        }

        public Object initDisplayMode(int mode, Object canvas) {
            return null; // USE_DIRECT_VIDEO: the video would be drawn onto the canvas
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setVisible(boolean visible) {
        }

        public byte[] getSnapshot(String imageType) throws MediaException {
            String encoding = "png";
            int width = -1, height = -1;
            String[] params = imageType == null ? new String[0] : imageType.split("&");
            for (int i = 0; i < params.length; i++) {
                String[] pair = params[i].split("=", 2);
                String value = pair.length > 1 ? pair[1] : "";
                if (pair[0].equals("encoding")) {
                    encoding = value;
                } else if (pair[0].equals("width")) {
                    width = Integer.parseInt(value);
                } else if (pair[0].equals("height")) {
                    height = Integer.parseInt(value);
                }
            }
            try {
                BufferedImage seen = ImageIO.read(new File(imageFile));
                if (seen == null) {
                    throw new MediaException(imageFile + " is not an image");
                }
                BufferedImage picture = new BufferedImage(width > 0 ? width : seen.getWidth(),
                        height > 0 ? height : seen.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(seen, 0, 0, picture.getWidth(), picture.getHeight(), null);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (!ImageIO.write(picture, encoding, out)) {
                    throw new MediaException("Unsupported snapshot encoding: " + encoding);
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new MediaException(imageFile + ": " + e.getMessage());
            }
        }
    }
}
