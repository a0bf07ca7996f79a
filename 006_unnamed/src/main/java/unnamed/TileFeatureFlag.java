package unnamed;

/**
 * A tile attribute that names something (arg type 3): a zero-terminated text from a byte boundary, kept as its index
 * in NavController's string pool (internString, -1 for an empty text): a point's bitmap, which MapRenderer draws.
 */
public final class TileFeatureFlag extends TileFeature {
    public int value = -1;

    public TileFeatureFlag(int index) {
        this.index = index;
    }

    public final int getArgType() {
        return 3;
    }

    public final boolean readFields(int type, BitBuffer buffer, TreeNode node, TileFeature parent, boolean add) {
        TileFeatureFlag text = new TileFeatureFlag(this.index);
        buffer.alignToByte();
        String name = buffer.readCString();
        text.value = name.length() == 0 ? -1 : NavController.internString(name);
        if (add) {
            node.addChild(text);
        }
        return true;
    }
}
