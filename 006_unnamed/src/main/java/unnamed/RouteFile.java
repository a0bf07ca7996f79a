package unnamed;

import java.io.IOException;

/**
 * A map in one file (MapLoader's "SFDBR"), read with FileSource. Its header: "SFDBR", version 1, then ints:
 * flags (bit 0: each tile's data is followed by a NUL-terminated string), the number of names, the offset of
 * the name table (names + 1 offsets: name i is the NUL-terminated text from offset i, the names sorted), the
 * offset of the data table (names + 1 offsets: the data of name i lies between offset i and i + 1), the offset
 * of the tile table (one offset per tile of the grid below, to the data of all layers of that tile), the
 * grid's level, first x, first y, columns and rows; then a byte with the number of layers and per layer its
 * type (byte) and the first and last slot of its tiles (ints).
 */
public final class RouteFile {
    private static final int HEADER = 46;
    /** The number of names, and the offset of the data table. */
    public int zoomMin;
    public int tileCount;
    int nameTable;
    private boolean ok;
    private int flags;
    private int tileTable;
    private int level;
    private int minX;
    private int minY;
    private int columns;
    private int rows;
    private int[][] layers = new int[0][];

    /** Opens the file (a file:// url) and reads its header; the handler is told in any case. */
    public final void load(String url, ResultHandler handler) {
        FileSource source = null;
        try {
            source = new FileSource(url);
            byte[] header = new byte[HEADER + 1 + 9 * 255];
            source.read(header, Math.min(header.length, source.getSize()), 0);
            this.parse(new BitBuffer(header));
        } catch (IOException e) {
            this.ok = false;
        } catch (RuntimeException e) {
            this.ok = false;
        }
        handler.onResult(this, source);
    }

    private void parse(BitBuffer in) {
        this.ok = "SFDBR".equals(new String(in.readBytes(5))) && in.readByte() == 1;
        if (!this.ok) {
            return;
        }
        this.flags = (int) in.readUnsignedInt();
        this.zoomMin = (int) in.readUnsignedInt();
        this.nameTable = (int) in.readUnsignedInt();
        this.tileCount = (int) in.readUnsignedInt();
        this.tileTable = (int) in.readUnsignedInt();
        this.level = (int) in.readUnsignedInt();
        this.minX = (int) in.readUnsignedInt();
        this.minY = (int) in.readUnsignedInt();
        this.columns = (int) in.readUnsignedInt();
        this.rows = (int) in.readUnsignedInt();
        this.layers = new int[in.readByte()][];
        for (int i = 0; i < this.layers.length; ++i) {
            this.layers[i] = new int[] {in.readByte(), (int) in.readUnsignedInt(), (int) in.readUnsignedInt()};
        }
    }

    public final boolean isOk() {
        return this.ok;
    }

    public final boolean hasTrailingString() {
        return (this.flags & 1) != 0;
    }

    /** The tile's layer is in the file. */
    public final boolean containsTile(RouteString tile) {
        return this.findSegmentRanges(tile) != null;
    }

    /** The tile may be one of the file's named tiles (its layer is in the file). */
    public final boolean startsWithSegmentId(RouteString tile) {
        return this.containsTile(tile);
    }

    /** Where the tile table holds the tile's data (its two offsets), -1 if the tile is outside the grid. */
    public final int findSegmentIndex(RouteString tile) {
        int x = tile.baseX - this.minX;
        int y = tile.baseY - this.minY;
        if (!this.containsTile(tile) || tile.deltaCount != this.level || x < 0 || y < 0 || x >= this.columns
                || y >= this.rows) {
            return -1;
        }
        return this.tileTable + (y * this.columns + x) * 4;
    }

    /** The tile's layer: its type and first and last slot; null if the file has not the layer. */
    public final int[] findSegmentRanges(RouteString tile) {
        for (int i = 0; i < this.layers.length; ++i) {
            if (this.layers[i][0] == tile.routeLayerType) {
                return this.layers[i];
            }
        }
        return null;
    }
}
