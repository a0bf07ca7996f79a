package unnamed;

/** Something drawn within its bounds: PaintImage and PaStretcher. */
public abstract class BaseWidget implements Boundable
{
	protected Rectangle bounds = new Rectangle();

	/* Boundable. */
	public void getBounds( Rectangle r )
	{
		bounds.getBounds( r );
	}

	/** Draws the widget on the target, within the clip, changing its pixels as the properties say. */
	public abstract void paint( Bitmap target, int x, int y, Boundable clip, PixProps props );
}
