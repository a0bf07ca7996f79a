package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pelbelor.me.apps.pf2.PF2;

/** PF2 on MicroEmulator's default device: the not-supported screen; any key quits. */
public class NotSupportedTest {

    @Test
    public void showsNotSupportedAndQuitsOnAnyKey() throws Exception {
        Pf2Driver.start(false, new String[0]);
        for (int i = 0; i < 100 && Engine.eventQueue == null; i++) {
            Thread.sleep(100);
        }
        Pf2Driver.idle();
        assertEquals(0, PF2.platformId);
        assertTrue(Engine.mainBitmap.width != 240 || Engine.mainBitmap.height != 320);
        // the message is drawn in the default font's light colour on black
        int lit = 0;
        for (int i = 0; i < Engine.mainBitmap.pixels.length; i++) {
            if ((Engine.mainBitmap.pixels[i] & 0xFFFFFF) != 0) {
                lit++;
            }
        }
        assertTrue(lit > 100);

        javame.test.Emulator.key(Pf2Driver.DOWN);
        assertTrue(Pf2Driver.waitForEnd());
    }
}
