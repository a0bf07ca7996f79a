package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.pelbelor.me.apps.pf2.Pf2Screens;

/** A new image from the photo album and from the camera; framing it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumTest {

    private static final JpegBrowseScreen[] browser = new JpegBrowseScreen[1];
    private static final File camera = new File("target/camera.jpg").getAbsoluteFile();

    @BeforeClass
    public static void start() throws Exception {
        Pf2Driver.start(true, new String[0]);
        // a photo whose left half is red and right half blue, and a broken one
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 150, 400);
        g.setColor(Color.BLUE);
        g.fillRect(150, 0, 150, 400);
        ImageIO.write(img, "jpg", new File(Pf2Driver.photos, "halves.jpg"));
        ImageIO.write(img, "jpg", camera); // what the camera sees, once camera.jpg names it
        // a red photo whose Exif thumbnail is green: the album shows the thumbnail
        BufferedImage red = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = red.createGraphics();
        gr.setColor(Color.RED);
        gr.fillRect(0, 0, 200, 200);
        byte[] main = CodecTest.jpeg(red, false);
        BufferedImage green = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D gg = green.createGraphics();
        gg.setColor(Color.GREEN);
        gg.fillRect(0, 0, 32, 32);
        byte[] thumb = CodecTest.jpeg(green, false);
        FileOutputStream exif = new FileOutputStream(new File(Pf2Driver.photos, "exif.jpg"));
        exif.write(main, 0, 2);
        int length = 2 + 6 + thumb.length;
        exif.write(new byte[] {(byte) 0xFF, (byte) 0xE1, (byte) (length >> 8), (byte) length});
        exif.write("Exif\0\0".getBytes("ISO-8859-1"));
        exif.write(thumb);
        exif.write(main, 2, main.length - 2);
        exif.close();
        FileOutputStream broken = new FileOutputStream(new File(Pf2Driver.photos, "broken.jpg"));
        broken.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xDB, 0, 67, 1, 2, 3});
        broken.close();
        Pf2Driver.idle();
        Pf2Driver.key(Pf2Driver.FIRE);
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.mainMenu));
    }

    /** Opens the album as the New Image menu does, and waits for its thumbnails. */
    private static void openAlbum() throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                browser[0] = new JpegBrowseScreen();
                browser[0].show();
            }
        });
        for (int i = 0; i < 100; i++) {
            boolean loaded = true;
            for (int j = 0; j < browser[0].items.size(); j++) {
                BaseWidget item = (BaseWidget) browser[0].items.elementAt(j);
                loaded &= item.content != null || item.visible;
            }
            if (loaded) {
                break;
            }
            Thread.sleep(100);
        }
    }

    /** Moves the album's focus to the photo of that name. */
    private static BaseWidget focus(String name) throws Exception {
        BaseWidget item = null;
        for (int j = 0; j < browser[0].items.size(); j++) {
            item = (BaseWidget) browser[0].items.elementAt(j);
            if (item.getName().endsWith(name)) {
                for (int k = 0; k < j; k++) {
                    Pf2Driver.hold(Pf2Driver.RIGHT, 150);
                }
                return item;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void a_albumPhotoIsFramedTurnedAndBecomesTheWarpImage() throws Exception {
        openAlbum();
        assertEquals(3, browser[0].items.size());
        for (int j = 0; j < 3; j++) {
            BaseWidget item = (BaseWidget) browser[0].items.elementAt(j);
            if (item.getName().endsWith("exif.jpg")) {
                assertColor(0x00FF00, item.content.getPixel(20, 20));
            }
        }
        BaseWidget halves = focus("halves.jpg");
        assertTrue(halves.content != null);
        assertColor(0xFF0000, halves.content.getPixel(5, 20));
        assertColor(0x0000FF, halves.content.getPixel(40, 20));

        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.scoreBoard));
        Pf2Driver.hold(Pf2Driver.RIGHT, 120); // a quarter turn clockwise: the left half goes up
        Pf2Driver.key(Pf2Driver.SOFT2);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertFalse(Pf2Screens.palette.isRebuilding());
        Bitmap image = Pf2Screens.palette.warpBuffer;
        assertEquals(360, image.width);
        assertEquals(420, image.height);
        assertColor(0xFF0000, image.getPixel(180, 50));
        assertColor(0x0000FF, image.getPixel(180, 370));
        assertEquals(360 * 420 * 2, Engine.loadBytes("warpimg").length);
    }

    @Test
    public void b_brokenPhotoEndsInUnableToLoad() throws Exception {
        openAlbum();
        focus("broken.jpg");
        Pf2Driver.key(Pf2Driver.FIRE);
        assertNull(Pf2Screens.scoreBoard.source);
        assertFalse(Pf2Screens.scoreBoard.isTop());
        assertFalse(browser[0].isTop()); // the message
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(browser[0]));
    }

    @Test
    public void c_emptyFolderShowsNoImages() throws Exception {
        new File(Pf2Driver.photos, "halves.jpg").delete();
        new File(Pf2Driver.photos, "broken.jpg").delete();
        new File(Pf2Driver.photos, "exif.jpg").delete();
        openAlbum();
        assertEquals(0, browser[0].items.size());
        assertFalse(browser[0].isTop()); // the message
        Pf2Driver.key(Pf2Driver.FIRE);
        assertFalse(browser[0].isTop());
    }

    /** Opens the camera as the New Image menu does, over the warp screen. */
    private static CameraView openCamera() throws Exception {
        final CameraView[] view = new CameraView[1];
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.show();
                view[0] = new CameraView();
                view[0].show();
            }
        });
        return view[0];
    }

    @Test
    public void d_cameraEndsInUnableToUseCameraWithoutOne() throws Exception {
        CameraView view = openCamera();
        assertFalse(view.isTop());
        assertFalse(Pf2Screens.palette.isTop()); // the message
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
    }

    @Test
    public void e_cameraTakesThePictureItSeesForTheWarp() throws Exception {
        System.setProperty("camera.jpg", camera.getPath());
        try {
            assertTrue(Pf2Driver.waitForTop(openCamera()));
            Pf2Driver.key(Pf2Driver.FIRE); // Capture
            assertTrue(Pf2Driver.waitForTop(Pf2Screens.scoreBoard));
            Pf2Driver.key(Pf2Driver.SOFT2); // Ok
            assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        } finally {
            System.clearProperty("camera.jpg");
        }
        Bitmap image = Pf2Screens.palette.warpBuffer;
        assertColor(0xFF0000, image.getPixel(40, 210));
        assertColor(0x0000FF, image.getPixel(320, 210));
    }

    static void assertColor(int expected, int actual) {
        CodecTest.assertColor(expected, actual);
    }
}
