/*
 * Decodes a delta-coded polyline from a BitBuffer into interleaved x, y ints plus a bounding box.
 * When a previous polyline is given, its last vertex offsets the first point, so this polyline
 * continues from it. A cacheable decode also stores a copy, sharing the same point list, in the
 * cache.
 */
package unnamed;

public final class PolylineDecoder extends TileFeature {

	public IntVector points;// x, y
	private int offsetX;
	private int offsetY;
	private int capacity;
	public int minX;
	public int maxX;
	public int minY;
	public int maxY;

	public PolylineDecoder() {
	}

	private PolylineDecoder(IntVector points, int capacity, int maxX,
			int minX, int maxY, int minY) {
		this.points = points;
		this.capacity = capacity;
		this.maxX = maxX;
		this.minX = minX;
		this.maxY = maxY;
		this.minY = minY;
	}

	public final int getArgType() {
		return 2;
	}

	/**
	 * capacity equals the number of ints added, so capacity - 2 and capacity - 1 index the last
	 * vertex.
	 */
	private int getLastX() {
		return points.get(capacity - 2);
	}

	private int getLastY() {
		return points.get(capacity - 1);
	}

	public final boolean readFields(int version, BitBuffer data,
			TreeNode cache, TileFeature lastArg, boolean cacheable) {
		int x, nx, nvertex, y, ny, x_len, y_len;

		if (lastArg != null) {
			offsetX = ((PolylineDecoder) lastArg).getLastX();
			offsetY = ((PolylineDecoder) lastArg).getLastY();

		} else {
			offsetX = 0;
			offsetY = 0;
		}

		// The count's bit width comes from the first four bits; a zero count returns before points
		// or bounds change.
		nvertex = data.readBits(data.readBits(4));

		if (nvertex == 0) return true;

		int bpp = data.readBits(4);

		x = data.readSignedBits(bpp);
		y = data.readSignedBits(bpp);

		x_len = data.readBits(4);
		y_len = data.readBits(4);

		capacity = nvertex << 1;
		points = new IntVector(capacity);
		x = x + offsetX;
		y = y + offsetY;

		points.add(x);
		points.add(y);

		maxY = minY = y;
		maxX = minX = x;

		for (int v = 1; v < nvertex; v++) {
			// Each later vertex adds signed deltas: a first point (10, 5) with deltas (3, -2)
			// gives (13, 3).
			x = nx = data.readSignedBits(x_len) + x;
			y = ny = data.readSignedBits(y_len) + y;

			if (nx > maxX) maxX = nx;
			else if (nx < minX) minX = nx;

			if (ny > maxY) maxY = ny;
			else if (ny < minY) minY = ny;

			points.add(nx);
			points.add(ny);

		}

		if (cacheable) {
			PolylineDecoder cached = new PolylineDecoder(points, capacity,
					maxX, minX, maxY, minY);
			cache.addChild(cached);
		}
		return true;
	}
}
