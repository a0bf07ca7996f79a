package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.pelbelor.me.apps.pf2.Pf2Screens;

/** Warping the photo: tools, the warp menu, saving, quitting and coming back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WarpTest {

    private static final Bitmap photo = new Bitmap(360, 420);
    private static int[] unwarped;

    @BeforeClass
    public static void start() throws Exception {
        Pf2Driver.start(true, new String[0]);
        Pf2Driver.idle();
        Pf2Driver.key(Pf2Driver.FIRE);
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.mainMenu));
        for (int i = 0; i < photo.pixels.length; i++) {
            int x = i % 360, y = i / 360;
            photo.pixels[i] = 0xFF000000 | (x * 255 / 360) << 16 | (y * 255 / 420) << 8 | ((x / 30 + y / 30) % 2) * 255;
        }
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.setWarpImage(new Bitmap(photo));
                Pf2Screens.palette.show();
                unwarped = Pf2Screens.palette.warper.cloneGrid();
            }
        });
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
    }

    private static int[] grid() throws Exception {
        final int[][] g = new int[1][];
        Pf2Driver.run(new Runnable() {
            public void run() {
                g[0] = Pf2Screens.palette.warper.cloneGrid();
            }
        });
        return g[0];
    }

    private static void unwarp(final int level, final int size) throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.warper.resetGrid();
                Pf2Screens.palette.setLevel(level, size);
            }
        });
    }

    private static void showMenuEntry(final SelectionView menu, final int index) throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                menu.selectIndex(index, false, false);
                menu.show();
            }
        });
        Pf2Driver.key(Pf2Driver.FIRE);
    }

    @Test
    public void a_optionsGridSetsToolAndSize() throws Exception {
        Pf2Driver.key(Pf2Driver.SOFT1);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.settingsMenu));
        assertEquals(4, Pf2Screens.settingsMenu.currentIndex()); // Move, Medium
        Pf2Driver.hold(Pf2Driver.RIGHT, 100);
        Pf2Driver.hold(Pf2Driver.DOWN, 100);
        Pf2Driver.key(Pf2Driver.FIRE);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertEquals(3, Pf2Screens.palette.level); // Punch
        assertEquals(3, Pf2Screens.palette.phase); // Big
    }

    @Test
    public void b_eachToolWarpsTheMeshAtTheCursor() throws Exception {
        int[] tools = {3, 2, 4};
        for (int i = 0; i < tools.length; i++) {
            unwarp(tools[i], i + 1);
            if (tools[i] == 4) {
                // smoothing needs a warp to smooth
                Pf2Driver.run(new Runnable() {
                    public void run() {
                        Pf2Screens.palette.warper.displace(120, 140, 40);
                    }
                });
            }
            int[] before = grid();
            Pf2Driver.hold(Pf2Driver.FIRE, 300);
            assertFalse("tool " + tools[i], java.util.Arrays.equals(before, grid()));
        }
        unwarp(1, 2);
        Pf2Driver.key(Pf2Driver.FIRE); // Grab
        Pf2Driver.hold(Pf2Driver.RIGHT, 400);
        Pf2Driver.key(Pf2Driver.FIRE); // Release
        assertFalse(java.util.Arrays.equals(unwarped, grid()));
    }

    @Test
    public void c_warpMenuRandomAnimateReset() throws Exception {
        unwarp(1, 2);
        showMenuEntry(Pf2Screens.fileMenu, 1); // Random
        int[] random = grid();
        assertFalse(java.util.Arrays.equals(unwarped, random));
        Pf2Driver.key(Pf2Driver.SOFT2); // Back keeps it
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertArrayEquals(random, grid());

        showMenuEntry(Pf2Screens.fileMenu, 0); // Animate
        Thread.sleep(500);
        Pf2Driver.key(Pf2Driver.SOFT2);
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertArrayEquals(random, grid());

        showMenuEntry(Pf2Screens.fileMenu, 2); // Reset
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertArrayEquals(unwarped, grid());
    }

    private static File saved(String name) {
        return new File(Pf2Driver.photos, "PullFace/" + name);
    }

    private static void waitForFile(File file, boolean there) throws Exception {
        for (int i = 0; i < 100 && file.exists() != there; i++) {
            Thread.sleep(100);
        }
        Pf2Driver.idle();
    }

    @Test
    public void d_saveAsImageWritesAJpegOfTheWarp() throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.warper.displace(120, 140, 60);
                Pf2Screens.sliderBar.show();
            }
        });
        File jpeg = saved("PF00001.jpg");
        waitForFile(jpeg, true);
        java.awt.image.BufferedImage img = ImageIO.read(jpeg);
        assertEquals(240, img.getWidth());
        assertEquals(280, img.getHeight());
        Bitmap view = new Bitmap(240, 280);
        Pf2Screens.palette.warper.transformBilinearInto(photo, view);
        CodecTest.assertColor(view.getPixel(120, 140), img.getRGB(120, 140));
        CodecTest.assertColor(view.getPixel(20, 260), img.getRGB(20, 260));
        Pf2Driver.key(Pf2Driver.FIRE); // OK
    }

    @Test
    public void e_saveAsAnimationWritesALoopingGif() throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.infoPanel.show();
            }
        });
        for (int i = 0; i < 100 && Pf2Screens.infoPanel.isTop(); i++) {
            Thread.sleep(100);
        }
        File gif = saved("PF00001.gif");
        assertTrue(gif.exists());
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        ImageInputStream in = ImageIO.createImageInputStream(gif);
        reader.setInput(in);
        assertEquals(16, reader.getNumImages(true));
        assertEquals(120, reader.getWidth(0));
        in.close();
        Pf2Driver.key(Pf2Driver.FIRE); // OK
    }

    @Test
    public void f_cancelledAnimationIsDeleted() throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.infoPanel.show();
            }
        });
        Pf2Driver.key(Pf2Driver.SOFT2); // Cancel
        assertFalse(Pf2Screens.infoPanel.isTop());
        assertFalse(saved("PF00002.gif").exists());
        assertTrue(saved("PF00001.gif").exists());
    }

    @Test
    public void g_quitStoresTheWarpAndTheNextStartBringsItBack() throws Exception {
        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.show();
            }
        });
        int[] warped = grid();
        Emulator.key(Pf2Driver.SOFT2); // Quit
        assertTrue(Pf2Driver.waitForEnd());

        // what the next start does first
        Pf2Screens.palette.warper.resetGrid();
        Pf2Screens.palette.topScreen();
        assertFalse(Pf2Screens.palette.isRebuilding());
        assertArrayEquals(warped, Pf2Screens.palette.warper.getGrid());
        Bitmap image = Pf2Screens.palette.warpBuffer;
        for (int i = 0; i < photo.pixels.length; i += 997) {
            CodecTest.assertColor(photo.pixels[i], image.pixels[i]);
        }
    }
}
