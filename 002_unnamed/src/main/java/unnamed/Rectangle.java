package unnamed;

/** A rectangle with an <b>x</b> and <b>y</b> origin,
and edges at <b>x + width</b>, <b>y + height</b>.
 *
 */
public final class Rectangle implements Boundable
{
	// edge flags
	private static final int Top = 1;
	/**
	 * The flags are separate bits so alignTo can combine them. getEdge accepts only single flags.
	 */
	private static final int Bottom = 2;
	private static final int Left = 4;
	private static final int Right = 8;
	private static final int Center = 16;

	/** X-coordinate of the rectangle's top-left corner. */
	public int x;
	/** Y-coordinate of the rectangle's top-left corner. */
	public int y;

	/** Width of the rectangle in pixels. This value must be greater than or equal to zero. */
	public int width;
	/** Height of the rectangle in pixels. This value must be greater than or equal to zero. */
	public int height;

	/**
	 * Links this rectangle to the next free one while it sits in the pool.
	 */
	private Rectangle nextFree;

	/** Create an empty rectangle. */
	public Rectangle()
	{}

	/** A new rectangle is created with the given
	bounds. Negative width and height are
	valid inputs.

	@param x origin
	@param y origin
	@param width
	@param height
	 */
	public Rectangle( int x, int y, int width, int height )
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Copy the boundaries of the object to this rectangle. */
	public final void getBounds( Rectangle r )
	{
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
	}

	/** Use the given boundaries to bound the object. */
	public final boolean setBounds( Rectangle r )
	{
		x = r.x;
		y = r.y;
		width = r.width;
		height = r.height;
		return true;
	}

	/**
	 *    Recycle the rectangle for use later.
	 */
	public final void recycle()
	{
		// The rectangle must not be used after recycle and must be recycled once per obtain. A
		// second recycle would hand the same object out twice.
		x = y = width = height = 0;

		//Put this rectangle back in the pool
		if ( pool == null ) { pool = this; nextFree = null; }
		else { nextFree = pool; pool = this; }
	}
	/**
	 * The pool is a static stack without locking, so obtain and recycle belong to one thread.
	 */
	private static Rectangle pool = null;

	/**
	 *    Obtain a <code>Rectangle</code> with the given boundaries,
	 *    reusing a pooled one if available.
	@param x origin
	@param y origin
	@param w
	@param h
	 */
	public static final Rectangle obtain( int x, int y, int w, int h )
	{
		Rectangle m;
		if ( pool == null ) { m = new Rectangle( x, y, w, h ); }
		else
		{
			m = pool;
			m.x = x;
			m.y = y;
			m.width = w;
			m.height = h;
			pool = pool.nextFree;
		}

		return m;
	}

	/**
	 *    Obtain a rectangle holding the bounds of the given <code>Boundable</code>
	 *    object.
	@param o Boundable object
	 */
	public static final Rectangle obtainFrom( Boundable o )
	{
		Rectangle m;
		if ( pool == null ) { m = new Rectangle(); }
		else { m = pool; pool = pool.nextFree; }
		// getBounds sets all four fields, so a pooled rectangle needs no reset.
		o.getBounds( m );
		return m;
	}

