/*
 * Base for sound players with isPlaying and release. load joins several .awb resources into one
 * byte array and builds a SoundPlayer2 from it with the given content type.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class SoundPlayer {
    public static final String[] extensionMimeTypes = new String[]{".awb", "audio/amr-wb"};

    public abstract boolean isPlaying();

    public abstract void release();

    // Joins the resource parts, dropping the first headerLength bytes of every part after the first.
    public static SoundPlayer load(String[] names, String contentType, int headerLength) {
        ByteArrayInputStream input = null;
        InputStream resource = null;

        SoundPlayer2 player;
        try {
            int totalLength = 0;
            ItemList2 parts = new ItemList2();

            for(int index = 0; index < names.length; ++index) {
                boolean skipHeader = index > 0;
                // Each part is sized by available() and filled by a single read call.
                byte[] data = new byte[(resource = LaneIconLoader.openResourceOrFail("/" + names[index] + extensionMimeTypes[0])).available()];
                resource.read(data, 0, data.length);
                parts.add(data);
                totalLength += skipHeader ? data.length - headerLength : data.length;
                resource.close();
                resource = null;
            }

            // offset is the index of the last byte written, so each part goes to offset + 1. Parts
            // of 100, 80 and 80 bytes with headerLength 6 give 248 bytes, with the second part at
            // 100 and the third at 174.
            int offset = -1;

            byte[] merged = new byte[totalLength];
            for(int index = 0; index < parts.size; ++index) {
                boolean skipHeader = false;
                if (index > 0) {
                    skipHeader = true;
                }

                byte[] part;
                System.arraycopy(part = (byte[])parts.get(index), skipHeader ? headerLength : 0, merged, offset + 1, skipHeader ? part.length - headerLength : part.length);
                offset += skipHeader ? part.length - headerLength : part.length;
            }

            input = new ByteArrayInputStream(merged);

            // Any exception while building the player yields null, as does a failed resource read.
            try {
                player = new SoundPlayer2(input, contentType);
            } catch (RuntimeException e) {
                player = null;
            } catch (Exception e) {
                player = null;
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (resource != null) {
                    resource.close();
                }

                if (input != null) {
                    input.close();
                }

                // Asks for a garbage collection after the streams are closed, so the part buffers
                // can be reclaimed.
                System.gc();
            } catch (IOException ignored) {
            }

        }

        return player;
    }
}
