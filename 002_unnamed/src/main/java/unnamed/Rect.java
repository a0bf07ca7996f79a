package unnamed;

/**
 * The host's rectangle: the part of the screen it repaints.
 */
public final class Rect
{
	public int x, y, width, height;

	/** Bounds the object with the rectangle (x, y, w, h). */
	public static final boolean setBounds( Boundable o, int x, int y, int w, int h )
	{
		return Rectangle.setRect( o, x, y, w, h );
	}
}
