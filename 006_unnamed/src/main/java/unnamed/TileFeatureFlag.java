package unnamed;

/** A one-bit tile attribute (wire format: one bit); its index names the attribute. */
public final class TileFeatureFlag extends TileFeature {
    public boolean set;

    public TileFeatureFlag(int index) {
        this.index = index;
    }

    public final int getArgType() {
        return 3;
    }

    public final boolean readFields(int type, BitBuffer buffer, TreeNode node, TileFeature parent, boolean add) {
        TileFeatureFlag flag = new TileFeatureFlag(this.index);
        flag.set = buffer.readBits(1) != 0;
        if (add) {
            node.addChild(flag);
        }
        return true;
    }
}
