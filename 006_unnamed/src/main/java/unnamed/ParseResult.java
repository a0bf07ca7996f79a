package unnamed;

import java.util.Vector;

/**
 * One tile reply of the map server, decoded against the map's format description (MapData).
 *
 * Reply (big-endian, read with a BitBuffer):
 *   u8 kind (1: the tile's features, 0: their names), u8 version, u8 layer id, u8 detail level, u8 slot,
 *   s32 tile x, s32 tile y, u32 checksum, then
 *   kind 1: u16 feature count; per feature, from a byte boundary: u8 shape (0 line, 1 area, 2 point),
 *           u8 draw order (0-15), and its attributes as a TreeNode (the decoders MapData gives its level;
 *           PathBitSet 0 colour, 1 outline colour, 2 width, 3 largest zoom (metres per pixel) a point shows at,
 *           4 a point's kind (23-30: its name is written beside it); PolylineDecoder the points in tile units;
 *           CoordinateDecoder a point, scaled on reading; TileFeatureFlag a point's bitmap);
 *   kind 0: u16 string count, strings (UTF-8, zero-terminated), u16 feature count, s16 string per feature (-1 none).
 * The tile's origin and scale come from MapData.computeScaledOffsets.
 */
public final class ParseResult {
    public static final int FEATURES = 1;
    public static final int NAMES = 0;

    public RouteString route;
    public int kind;
    public int layerId;
    public int index;
    public int slotIndex;
    public int originX;
    public int originY;
    /** The tile's parts known to be empty (LabelLayout.isFullyLoaded): none. */
    public int activeMask = 0;
    public long checksum;
    public int scale;
    public long[] offsets = new long[2];
    public long timestamp;
    public LevelData header = new LevelData();
    public Vector items = new Vector();
    public int[] indexes = new int[0];
    public String[] values = new String[0];
    private Vector nodes = new Vector();
    private int[] shapeKinds;
    private int[] drawOrders;
    private boolean done;

    public final boolean parse(BitBuffer buffer, MapData mapData) {
        try {
            this.kind = buffer.readByte();
            this.header.version = buffer.readByte();
            this.layerId = buffer.readByte();
            this.index = buffer.readByte();
            this.slotIndex = buffer.readByte();
            int tileX = (int) buffer.readUnsignedInt();
            int tileY = (int) buffer.readUnsignedInt();
            this.checksum = buffer.readUnsignedInt();
            this.timestamp = System.currentTimeMillis();
            if (mapData == null || !mapData.containsId(this.layerId)) {
                return false;
            }
            this.scale = mapData.computeScaledOffsets(this.layerId, this.index, tileX, tileY, this.offsets);
            if (this.kind == NAMES) {
                this.values = new String[buffer.readChar()];
                for (int i = 0; i < this.values.length; ++i) {
                    this.values[i] = buffer.readUTF();
                }
                this.indexes = new int[buffer.readChar()];
                for (int i = 0; i < this.indexes.length; ++i) {
                    this.indexes[i] = (short) buffer.readChar();
                }
                return true;
            }
            int count = buffer.readChar();
            this.shapeKinds = new int[count];
            this.drawOrders = new int[count];
            TreeNode previous = null;
            for (int i = 0; i < count; ++i) {
                buffer.alignToByte();
                this.shapeKinds[i] = buffer.readByte();
                this.drawOrders[i] = buffer.readByte() & 15;
                TreeNode node = new TreeNode(this);
                if (!node.decode(buffer, mapData, this, previous)) {
                    return false;
                }
                this.nodes.addElement(node);
                previous = node;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The features as Shapes in tile units (ResponseWorker scales them); the same Vector as items. */
    public final Vector collectShapes(MapData mapData) {
        this.items.removeAllElements();
        for (int i = 0; i < this.nodes.size(); ++i) {
            TreeNode node = (TreeNode) this.nodes.elementAt(i);
            Shape shape = new Shape(-1 - this.shapeKinds[i], i, 0);
            shape.offset = this.drawOrders[i];
            shape.firstChild = -1;
            for (int j = 0; j < node.childCount; ++j) {
                TileFeature feature = node.children[j];
                if (feature instanceof PolylineDecoder) {
                    PolylineDecoder line = (PolylineDecoder) feature;
                    int[] points = new int[line.points == null ? 0 : line.points.size];
                    if (points.length > 0) {
                        System.arraycopy(line.points.data, 0, points, 0, points.length);
                    }
                    shape.childIndexes = points;
                    shape.size = points.length >> 1;
                    shape.setBounds(line.maxX, line.minX, line.maxY, line.minY);
                } else if (feature instanceof CoordinateDecoder) {
                    shape.lastChild = ((CoordinateDecoder) feature).x;
                    shape.prevSibling = ((CoordinateDecoder) feature).y;
                } else if (feature instanceof TileFeatureFlag) {
                    shape.firstChild = ((TileFeatureFlag) feature).value;
                } else if (feature instanceof PathBitSet) {
                    int value = ((PathBitSet) feature).getValue(0);
                    switch (feature.index) {
                        case 0: shape.nextSibling = value; break;
                        case 1: shape.extra = value; break;
                        case 2: shape.depthLevel = value; break;
                        case 3: shape.parentIndex = value; break;
                        case 4: shape.size = value; break;
                        default: break;
                    }
                }
            }
            if (shape.childIndexes == null) {
                shape.childIndexes = new int[0];
            }
            this.items.addElement(shape);
        }
        return this.items;
    }

    public final void finish() {
        this.nodes.removeAllElements();
    }

    public final void markDone() {
        this.done = true;
        this.nodes.removeAllElements();
    }

    public final boolean isDone() {
        return this.done;
    }

    public final int getKey() {
        return this.slotIndex;
    }

    public final int getPayload() {
        return this.slotIndex;
    }
}
