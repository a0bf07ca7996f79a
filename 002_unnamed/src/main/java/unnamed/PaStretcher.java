package unnamed;

/**
 * Nine-cell stretchable image. Corners are drawn at bitmap size, and one pixel column
 * (stretchColumn) and one pixel row (stretchRow) fill the extra width and height. Bounds never get
 * smaller than the bitmap.
 */
public final class PaStretcher extends BaseWidget
{
	private int imageId;
	private int stretchColumn;
	private int stretchRow;

	private Rectangle topLeft;
	private Rectangle topMiddle;
	private Rectangle topRight;
	private Rectangle middleLeft;
	private Rectangle middleCenter;
	private Rectangle middleRight;
	private Rectangle bottomLeft;
	private Rectangle bottomMiddle;
	private Rectangle bottomRight;
    
    
    /* Constructor. */
	public PaStretcher()
	{
		this.imageId = Resources.nullItemId;

	    this.topLeft = new Rectangle();
	    this.topMiddle = new Rectangle();
	    this.topRight = new Rectangle();
	    this.middleLeft = new Rectangle();
	    this.middleCenter = new Rectangle();
	    this.middleRight = new Rectangle();
	    this.bottomLeft = new Rectangle();
	    this.bottomMiddle = new Rectangle();
	    this.bottomRight = new Rectangle();
	}
	
	/* BaseWidget. */
	public final void setImage(String info, boolean isLibraryImage, boolean isConstant)
	{
		int stringId = Resources.addTextField(info, true, false);
		int imageId = stringId;
		
		int width = Resources.getBitmap(imageId).width;
		int height = Resources.getBitmap(imageId).height;
		
		// The default stretch point is the bitmap centre: a 31x20 bitmap gives column 15, row 10.
		int stretchColumn = width >> 1;
		int stretchRow = height >> 1;
		
		int stretchInfo[] = new int[2];
		// Two integers in info override the default, but only if both parse and lie within
		// 0..width and 0..height inclusive. Otherwise the centre is kept without notice.
		if (TextFormat.parseInts(info, stretchInfo) == 2 && stretchInfo[0] >= 0 && stretchInfo[0] <= width && stretchInfo[1] >= 0 && stretchInfo[1] <= height)
		{
			stretchColumn = stretchInfo[0];
			stretchRow = stretchInfo[1];
		}
		
		this.stretchColumn = stretchColumn;
		this.stretchRow = stretchRow;
		this.imageId = imageId;
		
		if (this.imageId != Resources.nullItemId)
		{
			Bitmap bitmap = Resources.getBitmap(this.imageId);
			
			// setImage only grows the bounds to the bitmap size; it never shrinks them.
			if (this.bounds.width < bitmap.width) this.bounds.width = bitmap.width;
			if (this.bounds.height < bitmap.height) this.bounds.height = bitmap.height;
		}
		else
		{
			this.bounds.height = this.bounds.width = 0;
		}
		
		this.layoutCells();
	}

	/* Boundable. */
    public final boolean setBounds(Rectangle bounds)
    {
    	// Position is always taken. Size is raised to the bitmap size when the request is smaller.
    	this.bounds.x = bounds.x;
    	this.bounds.y = bounds.y;
    	
    	if (this.imageId != Resources.nullItemId)
    	{
    		Bitmap bitmap = Resources.getBitmap(this.imageId);
    		
    		if (bounds.width >= bitmap.width) this.bounds.width = bounds.width;
    		else this.bounds.width = bitmap.width;
    		
    		if (bounds.height >= bitmap.height) this.bounds.height = bounds.height;
    		else this.bounds.height = bitmap.height;
    	}
    	else
    	{
    		this.bounds.height = this.bounds.width = 0;
    	}
    	
    	this.layoutCells();
    	
    	/* True if the requested size was applied. */
    	return (bounds.width == this.bounds.width && bounds.height == this.bounds.height);
    }


