package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Reads the NUL-terminated UTF-8 strings of a string table (route files, map tiles);
 * position is the offset just past the last string read.
 */
public final class CStringReader {

    private final byte[] data;
    public int position;

    public CStringReader(byte[] data) {
        this.data = data;
    }

    public final String readString() throws UnsupportedEncodingException {
        return readStringAt(position);
    }

    public final String readStringAt(int offset) throws UnsupportedEncodingException {
        int end = offset;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        position = end + 1;
        return new String(data, offset, end - offset, "UTF-8");
    }
}
