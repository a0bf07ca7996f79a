/*
 * Reads one point as two byte-aligned 16-bit values, scales and offsets them with the parent
 * ParseResult's settings and clamps them into int range, optionally keeping a copy as a child
 * node.
 */
package unnamed;

public final class CoordinateDecoder extends TileFeature {
    public int x;
    public int y;

    public CoordinateDecoder(int index) {
        super.index = index;
    }

    private CoordinateDecoder(int x, int y, int index) {
        this(index);
        this.x = x;
        this.y = y;
    }

    @Override
    public final int getArgType() {
        return 1;
    }

    /**
     * Example: readChar 100, scale 10, offsets[0] 5 gives x 1005. Sums outside int range clamp to
     * -2147483647 or 2147483646. Always returns true.
     */
    public final boolean readFields(int index, BitBuffer bitBuffer, TreeNode node, TileFeature parent, boolean newNode) {
        ParseResult argStore = node.parent;
        bitBuffer.alignToByte();
        long scaledX = ((bitBuffer.readChar() * argStore.scale) + argStore.offsets[0]);
        long scaledY = ((bitBuffer.readChar() * argStore.scale) + argStore.offsets[1]);
        if (scaledX < -2147483648L) {
            scaledX = -2147483647;
        }
        if (scaledY < -2147483648L) {
            scaledY = -2147483647;
        }
        if (scaledX > 2147483647L) {
            scaledX = 2147483646;
        }
        if (scaledY > 2147483647L) {
            scaledY = 2147483646;
        }
        this.x = (int) scaledX;
        this.y = (int) scaledY;
        if (newNode) {
            // The child is a separate object, so later reads into this decoder leave it unchanged.
            node.addChild(new CoordinateDecoder(this.x, this.y, this.index));
        }
        return true;
    }
}