    /* Lays out the nine cells of the stretched image within the bounds. */
	private void layoutCells()
	{
		// With no image the cells keep whatever layout they last had.
		if (this.imageId == Resources.nullItemId) return;
			
			
		Bitmap bitmap = Resources.getBitmap(this.imageId);
		int stretchableWidth = bitmap.width;
		int stretchableHeight = bitmap.height;

		/* The stretchable sections of the image's outline. */
		int StretchSectionX = this.stretchColumn;
		// rightSectionWidth is the width of the middle column and _LeftSectionWidth that of the
		// right column. Bitmap 20x10, stretch point (8, 4), bounds 50x30 gives columns 8 + 31 + 11
		// = 50 and rows 4 + 21 + 5 = 30.
		int rightSectionWidth = this.bounds.width - stretchableWidth + 1;
		int _LeftSectionWidth = stretchableWidth - this.stretchColumn - 1;
		int TopSectionHeight = this.stretchRow;
		int middleSectionHeight = this.bounds.height - stretchableHeight + 1;
		int bottomSectionHeight = stretchableHeight - this.stretchRow - 1;
        
        
		/* Set the individual stretchable cells of the bounds. */
		Rectangle.setRect(this.topLeft, 0, 0, StretchSectionX, TopSectionHeight);
		Rectangle.setRect(this.topMiddle, 0, 0, rightSectionWidth, TopSectionHeight);
		Rectangle.setRect(this.topRight, 0, 0, _LeftSectionWidth, TopSectionHeight);
		Rectangle.setRect(this.middleLeft, 0, 0, StretchSectionX, middleSectionHeight);
		Rectangle.setRect(this.middleCenter, 0, 0, rightSectionWidth, middleSectionHeight);
		Rectangle.setRect(this.middleRight, 0, 0, _LeftSectionWidth, middleSectionHeight);
		Rectangle.setRect(this.bottomLeft, 0, 0, StretchSectionX, bottomSectionHeight);
		Rectangle.setRect(this.bottomMiddle, 0, 0, rightSectionWidth, bottomSectionHeight);
		Rectangle.setRect(this.bottomRight, 0, 0, _LeftSectionWidth, bottomSectionHeight);


		/* Shift each cell relative to the left, top, right and bottom of the widget image (5 left top, 9 right top, 6 left bottom, 10 right bottom). */
		Rectangle.alignRelativeTo(this.topLeft, 5, this.bounds, 5, 0, 0);
		// Middle-column cells are offset from the left edge by the left column's width.
		// Right-column cells are anchored to the right edge.
		Rectangle.alignRelativeTo(this.topMiddle, 5, this.bounds, 5, StretchSectionX, 0);
		Rectangle.alignRelativeTo(this.topRight, 9, this.bounds, 9, 0, 0);
		Rectangle.alignRelativeTo(this.middleLeft, 5, this.bounds, 5, 0, TopSectionHeight);
		Rectangle.alignRelativeTo(this.middleCenter, 5, this.bounds, 5, StretchSectionX, TopSectionHeight);
		Rectangle.alignRelativeTo(this.middleRight, 9, this.bounds, 9, 0, TopSectionHeight);
		// The bottom row is anchored to the bottom edge, so it needs no vertical offset.
		Rectangle.alignRelativeTo(this.bottomLeft, 6, this.bounds, 6, 0, 0);
		Rectangle.alignRelativeTo(this.bottomMiddle, 6, this.bounds, 6, StretchSectionX, 0);
		Rectangle.alignRelativeTo(this.bottomRight, 10, this.bounds, 10, 0, 0);
	}
    

    /* BaseWidget. */
	public final void paint(Bitmap target, int originX, int originY, Boundable clip, PixProps pixProps)
	{
		/* No bitmap is assigned to this widget. */
		if (this.imageId == Resources.nullItemId)
		{
			/* Return and ignore. */
			return;
		}
		
		/* Check whether the clipping area intersects the area of this widget. */
		Rectangle boundsRectangle = Rectangle.obtainFrom(this.bounds);
		Rectangle clipRect = Rectangle.obtainFrom(clip);
		clip.getBounds(clipRect);
		int boundsAreaOccluded = 0;
			
		// The comparisons are strict, so a clip that only touches an edge still counts as
		// intersecting. The hasArea checks below then skip the empty cells.
		if (clipRect.x > boundsRectangle.x + boundsRectangle.width || clipRect.y > boundsRectangle.y + boundsRectangle.height || clipRect.x + clipRect.width < boundsRectangle.x || clipRect.y + clipRect.height < boundsRectangle.y) boundsAreaOccluded = 0;
		else boundsAreaOccluded = 1;
			
		// Pooled rectangles go back before the early return below.
		boundsRectangle.recycle();
		clipRect.recycle();
			
		/* If the clipping region does not intersect this widget.. */
		if (boundsAreaOccluded == 0)
		{
			/* Return and ignore. */
			return;
		}
		
		/* Lay out the stretchable cells. */
		this.layoutCells();
			
		/* Resource bitmap image. */
		Bitmap bitmap = Resources.getBitmap(this.imageId);
		
		/* A temporary rectangle instance used for correct image and clip area intersection. */
		Rectangle tempRect = Rectangle.obtain(0, 0, 1, 1);
		
		/* Blending is used here. */
		PixProps tempPixProps = PixProps.obtain();
		tempPixProps.blend(null, null);
			

		/* Fill the centre cell with the colour of the stretch pixel. */
		Rectangle.copyBounds(tempRect, this.middleCenter);
		// The centre is one flat colour taken from the stretch pixel, not bitmap content, so the
		// bitmap's interior is assumed uniform.
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			/* Color to be tiled. */
			int rgb = bitmap.getPixel(stretchColumn, stretchRow);
		
			/* Where to draw the tiled region. */
			int x = tempRect.x;
			int y = tempRect.y;
			int width = tempRect.width;
			int height = tempRect.height;
				
			target.blendRect(Bitmap.applyColorTransform(rgb, tempPixProps), x, y, width, height);
			
			/* If the centre cell covers the whole clipping area, nothing else needs painting. */
			Rectangle cellRect = Rectangle.obtainFrom(this.middleCenter);
			Rectangle clipBounds = Rectangle.obtainFrom(clip);
			// If the centre cell covers the whole clip, every other cell lies outside it. Both
			// pooled objects must still be recycled before returning.
			boolean occludesBounds = (cellRect.x <= clipBounds.x && cellRect.y <= clipBounds.y && cellRect.x + cellRect.width >= clipBounds.x + clipBounds.width && cellRect.y + cellRect.height >= clipBounds.y + clipBounds.height);
			cellRect.recycle();
			clipBounds.recycle();
			
			if (occludesBounds == true)
			{
				this.layoutCells();
				
				/* Recycle the temporary PixProps instance and rectangle. */
				tempPixProps.recycle();
				tempRect.recycle();
				
				/* Return from this method, job has been completed. */
				return;
			}
		}

