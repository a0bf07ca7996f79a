/*
 * Reads a byte-aligned, 16-bit count followed by that many TileFeature records into args, which
 * getArg then serves by position.
 */
package unnamed;

public final class ArgList {

	public TileFeature[] args;

	public final void read(final BitBuffer src) {
		src.alignToByte();
		// The char cast treats the count as unsigned, so it ranges from 0 to 65535.
		final int count = (char)src.readChar();
		this.args = new TileFeature[count];
		for (int i = 0; i < count; ++i) {
			final TileFeature feature = TileFeature.load(src);
			this.args[i] = feature;
		}
	}

	public final TileFeature getArg(final int index) {
		// Only indexes at or past the end are caught; a negative index still throws
		// ArrayIndexOutOfBoundsException.
		if (index < this.args.length) {
			return this.args[index];
		}
		System.out.println("fel i getArg i TileArgContainer");
		return null;
	}
}
