package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The platform's GraphicsFactory: sprites on MIDP images, text in the phone's fonts, views on a KeyCanvas. */
public final class GraphicsFactory2 extends GraphicsFactory {
    private static final int[] SIZES = {Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_LARGE};

    /** A font: size 0 small to 3 large, style 1 bold. */
    public final TextRenderer createBuffer(int size, int style) throws IllegalArgumentException {
        return new FontTextRenderer(Font.getFont(Font.FACE_PROPORTIONAL, style == 1 ? Font.STYLE_BOLD : Font.STYLE_PLAIN,
                SIZES[Math.max(0, Math.min(size, 3))]));
    }

    public final Sprite2 createFromima(byte[] data, int offset, int length) {
        try {
            return new ImageSprite(Image.createImage(data, offset, length));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public final Sprite2 createEmpty(int width, int height) {
        return new ImageSprite(Image.createImage(width, height));
    }

    public final Sprite2 createFromPath(String path) {
        try {
            return new ImageSprite(Image.createImage(path.startsWith("/") ? path : "/" + path));
        } catch (IOException e) {
            return null;
        }
    }

    public final Sprite2 createCopy() {
        return new ImageSprite(null);
    }

    public final Sprite2 createFromImage(Image image) {
        return image == null ? null : new ImageSprite(image);
    }

    public final SpriteWrapper createCodec() {
        return new SpriteWrapper(null);
    }

    public final Session createFont(AbstractListScreen cursor, StateListener listener) {
        return new KeyCanvas(cursor, listener);
    }

    /** A sprite on a MIDP image; stored as its ARGB pixels. */
    private static final class ImageSprite extends Sprite2 {
        private Image image;

        ImageSprite(Image image) {
            this.setImage(image);
        }

        private void setImage(Image image) {
            this.image = image;
            if (image != null) {
                this.width = image.getWidth();
                this.height = image.getHeight();
            }
        }

        public final void drawPixels(int[] target, int offset, int scanLength, int x, int y, int clipWidth, int clipHeight) {
            this.image.getRGB(target, offset, scanLength, x, y, clipWidth, clipHeight);
        }

        public final boolean isVisible() {
            return this.image != null;
        }

        public final void renderTo(GraphicsPainter painter, int x, int y) {
            painter.graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
        }

        public final Object getData() {
            return this.image;
        }

        public final GraphicsPainter getBuffer() {
            GraphicsPainter painter = new GraphicsPainter();
            painter.graphics = this.image.getGraphics();
            return painter;
        }

        public final Sprite2 subSprite(int x, int y, int width, int height) {
            return new ImageSprite(Image.createImage(this.image, x, y, width, height, 0));
        }

        public final void readFrom(DataInputStream in) throws IOException {
            int width = in.readInt();
            int height = in.readInt();
            int[] argb = new int[width * height];
            for (int i = 0; i < argb.length; ++i) {
                argb[i] = in.readInt();
            }
            this.setImage(Image.createRGBImage(argb, width, height, true));
        }

        public final void writeTo(DataOutputStream out) throws IOException {
            int[] argb = new int[this.width * this.height];
            this.image.getRGB(argb, 0, this.width, 0, 0, this.width, this.height);
            out.writeInt(this.width);
            out.writeInt(this.height);
            for (int i = 0; i < argb.length; ++i) {
                out.writeInt(argb[i]);
            }
        }
    }
}
