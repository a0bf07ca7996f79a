package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pelbelor.me.apps.pf2.PF2;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/** PF2 on the 240x320 SDK device: the intro, then the warp screen; F2 quits. */
public class StartTest {

    @Test
    public void startsToTheWarpScreenAndQuits() throws Exception {
        Pf2Driver.start(true, new String[0]);
        for (int i = 0; i < 100 && PF2.platformId == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, PF2.platformId);
        assertEquals(240, Engine.mainBitmap.width);
        assertEquals(320, Engine.mainBitmap.height);

        Pf2Driver.idle();
        Pf2Driver.key(Pf2Driver.FIRE); // the language list of the first start
        Pf2Driver.key(Pf2Driver.FIRE); // the intro
        // no photo yet: the warp screen opens the main menu over the splash
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.mainMenu));
        assertTrue(Pf2Screens.palette.isRebuilding());

        Pf2Driver.run(new Runnable() {
            public void run() {
                Pf2Screens.palette.setWarpImage(new Bitmap(UiTheme.gridWidth, UiTheme.gridHeight, 0xFF336699));
                Pf2Screens.palette.show();
            }
        });
        assertTrue(Pf2Driver.waitForTop(Pf2Screens.palette));
        assertFalse(Pf2Screens.palette.isRebuilding());

        javame.test.Emulator.key(Pf2Driver.SOFT2);
        assertTrue(Pf2Driver.waitForEnd());
        assertEquals(Pf2Screens.palette.warper.getGrid().length * 4, Engine.loadBytes("warpmap").length);
    }
}
