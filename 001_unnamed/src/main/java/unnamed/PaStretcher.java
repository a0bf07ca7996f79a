package unnamed;

/**
 * Draws a preset bitmap stretched to the size of its box. The source bitmap
 * is split at one stretch column and one stretch row into nine cells: the
 * corners are copied as they are, the edges are repeated along the stretch
 * column or row, and the center is filled with the color of the pixel at the
 * stretch column and row.
 *
 * Only the portions inside the clip passed to draw() are drawn.
 */
public final class PaStretcher extends BoxedItem {

	/**
	 * Stretch column and row are pixel indices into the preset bitmap; the center color is read at
	 * that pixel, so both must lie inside it.
	 */
	private int stretchColumn;

	private int stretchRow;

	private int preset = ResourceTable.NONE;

	// All the screen areas used to calculate

	private Rect topLeft = new Rect();
	
	private Rect topMid = new Rect();

	private Rect topRight = new Rect();

	private Rect midLeft = new Rect();
 
	private Rect center = new Rect();

	private Rect midRight = new Rect();

	private Rect bottomLeft = new Rect();
	 
	private Rect bottomMid = new Rect();

	private Rect bottomRight = new Rect();



	// constructors ------------------------------------------------------
	
	/**
	 * Creates a stretcher without a preset.
	 */
	public PaStretcher() { }

	/**
	 * @param stretchColumn determines the single source column that will be
	 * 						scaled to fit the stretcher's destination width.
	 * @param stretchRow determines the single source row that will be
	 * 						scaled to fit the stretcher's destination height.
	 */
	public PaStretcher(int preset, int stretchColumn, int stretchRow) {
		setPreset(preset, stretchColumn, stretchRow);
	}
	
	/**
	 * Create preset + custom size stretcher.
	 *
	 * @param preset the bitmap preset to be rendered.
	 * @param stretchColumn determines the single source column that will be
	 * 						scaled to fit the stretcher's destination width.
	 * @param stretchRow determines the single source row that will be
	 * 						scaled to fit the stretcher's destination height.
	 * @param width initial width
	 * @param height initial height
	 */
	public PaStretcher(int preset, int stretchColumn, int stretchRow,
					   int width, int height) 
	{
		setPreset(preset, stretchColumn, stretchRow);
		Rect.setSize(this, width, height);
	}

	/**
	 * Causes the layout to be (re-)calculated.
	 */
	private void setPreset(int preset, int stretchColumn, int stretchRow) {
		this.stretchColumn = stretchColumn;
		this.stretchRow = stretchRow;
		this.preset = preset;
		
		// With a preset the box may grow here but never shrinks below its earlier size; without
		// one it collapses to zero.
		if(preset != ResourceTable.NONE) {
			// box must be at least as large as the preset bitmap
			Bitmap b = ResourceTable.getBitmap(preset);
			if(box.width < b.width) box.width = b.width;
			if(box.height < b.height) box.height = b.height;
		}
		else {
			// no item setting
			box.width = box.height = 0;
		}

		// cells need to be re-calculated
		layoutCells();
	}

	public final void flush() {
		// don't do anything
	}

	/**
	 * The stretcher's size is adjusted to match the best fit.
	 */
	public final boolean fitBounds(Rect rect) {
		// Each dimension is raised to at least the preset size, so the result is false whenever
		// the rect is smaller than the preset bitmap, or non-empty without a preset.
		boolean result;
		box.x = rect.x;
		box.y = rect.y;

		if(preset != ResourceTable.NONE) {
			// box must be at least as large as the preset bitmap
			Bitmap b = ResourceTable.getBitmap(preset);
			if(rect.width >= b.width) box.width = rect.width;
			else box.width = b.width;			
			if(rect.height >= b.height) box.height = rect.height;
			else box.height = b.height;
		}
		else {
			// no item setting
			box.height = 0;
			box.width = 0;
		}

		// cells need to be re-calculated
		layoutCells();
		result = rect.width == box.width && rect.height == box.height;

		return result;
	}

	/**
	 * If the source bitmap or the widget's dimensions change, the screen
	 * cells that will fit source parts into must be re-calculated.
	 */
	private void layoutCells() {
		if(preset == ResourceTable.NONE) {
			// no item bitmap assigned, so don't draw anything
			return;
		}

		Bitmap source = ResourceTable.getBitmap(preset);

		// setup the 9 source cells
		
		// number of pixels in "x" and "y" direction, before stretch().
		int presetX = source.width, 
			presetY = source.height;

		// Example for widths: preset 9 wide, stretch column 4 and box 20 wide give left 4, middle
		// 20 - 9 + 1 = 12, right 9 - 4 - 1 = 4; 4 + 12 + 4 = 20. Heights follow the same rule.
		int column = stretchColumn,
			row = stretchRow;

		// calculate dimensions for middle dimensions (horizontal, vertical)
		int width = box.width - presetX + 1,
			restWidth = presetX - column - 1,
			height = box.height - presetY + 1,
			restHeight = presetY - row - 1;
			
		// init screen sub-areas
		Rect.setBounds(topLeft, 0, 0, column, row);
		Rect.setBounds(topMid, 0, 0, width, row);
		Rect.setBounds(topRight, 0, 0, restWidth, row);

		Rect.setBounds(midLeft, 0, 0, column, height);
		Rect.setBounds(center, 0, 0, width, height);
		Rect.setBounds(midRight, 0, 0, restWidth, height);

		Rect.setBounds(bottomLeft, 0, 0, column, restHeight); 
		Rect.setBounds(bottomMid, 0, 0, width, restHeight);
		Rect.setBounds(bottomRight, 0, 0, restWidth, restHeight);

		// position the cells inside the box; anchor flags: 5 top left,
		// 9 top right, 6 bottom left, 10 bottom right
		Rect.alignToBounds(topLeft, 5, 
				box, 5, 0, 0);
		// Middle cells start right of the left column, and middle rows below the top row.
		Rect.alignToBounds(topMid, 5, 
				box, 5, column, 0);
		Rect.alignToBounds(topRight, 9, 
				box, 9, 0, 0);


		Rect.alignToBounds(midLeft, 
				5, 
				box, 
				5, 0, row);
		Rect.alignToBounds(center, 
				5, 
				box, 
				5, column, row);
		Rect.alignToBounds(midRight, 
				9, 
				box, 
				9, 0, row);

		Rect.alignToBounds(bottomLeft, 
				6, 
				box, 
				6, 0, 0);
		Rect.alignToBounds(bottomMid, 
				6, 
				box, 
				6, column, 0);
		Rect.alignToBounds(bottomRight, 
				10, 
				box, 
				10, 0, 0);
	}

