package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/** The JPEG decoder and encoder and the GIF writer of the program. */
public class CodecTest {

    private static final int[] QUARTERS = {0xE02020, 0x20C020, 0x2040E0, 0xF0F0F0};

    /** A w x h picture of four coloured quarters. */
    static BufferedImage quarters(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(QUARTERS[i]));
            g.fillRect(i % 2 * w / 2, i / 2 * h / 2, w / 2, h / 2);
        }
        return img;
    }

    static byte[] jpeg(BufferedImage img, boolean progressive) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        writer.setOutput(ios);
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.95f);
        if (progressive) {
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        }
        writer.write(null, new IIOImage(img, null, null), param);
        ios.close();
        return out.toByteArray();
    }

    static void assertColor(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            int d = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(expected) + " ~ " + Integer.toHexString(actual), d * d < 24 * 24);
        }
    }

    static Bitmap decode(byte[] data, int w, int h) {
        ImageLoader loader = new ImageLoader(null);
        loader.image = JpegReader.decodeBytes(data, 0);
        loader.reset();
        loader.target = new Bitmap(w, h);
        int result;
        while ((result = loader.decodeStep()) != 1) {
            assertTrue(result != 3);
        }
        return loader.target;
    }

    @Test
    public void decodesABaselineJpegAtFullAndReducedSizes() throws Exception {
        byte[] data = jpeg(quarters(64, 48), false);
        for (int w = 64; w >= 8; w /= 2) {
            Bitmap b = decode(data, w, w * 3 / 4);
            for (int i = 0; i < 4; i++) {
                assertColor(QUARTERS[i], b.getPixel(w / 4 + i % 2 * w / 2, w * 3 / 16 + i / 2 * w * 3 / 8));
            }
        }
    }

    @Test
    public void encodedJpegDecodesToThePicture() throws Exception {
        Bitmap picture = new Bitmap(48, 32);
        for (int i = 0; i < picture.pixels.length; i++) {
            int x = i % 48, y = i / 48;
            picture.pixels[i] = 0xFF000000 | QUARTERS[(x < 24 ? 0 : 1) + (y < 16 ? 0 : 2)];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JpegEncoder(picture.pixels, 48, 32, out, true).encode();
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(48, read.getWidth());
        Bitmap own = decode(out.toByteArray(), 48, 32);
        for (int i = 0; i < 4; i++) {
            int x = 12 + i % 2 * 24, y = 8 + i / 2 * 16;
            assertColor(QUARTERS[i], read.getRGB(x, y));
            assertColor(QUARTERS[i], own.getPixel(x, y));
        }
    }

    @Test
    public void onlyBaselineJpegsAreRead() throws Exception {
        assertNotNull(JpegReader.decodeBytes(jpeg(quarters(16, 16), false), 0));
        assertNull(JpegReader.decodeBytes(jpeg(quarters(16, 16), true), 0));
        assertNull(JpegReader.decodeBytes("not a JPEG at all".getBytes(), 0));
    }

    @Test
    public void gifIsALoopingPingPongOfTheFrames() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder gif = new GifEncoder(40, 30, out, new Quantizer(10), true);
        int[][] frames = new int[9][];
        for (int f = 0; f < 9; f++) {
            frames[f] = new int[40 * 30];
            for (int i = 0; i < frames[f].length; i++) {
                frames[f][i] = 0xFF000000 | QUARTERS[(i % 40 < 4 * f + 4 ? 0 : 1) + (i / 40 < 15 ? 0 : 2)];
            }
            gif.addFrame(frames[f], 10);
        }
        gif.finish();

        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(out.toByteArray()));
        reader.setInput(in);
        assertEquals(16, reader.getNumImages(true));
        assertTrue(new String(out.toByteArray(), "ISO-8859-1").indexOf("NETSCAPE2.0") > 0);
        // frames 0..8, then 7..1 again
        int[] shown = {0, 1, 2, 3, 4, 5, 6, 7, 8, 7, 6, 5, 4, 3, 2, 1};
        for (int n = 0; n < 16; n++) {
            BufferedImage img = reader.read(n);
            int f = shown[n];
            for (int i = 0; i < frames[f].length; i += 37) {
                assertColor(frames[f][i], img.getRGB(i % 40, i / 40));
            }
        }
    }
}
