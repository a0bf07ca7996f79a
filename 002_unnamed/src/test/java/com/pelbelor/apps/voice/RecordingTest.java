package com.pelbelor.apps.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.List;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import javame.test.Emulator;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Engine;
import unnamed.ItemMenu;

/**
 * From the start: record the microphone (the stand-in reading stubs/data/voice.wav), then
 * choose, play and save effects, record again in a quiet room, and quit from the effect
 * selector. The steps run in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordingTest {

    private static File phone, card;

    @BeforeClass
    public static void startAndRecord() throws Exception {
        File fs = Phone.start("RecordingTest", new String[] {"c:/music/VoiceFX", "e:/music/VoiceFX"});
        phone = new File(fs, "c:/music/VoiceFX");
        card = new File(fs, "e:/music/VoiceFX");
        new File(card, "00041.wav").createNewFile();
        Phone.key(Phone.FIRE); // Record in the menu
        Thread.sleep(500);
        Phone.key(Phone.FIRE); // Record on the prompt
        Thread.sleep(1500);
        Phone.key(Phone.FIRE); // Stop
        Phone.waitUntil("the recording is normalised", () -> VoiceResources.voiceActivity != null
                && !new File(phone, "play.wav").exists() && new File(phone, "record.wav").exists());
    }

    private static void page(final int index, int key) throws Exception {
        Phone.key(key);
        Phone.waitUntil("page " + index, () -> VoiceResources.pageIndex == index);
    }

    @Test
    public void a_recordingIsTheMicrophoneInputNormalised() throws Exception {
        short[] input = Wav.read(new File("../stubs/data/voice.wav"));
        short[] recorded = Wav.read(new File(phone, "record.wav"));
        assertTrue("about the 1.5 s recorded: " + recorded.length, recorded.length > 16000 && recorded.length < 40000);
        assertEquals(recorded.length / 400, VoiceResources.voiceActivity.length);
        assertEquals("faded in", 0, recorded[0]);
        assertTrue("raised to near full scale from " + Wav.peak(input), Wav.peak(recorded) > 25000 && Wav.peak(input) < 10000);
        double product = 0, in = 0, out = 0;
        for (int i = 0; i < recorded.length; i++) {
            product += (double) input[i] * recorded[i];
            in += (double) input[i] * input[i];
            out += (double) recorded[i] * recorded[i];
        }
        assertTrue("the input's voice", product / Math.sqrt(in * out) > 0.5);
        int voiced = 0;
        for (int i = 0; i < VoiceResources.voiceActivity.length; i++) {
            voiced += VoiceResources.voiceActivity[i];
        }
        assertTrue("voice found in " + voiced + " chunks", voiced > 5 && voiced < VoiceResources.voiceActivity.length);
    }

    @Test
    public void b_leftAndRightSlideRoundTheNinePages() throws Exception {
        page(1, Phone.RIGHT);
        page(0, Phone.LEFT);
        page(8, Phone.LEFT);
        page(0, Phone.RIGHT);
    }

    @Test
    public void c_eachEffectIsPlayedFromTheRecording() throws Exception {
        short[] in = Wav.read(new File(phone, "record.wav"));
        int n = in.length;
        for (int page = 0; page < 9; page++) {
            final int p = page;
            Phone.key(Phone.FIRE); // Play
            Phone.waitUntil("effect " + page + " processed", () -> VoiceResources.selectedEffect == p);
            short[] out = Wav.read(new File(phone, "play.wav"));
            double length = (double) out.length / n;
            switch (page) {
            case 0: // No Effect
                assertArrayEquals(in, out);
                int pixel = Engine.frame.pixels[100 + 85 * Engine.frame.width];
                Phone.waitUntil("the voice image follows the voice",
                        () -> Engine.frame.pixels[100 + 85 * Engine.frame.width] != pixel);
                break;
            case 1: // Robot: a feedback delay of 128 samples
                assertEquals(n, out.length);
                for (int i = 0; i < n; i++) {
                    int echo = i < 128 ? 0 : out[i - 128] * 180 >> 8;
                    assertEquals("sample " + i, Math.max(-32768, Math.min(32767, in[i] + echo)), out[i]);
                }
                break;
            case 2: // High Pitch: twice the pitch, as long
                assertEquals(1, length, 0.1);
                assertEquals(1.75, Wav.brightness(out) / Wav.brightness(in), 0.45);
                break;
            case 3: // Low Pitch: three quarters of the pitch, as long
                assertEquals(1, length, 0.1);
                assertEquals(0.72, Wav.brightness(out) / Wav.brightness(in), 0.12);
                break;
            case 4: // Drunk: twice as slow
            case 6: // Old: twice as slow
                assertEquals(2, length, 0.2);
                break;
            case 5: // Fast Talker: twice as fast
                assertEquals(0.5, length, 0.05);
                break;
            case 7: // Backwards
                for (int i = 0; i < n; i++) {
                    assertEquals(in[n - 1 - i], out[i]);
                }
                break;
            case 8: // Intonation Flip: as long, the pitch falls where it rose and rises where it fell
                assertEquals(n, out.length);
                assertTrue(Wav.pitchCorrelation(in, out) < -0.5);
                break;
            }
            // the player ends after the sound's length and the selector takes the keys again
            for (int i = 0; i < 100 && VoiceResources.pageIndex == page; i++) {
                Phone.key(Phone.RIGHT);
                Thread.sleep(200);
            }
            assertEquals((page + 1) % 9, VoiceResources.pageIndex);
        }
    }

    private static void saveFromTheMenu() throws Exception {
        Phone.key(Phone.LEFT_SOFT); // Options
        Phone.waitUntil("the menu", () -> ItemMenu.getSelectedId() == VoiceResources.strRecord);
        Phone.key(Phone.DOWN);
        Phone.waitUntil("Save", () -> ItemMenu.getSelectedId() == VoiceResources.strSave);
        Phone.key(Phone.FIRE);
    }

    @Test
    public void d_saveWritesTheNextNumberOnTheCardOrElseOnThePhone() throws Exception {
        saveFromTheMenu();
        final File saved = new File(card, "00042.wav");
        Phone.waitUntil("saved on the card", () -> saved.length() == new File(phone, "play.wav").length());
        assertArrayEquals(Files.readAllBytes(new File(phone, "play.wav").toPath()), Files.readAllBytes(saved.toPath()));
        Phone.key(Phone.FIRE); // Ok

        // without the card's folder (no room there) it goes to the phone's memory
        new File(card, "00041.wav").delete();
        saved.delete();
        card.delete();
        saveFromTheMenu();
        Phone.waitUntil("saved on the phone", () -> new File(phone, "00000.wav").length() == new File(phone, "play.wav").length());
        Phone.key(Phone.FIRE);
    }

    @Test
    public void e_aQuietRecordingStillLeadsToTheEffectSelector() throws Exception {
        byte[] quiet = new byte[2 * 32000]; // 2 s of a 200 Hz tone whose peak is 300
        for (int i = 0; i < quiet.length / 2; i++) {
            int sample = (int) (300 * Math.sin(2 * Math.PI * 200 * i / 16000));
            quiet[2 * i] = (byte) sample;
            quiet[2 * i + 1] = (byte) (sample >> 8);
        }
        File wav = new File("target/phones/RecordingTest/quiet.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(quiet), new AudioFormat(16000, 16, 1, true, false),
                quiet.length / 2), AudioFileFormat.Type.WAVE, wav);
        System.setProperty("microphone.wav", wav.getAbsolutePath());
        Phone.key(Phone.LEFT_SOFT); // Options
        Phone.waitUntil("the menu", () -> ItemMenu.getSelectedId() == VoiceResources.strRecord);
        Phone.key(Phone.FIRE); // Record in the menu
        Thread.sleep(500);
        Phone.key(Phone.FIRE); // Record on the prompt
        Thread.sleep(1500);
        Phone.key(Phone.FIRE); // Stop
        int page = VoiceResources.pageIndex;
        for (int i = 0; i < 100 && VoiceResources.pageIndex == page; i++) {
            Phone.key(Phone.RIGHT);
            Thread.sleep(200);
        }
        assertEquals("the effect selector takes the keys", (page + 1) % 9, VoiceResources.pageIndex);
        assertTrue("kept quiet", Wav.peak(Wav.read(new File(phone, "record.wav"))) < 512);
    }

    @Test
    public void f_quitFromTheSelectorRemovesTheTemporaryFiles() throws Exception {
        Thread.sleep(500);
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(Emulator.waitFor(List.class) instanceof List);
        Phone.waitUntil("no temporary files", () -> !new File(phone, "record.wav").exists()
                && !new File(phone, "play.wav").exists() && !new File(phone, "temp.wav").exists());
        assertTrue(new File(phone, "00000.wav").exists());
    }
}
