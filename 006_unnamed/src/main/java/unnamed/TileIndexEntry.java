package unnamed;

/**
 * One index record: the start offset of a tile grid, its latitude and longitude index ranges, and
 * the layers it covers.
 */
public final class TileIndexEntry {

	/**
	 * Stays -1 until load runs.
	 */
	public int offset = -1;

	public int startLatIdx;

	public int endLatIdx;

	public int startLonIdx;

	public int endLonIdx;

	public int layerCount = 0;

	public int[][] layers = (int[][])null;

	/**
	 * load initializes the index entry by reading data from the BitBuffer
	 *
	 * @param bitBuffer
	 *            : BitBuffer
	 */
	public final void load(BitBuffer bitBuffer) {
		// Unsigned values above Integer.MAX_VALUE become negative when cast to int.
		offset = (int) bitBuffer.readUnsignedInt();

		startLatIdx = (int) bitBuffer.readUnsignedInt();
		endLatIdx = (int) bitBuffer.readUnsignedInt();

		startLonIdx = (int) bitBuffer.readUnsignedInt();
		endLonIdx = (int) bitBuffer.readUnsignedInt();

		layerCount = bitBuffer.readChar();
		// allocate memory needed for layers
		layers = new int[layerCount][3];

		// each layer: type, lowest type, highest type
		for (int i = 0, char_type; i < layerCount; i++) {
			char_type = bitBuffer.readChar();
			layers[i][0] = char_type;
			layers[i][1] = (int) (bitBuffer.readUnsignedInt());
			layers[i][2] = (int) (bitBuffer.readUnsignedInt());
		}
	}

	/**
	 * getOffset search the index, and looks whether it contains a valid entry
	 * for a specific tile and string type
	 *
	 * @param routeString
	 *            : RouteString
	 * @return : offset of the entry or -1 no entry found
	 */
	public final int getOffset(RouteString routeString) {
		// baseX is checked against the latitude range, and baseY against the longitude range.
		if ((routeString.baseX >= startLatIdx)
				&& (routeString.baseX <= endLatIdx)
				&& (routeString.baseY >= startLonIdx)
				&& (routeString.baseY <= endLonIdx)) {

			// find fitting layer
			int[] layers;
			if ((layers = findLayer(routeString)) == null)
				return -1;

			if ((routeString.type >= layers[1])
					&& (routeString.type <= layers[2])) {
				// For example, a longitude range of 10 to 12 gives 3 tiles per row. baseX at start
				// + 1 and baseY at start + 2 then give offset + 4 * (3 + 2) = offset + 20.
				int lon_nbrLTiles = (endLonIdx - startLonIdx) + 1;
				// each entry takes 4 bytes
				return offset + 4
						* (((routeString.baseX - startLatIdx) * lon_nbrLTiles)
								+ (routeString.baseY - startLonIdx));
			}
		}
		// nothing found, hence -1
		return -1;
	}

	/**
	 * findLayer returns the layer whose type matches the layer type of the
	 * route string
	 *
	 * @param aRouteString
	 *            : RouteString
	 * @return : array with layer information, or null if none matches
	 */
	public final int[] findLayer(RouteString aRouteString) {
		int mType = aRouteString.routeLayerType;
		// The first layer with a matching type wins.
		for (int i = 0; i < layers.length; i++)
			if (layers[i][0] == mType)
				return layers[i];
		return null;
	}

	public final String toString() {
		return "m_offset: " + offset + " m_startLatIdx " + startLatIdx
				+ " m_endLatIdx " + endLatIdx + " m_startLonIdx "
				+ startLonIdx + " m_endLonIdx " + endLonIdx + " nbr layers "
				+ layerCount;
	}

}
