package unnamed;

/** A pooled point: obtain one, recycle it when done. */
public final class Point
{
	public int x, y;

	private Point nextFree;
	private static Point pool;

	public static final Point obtain( int x, int y )
	{
		Point p = pool;
		if ( p == null ) p = new Point();
		else pool = p.nextFree;
		p.x = x;
		p.y = y;
		return p;
	}

	public final void recycle()
	{
		nextFree = pool;
		pool = this;
	}
}
