package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import wmmg.MIDletBoot;

/**
 * The gzip streams of the tile requests and replies, on the path TileMapRequester joins them:
 * the request body through ChecksumOutputStream into MIDletBoot.wrapStream (GzipCompressor over
 * the project's Deflater), the reply through BufferedInput, DecodingInputStream, GzipHeaderStream
 * and MIDletBoot.wrapStream (InflaterStream).
 */
public class GzipStreamsTest {

    private final MIDletBoot boot = new MIDletBoot();

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[777];
        int n;
        while ((n = in.read(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Text, a long run, every byte value (0xFF is escaped in the Deflater's block buffer) and noise. */
    private static byte[] mixed(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Random random = new Random(7);
        while (out.size() < size) {
            byte[] text = "<search_item search_item_type=\"1\"><name>Lund C</name></search_item>\n".getBytes();
            out.write(text, 0, text.length);
            for (int i = 0; i < 300; i++) {
                out.write(i < 256 ? i : 0xFF);
            }
            for (int i = 0; i < 500; i++) {
                out.write(random.nextInt(256));
            }
            for (int i = 0; i < 1000; i++) {
                out.write('a');
            }
        }
        return out.toByteArray();
    }

    private byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        OutputStream out = boot.wrapStream(new ChecksumOutputStream(wire));
        out.write(data, 0, data.length / 3);
        for (int i = data.length / 3; i < data.length / 2; i++) {
            out.write(data[i]);
        }
        out.write(data, data.length / 2, data.length - data.length / 2);
        out.close();
        return wire.toByteArray();
    }

    private InputStream reply(byte[] wire) {
        return new GzipHeaderStream(new DecodingInputStream(new BufferedInput(new ByteArrayInputStream(wire), 1024)));
    }

    @Test
    public void tileRequestRoundTrip() throws IOException {
        byte[][] samples = {{42}, "XSMap request".getBytes(), mixed(120000)};
        for (int i = 0; i < samples.length; i++) {
            byte[] wire = compress(samples[i]);
            assertArrayEquals("standard gzip, sample " + i, samples[i], readAll(new GZIPInputStream(new ByteArrayInputStream(wire))));
            GzipHeaderStream in = (GzipHeaderStream) reply(wire);
            assertTrue(in.isGzip());
            assertArrayEquals("inflated, sample " + i, samples[i], readAll(boot.wrapStream(in)));
        }
        assertTrue("compresses", compress(mixed(120000)).length < 120000 / 2);
    }

    @Test
    public void inflatesStoredFixedAndDynamicBlocks() throws IOException {
        byte[] data = mixed(70000);
        for (int level = 0; level <= 9; level += 9) {
            final int l = level;
            ByteArrayOutputStream wire = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(wire) {
                {
                    def.setLevel(l);
                }
            };
            gzip.write(data);
            gzip.close();
            assertArrayEquals("level " + level, data, readAll(new InflaterStream(new ByteArrayInputStream(wire.toByteArray()))));
        }
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(wire);
        gzip.write("ok".getBytes());
        gzip.close();
        assertEquals("ok", new String(readAll(new InflaterStream(new ByteArrayInputStream(wire.toByteArray())))));
    }

    @Test
    public void badChecksumAndPlainReplies() throws IOException {
        byte[] wire = compress(mixed(5000));
        wire[wire.length - 6] ^= 1;
        try {
            readAll(boot.wrapStream(reply(wire)));
            fail("a corrupt CRC must not pass");
        } catch (IOException expected) {
        }
        byte[] plain = "\u0000\u0001tile".getBytes();
        GzipHeaderStream in = (GzipHeaderStream) reply(plain);
        assertFalse(in.isGzip());
        assertArrayEquals(plain, readAll(in));
        try {
            boot.decodeStream(new ByteArrayInputStream(plain));
            fail("not gzip");
        } catch (IOException expected) {
        }
    }
}
