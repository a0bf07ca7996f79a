package unnamed;

/**
 *    Widget that draws a Bitmap image from the resource table.
 */

public final class PaintImage extends BaseWidget
{
	/** Image index of the <code>Bitmap</code> image.
	*/
	private int imageIndex;

	public final void setLabel( String imageName, boolean cache, boolean premul )
	{
		int newIndex = Resources.addTextField( imageName, true, premul );
		int usedWidth, usedHeight;
		int x = bounds.x, y = bounds.y;
		usedWidth = usedHeight = 0;
		imageIndex = newIndex;
		if ( imageIndex != Resources.nullItemId )
		{
			usedWidth = Resources.getBitmap( imageIndex ).width;
			usedHeight = Resources.getBitmap( imageIndex ).height;
		}
		bounds.width = usedWidth;
		bounds.height = usedHeight;
		bounds.x = x; bounds.y = y;

		//Read the new location of the image from the file name (optional)
		int[] pos = new int[8];
		int count;
		if ( ( count = TextFormat.parseInts( imageName, pos ) ) == 4 && pos[2] == bounds.width && pos[3] == bounds.height )
		{ setPosition( pos[ 0 ], pos[ 1 ] ); }
		else
		if ( count == 5 )
		{
			if ( pos[3] == bounds.width && pos[4] == bounds.height )
			{
				setPosition( pos[ 1 ], pos[ 2 ] );
			}
		}
	}

	/** Returns the index of this image in the resource table. */
	public final int getImageIndex()
	{
		return imageIndex;
	}

	/** Sets the (x, y) location of this paintable. Private method.
	@param x location on the X-axis
	@param y location on the Y-axis
	 */
	private void setPosition( int x, int y )
	{
		bounds.x = x;
		bounds.y = y;
	}

	/**
	 *    Moves the image to the position of <b>m1</b>.
	 *    @param m1 New bounds.
	 *    @return true if the size of <b>m1</b> equals the image size.
	 */
	public final boolean setBounds( Rectangle m1 )
	{
		// the image size cannot be changed
		bounds.x = m1.x;
		bounds.y = m1.y;
		return ( ( m1.width == bounds.width && m1.height == bounds.height ) );
	}

	/**
	Draws the paintable at its bounds.
	@param target The <code>Bitmap</code> target.
	@param x Horizontal position (not used).
	@param y Vertical position (not used).
	@param clip The bounds of the rectangle to be repainted.
	@param props The shader structure.
	 */
	public final void paint( Bitmap target, int x, int y, Boundable clip, PixProps props )
	{
		//no image to paint
		if ( imageIndex == Resources.nullItemId ) { return; }

		PixProps prop = PixProps.obtain();
		prop.blend( null, props );

		Blitter.blendClipped( target, Resources.getBitmap( imageIndex ), bounds.x, bounds.y, clip, prop );
		prop.recycle();
	}

	public final String toString()
	{
		StringBuffer b = new StringBuffer();
		b.append( "PaImage " );
		TextFormat.appendHex( b, hashCode() );
		b.append( ": " );
		b.append( Resources.getBitmap( imageIndex ).toString() );
		b.append( ", " );
		b.append( bounds.toString() );
		return b.toString();
	}
}