		/* Top left corner. */
		Rectangle.copyBounds(tempRect, this.topLeft);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			Blitter.blendClipped(target, bitmap, this.topLeft.x, this.topLeft.y, tempRect, tempPixProps);
		}

		/* Top right corner. */
		Rectangle.copyBounds(tempRect, this.topRight);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			// The right column's pixels start at bitmap column stretchColumn + 1. Shifting the
			// bitmap left by that amount puts the column on the cell's left edge: cell x 58 and
			// column 8 place the bitmap at 49.
			Blitter.blendClipped(target, bitmap, this.topRight.x - this.stretchColumn - 1, this.topRight.y, tempRect, tempPixProps);
		}

		/* Bottom left corner. */
		Rectangle.copyBounds(tempRect, this.bottomLeft);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			// Same shift vertically: bitmap row stretchRow + 1 lands on the cell's top edge.
			Blitter.blendClipped(target, bitmap, this.bottomLeft.x, this.bottomLeft.y - this.stretchRow - 1, tempRect, tempPixProps);
		}

		/* Bottom right corner. */
		Rectangle.copyBounds(tempRect, this.bottomRight);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			Blitter.blendClipped(target, bitmap, this.bottomRight.x - this.stretchColumn - 1, this.bottomRight.y - this.stretchRow - 1, tempRect, tempPixProps);
		}

		/* Top edge, stretched horizontally. */
		Rectangle.copyBounds(tempRect, this.topMiddle);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			// The source is stretchColumn on row 0 for the top edge, and row stretchRow + 1 for
			// the bottom edge below.
			Blitter.blendStrip(target, bitmap, this.stretchColumn, 0, true, this.topMiddle, tempRect, tempPixProps);
		}

		/* Bottom edge, stretched horizontally. */
		Rectangle.copyBounds(tempRect, this.bottomMiddle);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			Blitter.blendStrip(target, bitmap, this.stretchColumn, this.stretchRow + 1, true, this.bottomMiddle, tempRect, tempPixProps);
		}

		/* Left edge, stretched vertically. */
		Rectangle.copyBounds(tempRect, this.middleLeft);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			Blitter.blendStrip(target, bitmap, 0, this.stretchRow, false, this.middleLeft, tempRect, tempPixProps);
		}

		/* Right edge, stretched vertically. */
		Rectangle.copyBounds(tempRect, this.middleRight);
		Rectangle.intersect(tempRect, clip);
		if (Rectangle.hasArea(tempRect) == true)
		{
			Blitter.blendStrip(target, bitmap, this.stretchColumn + 1, this.stretchRow, false, this.middleRight, tempRect, tempPixProps);
		}
			
			
		this.layoutCells();
		
		/* Recycle the rectangle instance. */
		tempRect.recycle();
		
		/* Recycle the temporary PixProps instance. */
		tempPixProps.recycle();
	}

	/* */
    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("PaStretcher ");
		TextFormat.appendHex(buffer, this.hashCode());
        buffer.append(": ");
        buffer.append(Resources.getBitmap(this.imageId).toString());
        buffer.append(", stretchColumn = ");
        buffer.append(this.stretchColumn);
        buffer.append(", stretchRow = ");
        buffer.append(this.stretchRow);
        buffer.append(", ");
        buffer.append(this.bounds.toString());
        
        return buffer.toString();
    }
}