	public final String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append( "Bounds " );
		TextFormat.appendHex( b, hashCode() );
		b.append( ": x = " );
		b.append( x );
		b.append( ", y = " );
		b.append( y );
		b.append( ", w = " );
		b.append( width );
		b.append( ", h = " );
		b.append( height );
		return b.toString();
	}

	/**
	 *    Check if the <code>Boundable</code> object has an area.
	 *
	 *    @return true if width > 0 and height > 0
	@param o Boundable object
	 */
	public static final boolean hasArea( Boundable o )
	{
		boolean hasArea;
		Rectangle m = obtainFrom( o );

		// A zero or negative width or height means no area.
		hasArea = ( m.width > 0 && m.height > 0 );
		m.recycle();
		return hasArea;
	}

	/**
	 *    Find the position of the given rectangle edge.
	 *    @param edge One of the following values:
	<pre>1 (top)</pre>
	<pre>2 (bottom)</pre>
	<pre>4 (left)</pre>
	<pre>8 (right)</pre>
	@param o Boundable object
	 */
	public static final int getEdge( Boundable o, int edge )
	{
		int result = 0;
		Rectangle m = obtainFrom( o );

		switch ( edge )
		{
			case Top: { result = m.y; break; }
			case Left: { result = m.x; break; }
			// Right and bottom are inclusive: x 10 with width 5 gives 14, and width 0 gives x - 1.
			case Right: { result = m.x + m.width - 1; break; }
			case Bottom: { result = m.y + m.height - 1; break; }
			// Center and combined flags such as Top | Left throw.
			default: { throw new IllegalArgumentException( "Rectangle Exception!" ); }
		}
		m.recycle();
		return result;
	}

	/**
	 *    Get the width of a <code>Boundable</code> object.
	@param o Boundable object
	 */
	public static final int getWidth( Boundable o )
	{
		int result;
		Rectangle m = obtainFrom( o );
		result = m.width;
		m.recycle();
		return result;
	}

	/**
	 *    Get the height of a <code>Boundable</code> object.
	@param o Boundable object
	 */
	public static final int getHeight( Boundable o )
	{
		int result;
		Rectangle m = obtainFrom( o );
		result = m.height;
		m.recycle();
		return result;
	}

	/**
	Use the bounds of one object to position and bound another.
@param target       New owner of the boundaries.
@param source      Rectangle to be copied.
	 */
	public static final boolean copyBounds( Boundable target, Boundable source )
	{
		boolean result;
		// The temporary is recycled after setBounds, so a target must copy its fields rather than
		// keep it.
		Rectangle m = obtainFrom( source );
		result = target.setBounds( m );
		m.recycle();
		return result;
	}

	/**
	 *    Use the given boundaries to bound the object.
	@param o Boundable object
	 */
	public static final boolean setRect( Boundable o, int x, int y, int w, int h )
	{
		boolean result;
		Rectangle m = obtainFrom( o );
		m.x = x;
		m.y = y;
		m.width = w;
		m.height = h;
		result = o.setBounds( m );
		m.recycle();
		return result;
	}

	/**
	 *    Bound the object with the given width and height values.

@param width The bounding object's width.
@param height The bounding object's height.
	@param o Boundable object
	 */
	public static final boolean setSize( Boundable o, int width, int height )
	{
		Rectangle m;
		boolean result;
		m = obtainFrom( o );
		m.width = width;
		m.height = height;
		result = o.setBounds( m );
		m.recycle();
		return result;
	}

	/**
	 *    Align the boundable object to the given coordinates,
	 *    using an edge flag. The object will be repositioned but
	 *    its size will not change.

	 *    @param edge   Any of the following of edge flags or flag combinations:
	<pre>1 (top)</pre>
	<pre>2 (bottom)</pre>
	<pre>4 (left)</pre>
	<pre>8 (right)</pre>
	<pre>16 (center)</pre>
	 *    @param x Bounding coordinates.
	 *    @param y Bounding coordinates.
	@param o Boundable object
	 */
	public static final boolean alignTo( Boundable o, int edge, int x, int y )
	{
		boolean result;
		Rectangle m = obtainFrom( o );
		// Center sets both axes, then Left/Right and Top/Bottom override per axis, so Center |
		// Left centers only vertically. Right makes x the inclusive right edge: x 100 with width
		// 20 gives 81..100.
		if ( ( edge & Center ) != 0 ) { m.x = x - ( m.width >>> 1 ); m.y = y - ( m.height >>> 1 ); }
		if ( ( edge & Left ) != 0 ) { m.x = x; }
		else
		if ( ( edge & Right ) != 0 ) { m.x = x - m.width + 1; }
		if ( ( edge & Top ) != 0 ) { m.y = y; }
		else
		if ( ( edge & Bottom ) != 0 ) { m.y = y - m.height + 1; }
		result = o.setBounds( m );
		m.recycle();
		return result;
	}

	/**
	 *    Position the object relative to the position
	 *    of another <code>Boundable</code> object using an edge flag.
	@param o1 Boundable object to be positioned.
	@param edge1 One or more edge flags of <b>o1</b>.
	@param o2 Boundable object used as reference.
	@param edge2 One or more edge flags of <b>o2</b>.
	@param dX Horizontal offset (can be positive or negative).
	@param dY Vertical offset (can be positive or negative).
	 *    @return the result of setting the bounds of <b>o1</b>
	 */
	public static final boolean alignRelativeTo( Boundable o1, int edge1, Boundable o2, int edge2, int dX, int dY )
	{
		Rectangle m1 = obtainFrom( o1 );
		// p1 and p2 are the same point. An axis with no flag in edge2 keeps coordinate 0.
		Point p1 = null, p2 = p1 = Point.obtain( 0, 0 );
		int i4 = edge2;

		Boundable o3 = o2;
		Point p3 = p2;

		Rectangle m2 = obtainFrom( o3 );
		if ( ( i4 & Center ) != 0 ) { p3.x = m2.x + ( m2.width >> 1 ); p3.y = m2.y + ( m2.height >> 1 ); }
		if ( ( i4 & Top ) != 0 ) p3.y = m2.y;
		else
		if ( ( i4 & Bottom ) != 0 ) p3.y = m2.y + m2.height - 1;
		if ( ( i4 & Left ) != 0 ) p3.x = m2.x;
		else
		if ( ( i4 & Right ) != 0 ) p3.x = m2.x + m2.width - 1;

		m2.recycle();

		// alignTo works on its own pooled copy and writes the result back into m1, which is still
		// held here.
		alignTo( m1, edge1, p1.x + dX, p1.y + dY );

		boolean result = o1.setBounds( m1 );
		m1.recycle();
		p1.recycle();
		return result;
	}

	/**
	 *    Translate the <code>Boundable</code> object by the ( <b>dX</b>, <b>dY</b>) deltas.
	@param o Boundable object
	 */
	public static final boolean translate( Boundable o, int dX, int dY )
	{
		Rectangle m1 = obtainFrom( o );

		// m2 is the same object as m1.
		Rectangle m2 = m1;
		m1.x = m1.x + dX;
		m2.y = m2.y + dY;

		boolean result = o.setBounds( m2 );
		m2.recycle();

		return result;
	}

	/**
	 *    Compute the intersection of two <code>Boundable</code> objects
	 *    and store it in <b>o1</b>.
	 *    @param o1  Rectangle to clip.
	 *    @param o2  Bounding rectangle.
	 *    @return    The result of setting the bounds of <b>o1</b>.
	 */
	public static final boolean intersect( Boundable o1, Boundable o2 )
	{
		Rectangle m1, m2;
		m1 = obtainFrom( o1 );
		m2 = obtainFrom( o2 );
		// In inclusive form, width and height hold the right and bottom coordinates, so the code
		// keeps the larger left/top and the smaller right/bottom. (0,0,10,10) and (5,5,10,10) give
		// (5,5,5,5). Disjoint (0,0,5,5) and (10,0,5,5) give width -5.
		toInclusive( m1 );
		toInclusive( m2 );
		if ( m1.x < m2.x ) { m1.x = m2.x; }
		if ( m1.y < m2.y ) { m1.y = m2.y; }
		if ( m1.width > m2.width ) { m1.width = m2.width; }
		if ( m1.height > m2.height ) { m1.height = m2.height; }
		toExclusive( m2 );
		toExclusive( m1 );
		boolean result = o1.setBounds( m1 );
		m1.recycle();
		m2.recycle();
		return result;
	}

	/**
	 *    Clip the object if it falls partly or wholly outside
	 *    the area from (0, 0) to (<b>dw</b>, <b>dh</b>).
	@param dw Boundary width.
	@param dh Boundary height.
	 *    @return The result of setting the bounds of <b>o</b>.
	@param o Boundable object
	 */
	public static final boolean clampTo( Boundable o, int dw, int dh )
	{
		Rectangle m1 = obtainFrom( o );
		// The rectangle is clamped to 0..dw-1 and 0..dh-1. (-5, 3, 20, 4) with dw 10 becomes x 0,
		// width 10.
		toInclusive( m1 );
		if ( m1.x < 0 ) { m1.x = 0; }
		if ( m1.y < 0 ) { m1.y = 0; }
		if ( m1.width > dw - 1 ) { m1.width = dw - 1; }
		if ( m1.height > dh - 1 ) { m1.height = dh - 1; }
		toExclusive( m1 );
		boolean result = o.setBounds( m1 );
		m1.recycle();

		return result;
	}

	// turns width and height into the right and bottom edge coordinates
	private static void toInclusive( Rectangle m1 )
	{
		// x 3 with width 4 gives right edge 6.
		m1.width = m1.width + m1.x - 1;
		m1.height = m1.height + m1.y - 1;
	}

	// turns the right and bottom edge coordinates back into width and height
	private static void toExclusive( Rectangle m1 )
	{
		// width = right - x + 1, the inverse of toInclusive.
		m1.width = m1.width - ( m1.x - 1 );
		m1.height = m1.height - ( m1.y - 1 );
	}
}
