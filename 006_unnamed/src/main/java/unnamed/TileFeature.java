package unnamed;

public abstract class TileFeature {

    public int index;
    private static int argType;

    public static TileFeature load(BitBuffer buffer) {
        TileFeature.argType = buffer.readBits(3);
        int value = buffer.readBits(8);
        Object placeholder = null;
        TileFeature feature;
        switch (TileFeature.argType) {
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
                                .append(TileFeature.argType).toString());
                return null;
        }
        ParseResult parseResult = new ParseResult();
        TreeNode node = new TreeNode(parseResult);
        if (!feature.readFields(TileFeature.argType, buffer, node, null, false)) {
            System.out.println("error in arg.load");
        }
        return feature;
    }

    public int getArgType() {
        return argType;
    }

    public abstract boolean readFields(int type, BitBuffer buffer, TreeNode node, TileFeature parent, boolean flag);
}
