/*
 * Decodes one tile feature from a bit stream. A 3-bit type, an 8-bit value and, for type 0 only, a
 * 5-bit width choose and build the subclass. The subclass then reads its own fields through
 * readFields, given a fresh TreeNode, no parent and flag false. Types 4 to 7 print a message and
 * return null. A false readFields result is only printed, and the feature is still returned.
 */
package unnamed;

public abstract class TileFeature {

    public int index;
    private int argType;

    public static TileFeature load(BitBuffer buffer) {
        int type = buffer.readBits(3);
        int value = buffer.readBits(8);
        Object placeholder = null;
        TileFeature feature;
        switch (type) {
            case 0:
                int width = buffer.readBits(5);
                feature = new PathBitSet(value, width);
                break;
            case 1:
                feature = new CoordinateDecoder(value);
                break;
            case 2:
                feature = new PolylineDecoder();
                break;
            case 3:
                feature = new TileFeatureFlag(value);
                break;
            default:
                System.out
                        .println(new StringBuffer().append(">>TileFeatureArg::loadFullArg invalid type: ")
                                .append(type).toString());
                return null;
        }
        feature.argType = type;
        ParseResult parseResult = new ParseResult();
        TreeNode node = new TreeNode(parseResult);
        if (!feature.readFields(type, buffer, node, null, false)) {
            System.out.println("error in arg.load");
        }
        return feature;
    }

    public int getArgType() {
        return argType;
    }

    public abstract boolean readFields(int type, BitBuffer buffer, TreeNode node, TileFeature parent, boolean flag);
}
