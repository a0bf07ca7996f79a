/*
 * Reports the whole engine frame, from the origin, as this object's bounds; the bounds cannot be
 * changed.
 */
package unnamed;

final class ScreenBounds implements Boundable
{
	/* Boundable. */
	public final void getBounds(Rectangle bounds)
	{
		bounds.x = 0;
		bounds.y = 0;
		bounds.width = Engine.frame.width;
		bounds.height = Engine.frame.height;
	}
	
	/* Boundable. */
	public final boolean setBounds(Rectangle bounds)
	{
		Rectangle specifiedBounds = Rectangle.obtainFrom(this);
		Rectangle inputBounds = Rectangle.obtainFrom(bounds);

		// Nothing is stored, so a request succeeds only when it already equals the frame's current
		// bounds.
		boolean success = (specifiedBounds.x == inputBounds.x && specifiedBounds.y == inputBounds.y && specifiedBounds.width == inputBounds.width && specifiedBounds.height == inputBounds.height); 
		
		specifiedBounds.recycle();
		inputBounds.recycle();
		
		return success;
	}
}