	public final void draw(Bitmap dest, int x, int y, Clippable clip,
							PixProps style) 
	{
		if(preset == ResourceTable.NONE) {
			// no item bitmap assigned, so don't draw anything
			return;
		}

		// the box is moved by the offset while drawing
		box.x += x;
		box.y += y;

		// only draw item if it is visible
		if(!Rect.intersects(box, clip)) {
			box.x -= x;
			box.y -= y;
			return;
		}

		// recalculate cells for the moved box
		layoutCells();

		Bitmap source = ResourceTable.getBitmap(preset);

		// init paint parameters
		Rect area = Rect.obtainEmpty();
		// Both pooled objects are released on each return path below.
		PixProps ps = PixProps.obtain();
		ps.setCombined(null, style);

		// --- center : fill the visible part of the center area with the
		// color of the stretch pixel using drawTinted() in Bitmap.
		
		// clip center to center area and check whether there was something left	
		Rect.copyBounds(area, center);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			// The whole center gets a single color, that of the stretch pixel.
			dest.drawTinted(
					source.getPixel(stretchColumn, stretchRow),
					area.x, area.y,
					area.width, area.height, ps);

			// A clip lying entirely inside the center hides every other cell.
			if(Rect.contains(center, clip)) {
				// nothing outside the center is visible, return
				box.x -= x;
				box.y -= y;
				layoutCells();
				ps.release();
				area.recycle();
				return;
			}
		}

		// draw the top left corner in visible area
		Rect.copyBounds(area, topLeft);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			Painter.paint(dest, source, topLeft.x, topLeft.y, area, ps);
		}

		// draw the top right corner in visible area
		Rect.copyBounds(area, topRight);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			// Shifting the source left by stretchColumn + 1 puts source column stretchColumn + 1
			// at the cell's left edge. Example: stretchColumn 4 and cell x 16 place the source at
			// 11. The area limits painting to the corner.
			Painter.paint(dest, source, 
					topRight.x - stretchColumn - 1, topRight.y, area, ps);
		}

		// draw the bottom left corner in visible area
		Rect.copyBounds(area, bottomLeft);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			// Same shift as for the right corners, applied vertically with stretchRow + 1.
			Painter.paint(dest, source, 
					bottomLeft.x, 
					bottomLeft.y - stretchRow - 1, area, ps);
		}

		// draw the bottom right corner in visible area
		Rect.copyBounds(area, bottomRight);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			Painter.paint(dest, source, 
					bottomRight.x - stretchColumn - 1, 
					bottomRight.y - stretchRow - 1, area, ps);
		}

		// draw in-between cells (not surrounded by corners) of the first row
		Rect.copyBounds(area, topMid);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			// The top edge is taken from the stretch column starting at source row 0; the bottom
			// edge uses the rows below the stretch row.
			Painter.paint(dest, source, stretchColumn, 0, true, topMid, area, ps);
		}

		// draw in-between cells (not surrounded by corners) of the last row
		Rect.copyBounds(area, bottomMid);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			Painter.paint(dest, source, 
					stretchColumn, stretchRow + 1, 
					true, bottomMid, area, ps);
		}

		// draw in-between cells (not surrounded by corners) of the left column
		Rect.copyBounds(area, midLeft);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			Painter.paint(dest, source, 0, stretchRow, false, midLeft, area, ps);
		}

		// draw in-between cells (not surrounded by corners) of the right column
		Rect.copyBounds(area, midRight);
		Rect.intersect(area, clip);
		if(Rect.hasArea(area)) {
			Painter.paint(dest, source, 
					stretchColumn + 1, stretchRow, false, midRight, area, ps);
		}

		box.x -= x;
		box.y -= y;
		layoutCells();
		area.recycle();
		ps.release();
	}

	public final int getPreset() {
		return preset;
	}

	public final String toString() {
		StringBuffer b = new StringBuffer();
		b.append("PaStretcher ");
		BufferFormatter.appendHex(b, hashCode());
		b.append(": ");
		Bitmap bitmap = ResourceTable.getBitmap(preset);
		b.append(bitmap.toString());
		b.append(", stretchColumn = "+stretchColumn);
		b.append(", stretchRow = "+stretchRow);
		b.append(", "+box.toString());
		return b.toString();
	}

}
