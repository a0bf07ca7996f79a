package unnamed;

/**
 * A region of the frame that the host shows on the screen (ImageStore.clearRegion): the
 * bounds of a Boundable, clipped to the screen.
 */
public final class Vector2
{
	Boundable bounds;

	/** Copies the region, clipped to the screen, to the rectangle. */
	public final void clipTo( Rect r )
	{
		Rectangle m = Rectangle.obtainFrom( bounds );
		Rectangle.intersect( m, Engine.screen );
		r.x = m.x;
		r.y = m.y;
		r.width = m.width > 0 ? m.width : 0;
		r.height = m.height > 0 ? m.height : 0;
		m.recycle();
	}
}
