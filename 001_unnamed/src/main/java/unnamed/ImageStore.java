/*
 * Declares storage for clearing a region, reading an image from a stream, and named byte arrays.
 */
package unnamed;

import java.io.InputStream;

public interface ImageStore
{
	public abstract void clearRegion(Vector2 clippable);

	public abstract Bitmap readImage(InputStream inputstream);

	public abstract void writeBytes(String s, byte abyte0[]);

	public abstract byte[] readBytes(String s);
}
