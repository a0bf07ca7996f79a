package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The voice guidance's syntax as SoundSource uses it: SyntaxReader reads /EN.syn, the syntax chooses the
 * clips of a message, and NavSound joins them into one player (silent here) of the message's length.
 */
public class VoiceSyntaxTest {
    private static AppContext context;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(new String[] {"--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot"});
        for (int i = 0; i < 600 && ((context = AppContext.getInstance()) == null || context.activation == null); i++) {
            Thread.sleep(50);
        }
    }

    private static TextElement turn(int kind) {
        return new TextElement(kind, "Storgatan", 0, 0, true, 0, 0, 0, 0, 0, 0, null, null, null);
    }

    @Test
    public void syntaxChoosesTheClipsOfEachMessage() throws Exception {
        context.language = LocaleInfo.english;
        Player2 syntax = SyntaxReader.load(context);

        StringTable2 clips = syntax.getTable(1, turn(2), 200, turn(3), 100, 0);
        assertArrayEquals(new String[] {"in", "200_meters", "turn", "then", "turn"}, clips.values);
        assertArrayEquals(new String[] {"now", "turn"}, syntax.getTable(1, turn(2), 0, null, 0, 0).values);
        assertArrayEquals(new String[] {"in", "2_kilometers", "turn"},
                syntax.getTable(1, turn(2), 2000, null, 0, 0).values);
        assertArrayEquals(new String[] {"destination_reached"}, syntax.getTable(3, null, 0, null, 0, 0).values);
        assertNull(syntax.getTable(2, null, 0, null, 0, 0));

        NavSound sound = NavSound.create(clips);
        assertEquals(3, sound.duration);
        long start = System.currentTimeMillis();
        sound.play();
        long played = System.currentTimeMillis() - start;
        assertEquals(2500.0, played, 400.0);
    }

    @Test(expected = IOException.class)
    public void languageWithoutSyntaxIsRefused() throws Exception {
        LocaleInfo language = context.language;
        context.language = new LocaleInfo(LocaleInfo.english, "XX");
        try {
            SyntaxReader.load(context);
        } finally {
            context.language = language;
        }
    }
}
