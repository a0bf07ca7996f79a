/*
 * Mutable point that also holds a scale, flags and a timestamp; the constructor sets only x and y.
 */
package unnamed;

public final class SamplePoint {

	public int x;

	public int y;

	public float scale;

	public short flags;

	public long timestamp;

	public SamplePoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
