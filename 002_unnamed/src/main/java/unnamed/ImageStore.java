package unnamed;

import java.io.InputStream;

/**
 * The host of the engine (the Me MIDlet): it shows regions of the frame on the screen and
 * decodes images.
 */
public interface ImageStore
{
	/** Shows the region of the frame on the screen; null: the whole frame. */
	public void clearRegion( Vector2 region );

	/** Decodes the image (PNG) read from the stream; null if it can't. */
	public Bitmap readImage( InputStream stream );
}
