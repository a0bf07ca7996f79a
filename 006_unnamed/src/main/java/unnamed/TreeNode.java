/*
 * Decodes one node of a bit-packed tree. It reads the node's level, fetches the TileFeature list
 * for that level from MapData, and has each feature read its fields from the buffer, passing this
 * node along. When the inherit bit is set, the level and each feature's previous value come from
 * the parent node.
 */
package unnamed;

public final class TreeNode {
	public int level;
	private TileFeature[] nodes;
	public TileFeature[] children;
	public ParseResult parent;
	public int childCount = 0;
	
	public TreeNode(ParseResult parent) { this.parent = parent; }
	
	public TreeNode(int level) { this.level = level; }
	
	/**
	 * Returns false without reading further when MapData has no features for the level. The
	 * children array is sized to the feature count, so 3 features leave room for 3 addChild calls.
	 */
	public final boolean decode(BitBuffer buffer, MapData mapData, ParseResult parent, TreeNode parentNode) {
		boolean inherit;
		// one flag bit: reuse the parent's level instead of reading it
		if ((inherit = buffer.readBits(1) != 0)) {
			// Inheriting needs a non-null parentNode.
			int level = parentNode.level;
			this.level = level;
		} else {
			// Otherwise the level is an 8-bit signed value from -128 to 127.
			int decoded = buffer.readSignedBits(8);
			this.level = decoded;
		}
		
		int level;
		TileFeature[] features;
		if ((features = mapData.getTurnRules(level = this.level)) == null) return false;
		
		children = new TileFeature[features.length];
		nodes = features;
		
		TreeNode node = null;
		
		if (inherit) {
			node = parentNode;
		}
		
		return decodeChildren(level, buffer, node);
	}
	
	/**
	 * With a node, feature i receives node.children[i] as its previous value, so the parent's
	 * children array must be at least as long as nodes.
	 */
	private boolean decodeChildren(int level, BitBuffer buffer, TreeNode node) {
		TileFeature[] children;
		
		if (node != null) {
			children = node.children;
			
			for (int i = 0; i < nodes.length; ++i) {
				TileFeature previous = children[i];
				TileFeature feature = nodes[i];
				feature.readFields(level, buffer, this, previous, true);
			}
		} else {
			for (int i = 0; i < nodes.length; ++i) {
				TileFeature feature = nodes[i];
				feature.readFields(level, buffer, this, null, true);
			}
		}
		
		return true;
	}
	
	/**
	 * Fills children in order. A call past the array length throws ArrayIndexOutOfBoundsException.
	 */
	public final void addChild(TileFeature feature) {
		children[childCount] = feature;
		++childCount;
	}
}
