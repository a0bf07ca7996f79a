/*
 * Warps a source bitmap through a deformable mesh of vertices, each holding a source-image
 * position packed as x in the low 16 bits and y in the high 16 bits, both with 5 fractional bits.
 * init lays out a regular lattice over the source. The two transform methods walk every cell,
 * interpolate its four corners for each pixel of a cellSize-square destination block and read the
 * source at that point, a backward mapping. buildMasks or setMasks must run before displace, drag
 * or smooth, which weight per-vertex edits by a brush mask, read grid, write grid0 and swap the
 * two. The remaining methods copy, compare, rescale, resample and blend packed grids.
 */
package unnamed;

public final class MeshWarp
{
	/**
	 * Live vertex array, row-major with index x + y * cols; transforms read it and brush edits
	 * replace it by swapping with grid0.
	 */
	private int grid[];
	/**
	 * Scratch buffer; each brush pass first copies grid into it so vertices outside the brush
	 * window keep their values, then writes edited vertices here while neighbours are still read
	 * from the unmodified grid.
	 */
	private int grid0[];
	protected int cols, rows; // grid dimensions
	private int width, height; // source image dimensions
	/**
	 * Set to (width-2) and (height-2) in 1/32 pixel; displace and displaceSegment clamp new vertex
	 * positions to 0 through these.
	 */
	private int maxx, maxy; // largest grid coordinates
	private int shift; // log2 of cellSize
	/**
	 * Power of two, so shift and masking with cellSize-1 can split a pixel position into a cell
	 * index and an offset inside the cell.
	 */
	protected int cellSize;
	private int offx, offy; // display offset
	/**
	 * Indexed [offsetX + offsetY * cellSize][maskX + maskY * maskSize]: one square weight table
	 * per sub-cell position, entries read as unsigned 0..255.
	 */
	private byte masks[][]; // brush masks
	private int maskSize;

	/**
	 * Must run before any other method: sets sizes, allocates both vertex buffers and fills grid
	 * through resetGrid; iw and ih are the source size, gc and gr the vertex counts.
	 */
	public final void init(int iw, int ih, int gc, int gr, int spacing)
	{
		int sp2 = spacing;

		// check if power of two
		if ((sp2 & (sp2 - 1)) != 0)
		{
			throw new IllegalArgumentException();
		}

		cellSize = spacing;
		// Smallest shift, starting at 1, with 1 << shift >= cellSize; spacing 4 gives shift 2.
		shift = 1;
		while ((1 << shift) < cellSize) shift++;
		width = iw;
		height = ih;
		cols = gc;
		rows = gr;
		grid = new int[cols * rows];
		grid0 = new int[cols * rows];
		resetGrid();
	}

	public final void setOffset(int x, int y)
	{
		offx = x;
		offy = y;
	}

	/**
	 * Nearest-neighbour warp of (cols-1)*cellSize by (rows-1)*cellSize pixels into dst from the
	 * display offset, so dst must be that large past offx, offy. The do-while handles one cell row
	 * before testing, so rows must be at least 2.
	 */
	public final void transformInto(Bitmap src, Bitmap dst)
	{
		final int dw = dst.width;
		final int sw = src.width;
		final int[] spix = src.pixels;
		final int[] dpix = dst.pixels;

		// fixed-point shift of the weighted source coordinates
		int quality = (shift << 1) + 5;
		// Each pixel's corner weights sum to cellSize squared and coordinates carry 5 fractional
		// bits, so cellSize 4 gives quality 9; rounding 256 makes the shift round to nearest.
		final int rounding = 1 << (quality - 1);

		int q, qp, qpk, ux, uy, lx, ly, rx, ry, dx, dy, p, pk, sx, sy, sp;
		int lim, gi = 0, gin = (rows - 1) * cols, di = offx + offy * dw;

		do
		{
			lim = gi + cols - 1;
			while (gi < lim)
			{
				// Corners: u top-left, l top-right, r bottom-left, d bottom-right.
				p = grid[gi];
				ux = p & 0xffff;
				uy = p >>> 16;
				p = grid[gi + 1];
				lx = p & 0xffff;
				ly = p >>> 16;
				p = grid[gi + cols];
				rx = p & 0xffff;
				ry = p >>> 16;
				p = grid[gi + 1 + cols];
				dx = p & 0xffff;
				dy = p >>> 16;
				gi++;

				qp = 0; // y
				// q and qp weight the top and bottom corners, pk and qpk the left and right; each
				// pair sums to cellSize, so the first pixel maps exactly onto the top-left corner.
				for (q = cellSize; q != 0; q--)
				{
					qpk = 0; // x
					pk = cellSize;
					while (pk != 0)
					{
						// weight the source coordinates
						sx = (ux * pk + lx * qpk) * q + (rx * pk + dx * qpk) * qp + rounding;
						sx >>>= quality;
						sy = (uy * pk + ly * qpk) * q + (ry * pk + dy * qpk) * qp + rounding;
						sy >>>= quality;
						sp = sx + sy * sw;

						dpix[di++] = spix[sp];
						pk--;
						qpk++;
					}
					di += dw - cellSize;
					qp++;
				}
				// di has moved down cellSize lines; this returns it to the block's top line, one
				// block to the right.
				di += -cellSize * (dw - 1);
			}

			// With the next two steps this moves di to the next block row: cols 31 and cellSize 4
			// add 4*dw - 120, undoing the 120 pixels of 30 blocks.
			di += (cellSize - 1) * dw;
			di += (dw - (cols * cellSize));
			di += cellSize;
		}
		while (++gi != gin);
	}

	/**
	 * Same corner interpolation, but it splits the source position into whole pixels and
	 * quarter-pixel fractions and blends a 2x2 neighbourhood, so vertices must leave a pixel right
	 * and below; resetGrid and the brush clamps keep them at or under (width-2, height-2).
	 */
	public final void transformBilinearInto(Bitmap src, Bitmap dst)
	{
		final int dw = dst.width;
		final int sw = src.width;
		final int[] spix = src.pixels;
		final int[] dpix = dst.pixels;

		int quality = (shift << 1) + 5;

		int q, qp, qpk, pk;
		int sp, si;
		int p, ux, uy, lx, ly, rx, ry, dx, dy;
		int top, bottom;

		int di = offx + offy * dw;
		int ss, st;

		int colsTo = cols - 1, rowsTo = rows - 1;

		int sx, sy;

		for (int row = 0; row < rowsTo; row++)
		{
			for (int col = 0; col < colsTo; col++)
			{
				p = grid[col + row * cols];
				ux = p & 0xffff;
				uy = p >>> 16;
				p = grid[col + 1 + row * cols];
				lx = p & 0xffff;
				ly = p >>> 16;
				p = grid[col + (row + 1) * cols];
				rx = p & 0xffff;
				ry = p >>> 16;
				p = grid[col + 1 + (row + 1) * cols];
				dx = p & 0xffff;
				dy = p >>> 16;
				sp = di + col * cellSize + row * cellSize * dw;

				for (qp = 0; qp < cellSize; qp++)
				{
					q = cellSize - qp;
					for (qpk = 0; qpk < cellSize; qpk++)
					{
						pk = cellSize - qpk;
						sx = (ux * pk + lx * qpk) * q + (rx * pk + dx * qpk) * qp;
						sy = (uy * pk + ly * qpk) * q + (ry * pk + dy * qpk) * qp;

						si = (sx >>> quality) + (sy >>> quality) * sw;
						// sub-pixel position in quarters
						ss = (sx >>> quality-2) & 3;
						st = (sy >>> quality-2) & 3;
						// Masking each channel to 0xfc keeps a channel times weights summing to 4
						// under its neighbour's bits: red reaches 252*4 = 1008, below bit 10 where
						// the masked green product starts, so all three blend in one int.
						top = (spix[si] & 0xfcfcfc) * (4 - ss) + ((spix[si + 1] & 0xfcfcfc) * ss);
						// Keeps the top 6 bits of each blended channel, leaving room for the
						// vertical blend by weights summing to 4 again.
						top &= 0x3f3f3f0;
						bottom = ((spix[si + sw] & 0xfcfcfc) * (4 - ss) + ((spix[si + sw + 1] & 0xfcfcfc) * ss)) & 0x3f3f3f0;
						top = top * (4 - st) + bottom * st;

						// The two blends add 4 bits, undone by >> 4; 0xff020202 sets alpha and
						// adds 2 per channel, whose largest value 252 stays under 256.
						dpix[sp++] = 0xff020202 + (top >> 4);
					}
					sp += dw - cellSize;
				}
			}
		}
	}

	/**
	 * Decreasing 32-entry curve from 1023 to 0 that buildMasks samples by distance through
	 * ipolfrom.
	 */
	private static final int falloff[] = {
		1023, 1020, 1011, 996, 976, 952, 923, 890, 854, 814,
		772, 728, 682, 634, 586, 536, 487, 437, 389, 341, 295,
		251, 209, 169, 133, 100, 71, 47, 27, 12, 3, 0
	};

	/**
	 * Radius brf = cols * strengthLimit / 100 vertices; for each sub-cell position a mask holds
	 * weights by pixel distance to each window vertex. cols 31, strengthLimit 10 and cellSize 4
	 * give brf 3, maskSize 7 and 16 masks of 49 bytes.
	 */
	public final void buildMasks(int strengthLimit, int map[])
	{
		int qp, qpk, pk, ux;
		map = falloff;

		// brush radius in grid cells
		int brf = cols * strengthLimit / 100;
		maskSize = (brf << 1) + 1;
		masks = new byte[cellSize * cellSize][maskSize * maskSize];

		int dd;
		// Distance where the weight reaches 0: brf 3 and cellSize 4 give 12 - 3 = 9.
		int bs = brf * cellSize - (cellSize - 1);

		for (qp = 0; qp < cellSize; qp++)
		{
			for (qpk = 0; qpk < cellSize; qpk++)
			{
				for (pk = -brf; pk <= brf; pk++)
				{
					for (ux = -brf; ux <= brf; ux++)
					{
						dd = distance(qpk, qp, ux * cellSize, pk * cellSize);
						if (dd < 0) dd = 0;
						if (dd > bs) dd = bs;
						// ipolfrom gives 0..1023 and >> 2 gives 0..255, stored in a signed byte.
						// Distance 3 of 9 samples table position 10.33: (772*683 + 728*341) >> 10
						// = 757, weight 189.
						masks[qpk + qp * cellSize][brf + ux + (brf + pk) * maskSize] = (byte) (ipolfrom(map, dd, bs) >> 2);
					}
				}
			}
		}
	}

	public final byte[][] getMasks()
	{
		return masks;
	}

	/**
	 * maskSize comes from the square root of the first mask's length, so masks must hold square
	 * counts, and there must be cellSize squared of them.
	 */
	public final void setMasks(byte[][] masksfound)
	{
		maskSize = (int) Math.sqrt(masksfound[0].length);
		masks = masksfound;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	/**
	 * Returns the live array; after the next brush pass it is the scratch buffer, no longer the
	 * grid.
	 */
	public final int[] getGrid()
	{
		return grid;
	}

	/**
	 * Takes the reference as is; g must hold cols*rows vertices, since brush passes copy that many
	 * entries into grid0.
	 */
	public final void setGrid(int[] g)
	{
		grid = g;
	}

	public final void loadGrid(int[] state)
	{
		System.arraycopy(state, 0, grid, 0, grid.length);
	}

	public final int[] cloneGrid()
	{
		int[] state = new int[grid.length];
		System.arraycopy(grid, 0, state, 0, grid.length);
		return state;
	}

	public final void copyGridTo(int dest[])
	{
		System.arraycopy(grid, 0, dest, 0, grid.length);
	}

	/**
	 * Fills g with the undistorted lattice, leaving grid, maxx and maxy alone.
	 */
	public final void computeGrid(int g[])
	{
		int ux, uy;
		for (int y = 0; y < rows; y++)
		{
			for (int x = 0; x < cols; x++)
			{
				// Width 642 and cols 31 give 20480 for the last column; the 16-bit field caps
				// width-2 at 2047 pixels.
				ux = (x * (width - 2) << 5) / (cols - 1);
				uy = (y * (height - 2) << 5) / (rows - 1);
				g[x + y * cols] = (int) (ux & 0xffff) | (uy << 16);
			}
		}
	}

	public final void resetGrid()
	{
		int ux, uy;
		for (int y = 0; y < rows; y++)
		{
			for (int x = 0; x < cols; x++)
			{
				ux = (x * (width - 2) << 5) / (cols - 1);
				uy = (y * (height - 2) << 5) / (rows - 1);
				grid[x + y * cols] = (int) (ux & 0xffff) | (uy << 16);
			}
		}

		int p = grid[cols - 1 + (rows - 1) * cols];
		maxx = (p & 0xffff);
		maxy = (p >>> 16);
	}

	/**
	 * Each vertex in the mask window around the cell of pixel (gx, gy) moves by its lattice offset
	 * from that cell times mag, mapped into source space by local gradients and scaled by its mask
	 * weight, then is pulled toward its neighbours by that weight.
	 */
	public final void displace(int gx, int gy, int mag)
	{
		gx = clamp(gx, 0, cellSize * (cols - 1) - 1); // limit to grid extent
		gy = clamp(gy, 0, cellSize * (rows - 1) - 1);

		int qx = gx >> shift; // find a quadrant
		int qy = gy >> shift;

		int r1, r2, r3, r4, r5, r6, r7, r8, r9, r10; // neighbouring vertex coords
		int ux, uy, lx, ly, rx, ry, dx, dy;
		int ks = maskSize;
		int md = maskSize >> 1;
		int km = 0;
		int sx = qx - md;
		int sy = qy - md;
		int ex = sx + ks - 1;
		int ey = sy + ks - 1;
		int ny, nx, pi, p, w;
		int limx = cols - 1, limy = rows - 1;
		int ps = 8 + shift + 5; // fixed-point shift of the displacement
		byte[] kernel;

		if (sx < 0)
		{
			// Clipped columns are skipped once here; kskip keeps the same offset on later rows.
			km = -sx;
			sx = 0;
		}
		if (sy < 0)
		{
			km -= sy * ks;
			sy = 0;
		}
		if (ex > limx) ex = limx;
		if (ey > limy) ey = limy;

		pi = sx + sy * cols; // grid start index
		int endx = ex - sx + 1;
		int skip = cols - endx;
		int kskip = ks - endx;

		// Choosing the mask by the brush's offset inside its cell weights vertices by their true
		// pixel distance.
		kernel = masks[(gx & (cellSize - 1)) + (gy & (cellSize - 1)) * cellSize];

		System.arraycopy(grid, 0, grid0, 0, cols * rows);

		for (int sy2 = sy; sy2 <= ey; sy2++) // row +
		{
			for (int sx2 = sx; sx2 <= ex; sx2++) // col +
			{
				// brush weight
				w = kernel[km++] & 0xff;

				p = grid[pi];
				r3 = p & 0xffff;
				r4 = p >>> 16;

				// left neighbour
				if (sx2 > 0)
				{
					p = grid[pi - 1];
					r1 = p & 0xffff;
					r2 = p >>> 16;
				}
				else
				{
					// Mirroring the right neighbour through the vertex keeps the gradient spanning
					// two cells: ux becomes 2 * (r5 - r3).
					r1 = r3 + (r3 - (grid[pi + 1] & 0xffff));
					r2 = r4 + (r4 - (grid[pi + 1] >>> 16));
				}
				// right neighbour
				if (sx2 < cols - 1)
				{
					p = grid[pi + 1];
					r5 = p & 0xffff;
					r6 = p >>> 16;
				}
				else
				{
					r5 = r3 + (r3 - r1);
					r6 = r4 + (r4 - r2);
				}
				// up neighbour
				if (sy2 > 0)
				{
					p = grid[pi - cols];
					r7 = p & 0xffff;
					r8 = p >>> 16;
				}
				else
				{
					r7 = r3 + (r3 - (grid[pi + cols] & 0xffff));
					r8 = r4 + (r4 - (grid[pi + cols] >>> 16));
				}
				// down neighbour
				if (sy2 < rows - 1)
				{
					p = grid[pi + cols];
					r9 = p & 0xffff;
					r10 = p >>> 16;
				}
				else
				{
					r9 = r3 + (r3 - r7);
					r10 = r4 + (r4 - r8);
				}

				// horizontal gradient
				ux = r5 - r1;
				uy = r6 - r2;

				// vertical gradient
				lx = r9 - r7;
				ly = r10 - r8;

				// offset from displaced vertex
				rx = (sx2 - qx) * mag;
				ry = (sy2 - qy) * mag;

				// project along normals
				dx = ux * rx + lx * ry;
				// ux, uy and lx, ly are source-space steps across two columns and two rows, so
				// this maps the lattice offset into a source displacement.
				dy = uy * rx + ly * ry;

				// calculate destination coords
				nx = r3 + (dx * w + (ps >> 1) >> ps);
				ny = r4 + (dy * w + (ps >> 1) >> ps);

				// relax towards the neighbours
				nx = (nx * (256 - w)) + (((nx << 2) + r1 + r5 + r7 + r9 + 7) >> 3) * w + 255 >> 8; // NOTE: +255 for final rounding
				// Blends each coordinate with (4 * self + four neighbours) / 8 by w/256: x 120,
				// neighbours summing 400 and w 128 give (15360 + 14080 + 255) >> 8 = 115.
				ny = (ny * (256 - w)) + (((ny << 2) + r2 + r6 + r8 + r10 + 7) >> 3) * w + 255 >> 8;

				if (nx < 0) nx = 0;
				if (nx > maxx)
				{
					nx = maxx;
				}
				if (ny < 0) ny = 0;
				if (ny > maxy)
				{
					ny = maxy;
				}
				grid0[pi++] = (ny << 16) | nx;
			}
			pi += skip;
			km += kskip;
		}

		// swap buffers
		int[] tmp = grid;
		// grid now holds the edit; the old array becomes scratch for the next pass.
		grid = grid0;
		grid0 = tmp;
	}

	/**
	 * Applies displaceSegment at points about 7 pixels apart along the stroke, each with the
	 * motion from the previous point, then once at the end point; a zero-length stroke changes
	 * nothing.
	 */
	public final void drag(int x0, int y0, int x1, int y1)
	{
		x0 = clamp(x0, 0, cellSize * (cols - 1) - 1); // limit to grid extent
		y0 = clamp(y0, 0, cellSize * (rows - 1) - 1);
		x1 = clamp(x1, 0, cellSize * (cols - 1) - 1);
		y1 = clamp(y1, 0, cellSize * (rows - 1) - 1);

		int dragDistance = distance(x0, y0, x1, y1);
		if (dragDistance == 0)
		{
			return;
		}

		int sf = 7;
		// Step of 7 pixels in 1/32 pixel: (0,0) to (20,0) gives dx 224.
		int dx = ((x1 - x0) << 5) * sf / dragDistance;
		int dy = ((y1 - y0) << 5) * sf / dragDistance;
		// sf is reused as the step count: 20 / 7 = 2, visiting x 0 and 7, with the last call
		// covering 13 pixels.
		sf = (dragDistance / sf);

		int ox = x0, oy = y0;
		for (int i = 0; i < sf; i++)
		{
			int px = x0 + ((dx * i) >> 5);
			int py = y0 + ((dy * i) >> 5);
			// Motion is previous point minus current, times 16, zero at i = 0; the example passes
			// -112 at x 7 and -208 at x 20.
			displaceSegment(px, py, (ox - px) << 4, (oy - py) << 4);

			ox = px;
			oy = py;
		}
		displaceSegment(x1, y1, (ox - x1) << 4, (oy - y1) << 4);
	}

	/**
	 * Same window, mask, relaxation and clamping as displace, but each vertex gets the fixed
	 * motion (mx, my), mapped through its own gradients.
	 */
	private void displaceSegment(int gx, int gy, int mx, int my)
	{
		gx = clamp(gx, 0, cellSize * (cols - 1) - 1); // limit to grid extent
		gy = clamp(gy, 0, cellSize * (rows - 1) - 1);

		int qx = gx >> shift; // find a quadrant
		int qy = gy >> shift;

		int r1, r2, r3, r4, r5, r6, r7, r8, r9, r10; // neighbouring vertex coords
		int ux, uy, lx, ly, dx, dy;
		int ks = maskSize;
		int md = maskSize >> 1;
		int km = 0;
		int sx = qx - md;
		int sy = qy - md;
		int ex = sx + ks - 1;
		int ey = sy + ks - 1;
		int ny, nx, pi, p, w;
		int limx = cols - 1, limy = rows - 1;
		int ps = 8 + shift + 5; // fixed-point shift of the displacement
		byte[] kernel;

		if (sx < 0)
		{
			km = -sx;
			sx = 0;
		}
		if (sy < 0)
		{
			km -= sy * ks;
			sy = 0;
		}
		if (ex > limx) ex = limx;
		if (ey > limy) ey = limy;

		pi = sx + sy * cols; // grid start index
		int endx = ex - sx + 1;
		int skip = cols - endx;
		int kskip = ks - endx;

		kernel = masks[(gx & (cellSize - 1)) + (gy & (cellSize - 1)) * cellSize];

		System.arraycopy(grid, 0, grid0, 0, cols * rows);

		for (int sy2 = sy; sy2 <= ey; sy2++) // row +
		{
			for (int sx2 = sx; sx2 <= ex; sx2++) // col +
			{
				// brush weight
				w = kernel[km++] & 0xff;

				p = grid[pi];
				r3 = p & 0xffff;
				r4 = p >>> 16;

				// left neighbour
				if (sx2 > 0)
				{
					p = grid[pi - 1];
					r1 = p & 0xffff;
					r2 = p >>> 16;
				}
				else
				{
					r1 = r3 + (r3 - (grid[pi + 1] & 0xffff));
					r2 = r4 + (r4 - (grid[pi + 1] >>> 16));
				}
				// right neighbour
				if (sx2 < cols - 1)
				{
					p = grid[pi + 1];
					r5 = p & 0xffff;
					r6 = p >>> 16;
				}
				else
				{
					r5 = r3 + (r3 - r1);
					r6 = r4 + (r4 - r2);
				}
				// up neighbour
				if (sy2 > 0)
				{
					p = grid[pi - cols];
					r7 = p & 0xffff;
					r8 = p >>> 16;
				}
				else
				{
					r7 = r3 + (r3 - (grid[pi + cols] & 0xffff));
					r8 = r4 + (r4 - (grid[pi + cols] >>> 16));
				}
				// down neighbour
				if (sy2 < rows - 1)
				{
					p = grid[pi + cols];
					r9 = p & 0xffff;
					r10 = p >>> 16;
				}
				else
				{
					r9 = r3 + (r3 - r7);
					r10 = r4 + (r4 - r8);
				}

				// horizontal gradient
				ux = r5 - r1;
				uy = r6 - r2;

				// vertical gradient
				lx = r9 - r7;
				ly = r10 - r8;

				// project the stroke along normals
				dx = ux * mx + lx * my;
				dy = uy * mx + ly * my;

				// calculate destination coords
				nx = r3 + (dx * w + (ps >> 1) >> ps);
				ny = r4 + (dy * w + (ps >> 1) >> ps);

				// apply pressure to relax grid
				nx = (nx * (256 - w)) + (((nx << 2) + r1 + r5 + r7 + r9 + 7) >> 3) * w + 255 >> 8; // NOTE: +255 for final rounding
				ny = (ny * (256 - w)) + (((ny << 2) + r2 + r6 + r8 + r10 + 7) >> 3) * w + 255 >> 8;

				if (nx < 0) nx = 0;
				if (nx > maxx)
				{
					nx = maxx;
				}
				if (ny < 0) ny = 0;
				if (ny > maxy)
				{
					ny = maxy;
				}
				grid0[pi++] = (ny << 16) | nx;
			}
			pi += skip;
			km += kskip;
		}

		// swap buffers
		int[] tmp = grid;
		grid = grid0;
		grid0 = tmp;
	}

	/**
	 * Five passes each blend every window vertex toward (4 * self + four neighbours) / 8 by its
	 * mask weight, with a copy and swap per pass so each sees the previous result.
	 */
	public final void smooth(int gx, int gy, int mag)
	{
		int r1, r2, r3, r4, r5, r6, r7, r8, r9, r10, p, w;

		gx = clamp(gx, 0, cellSize * (cols - 1) - 1); // limit to grid extent
		gy = clamp(gy, 0, cellSize * (rows - 1) - 1);

		// find a quadrant
		int qx = gx >> shift;
		int qy = gy >> shift;

		int ks = maskSize;
		int md = maskSize >> 1;
		int kxi = 0;
		int km;
		int sx = qx - md;
		int sy = qy - md;
		int ex = sx + ks - 1;
		int ey = sy + ks - 1;
		int pi;
		int limx = cols - 1, limy = rows - 1;
		byte[] kernel;

		if (sx < 0)
		{
			kxi = -sx;
			sx = 0;
		}
		if (sy < 0)
		{
			kxi -= sy * ks;
			sy = 0;
		}
		if (ex > limx) ex = limx;
		if (ey > limy) ey = limy;

		int skip = cols - (ex - sx + 1);
		int kskip = ks - (ex - sx + 1);

		kernel = masks[(gx & (cellSize - 1)) + (gy & (cellSize - 1)) * cellSize];

		// average 5 times
		for (int yi = 0; yi < 5; yi++)
		{
			// Each pass restarts at the clipped window's first mask entry and vertex.
			km = kxi;

			pi = sx + sy * cols; // grid start index

			System.arraycopy(grid, 0, grid0, 0, cols * rows);

			for (int sy2 = sy; sy2 <= ey; sy2++) // row +
			{
				for (int sx2 = sx; sx2 <= ex; sx2++) // col +
				{
					// brush weight
					w = kernel[km++] & 0xff;

					p = grid[pi];
					r1 = p & 0xffff;
					r2 = p >>> 16;

					// left neighbour
					if (sx2 > 0)
					{
						p = grid[pi - 1];
						r3 = p & 0xffff;
						r4 = p >>> 16;
					}
					else
					{
						// At an edge only the coordinate across it is mirrored; the other copies
						// the vertex, adding no pull along the edge.
						r3 = r1 - ((grid[pi + 1] & 0xffff) - r1);
						r4 = r2;
					}
					// right neighbour
					if (sx2 < cols - 1)
					{
						p = grid[pi + 1];
						r5 = p & 0xffff;
						r6 = p >>> 16;
					}
					else
					{
						r5 = r1 + (r1 - r3);
						r6 = r2;
					}
					// up neighbour
					if (sy2 > 0)
					{
						p = grid[pi - cols];
						r7 = p & 0xffff;
						r8 = p >>> 16;
					}
					else
					{
						r7 = r1;
						r8 = r2 - ((grid[pi + cols] >>> 16) - r2);
					}

					// down neighbour
					if (sy2 < rows - 1)
					{
						p = grid[pi + cols];
						r9 = p & 0xffff;
						r10 = p >>> 16;
					}
					else
					{
						r9 = r1;
						r10 = r2 + (r2 - r8);
					}

					// Same blend as displace, truncated instead of rounded.
					grid0[pi++] = ((r2 * (256 - w))
						+ ((((r2 << 2) + r4 + r6 + r8 + r10) + 7) >> 3) * w >> 8) << 16
						| (r1 * (256 - w))
						+ ((((r1 << 2) + r3 + r5 + r7 + r9) + 7) >> 3) * w >> 8;
				}
				pi += skip;
				km += kskip;
			}

			// swap buffers
			int[] tmp = grid;
			grid = grid0;
			grid0 = tmp;
		}
	}

	/**
	 * Every caller passes 0 as lowest.
	 */
	private static int clamp(int value, int lowest, int highest)
	{
		if (value < 0) return 0;
		if (value > highest) return highest;
		return value;
	}

	// integer square root of the squared distance
	private static int distance(int x1, int y1, int x2, int y2)
	{
		int res = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		int root = 0;
		// Builds one result bit per step; starting at 2^14 for values under 65536 skips empty
		// steps. (0,0) to (3,4) gives 25, and steps at place 16, 4 and 1 yield 5.
		int place = 0x40000000;
		if (res < 0x10000) place >>= 16;
		do
		{
			int trial = root + place;
			if (res >= trial)
			{
				res -= trial;
				root = trial + place;
			}
			root >>= 1;
		}
		while ((place >>= 2) != 0);
		return root;
	}

	/**
	 * Linear interpolation at val / rang of the table's last index, with a 10-bit fraction; val at
	 * or below 0 gives the first entry, at or above rang the last.
	 */
	private static final int ipolfrom(int arr[], int val, int rang)
	{
		if (val <= 0) return arr[0];
		int len = arr.length;
		if (val >= rang) return arr[len - 1];
		// res is the position times 1024, rounded; res2 its whole part, and the low 10 bits weigh
		// arr[res2] against arr[res2 + 1].
		int res = ((len - 1) * (val << 10) + (rang >> 1)) / rang;
		int res2 = (res >>> 10);
		return arr[res2] * (1024 - (res - (res2 << 10))) + arr[res2 + 1] * (res - (res2 << 10)) >> 10;
	}

	/**
	 * Rescales each vertex from the old (width-2, height-2) range to the new one, truncating: x
	 * 20480 with width 642 becomes 10240 at width 322.
	 */
	public final void resize(int newWidth, int newHeight)
	{
		int x, y;

		for (int i = grid.length; i-- > 0;)
		{
			y = (grid[i]) >>> 16;
			y = y * (newHeight - 2) / (height - 2);
			x = (grid[i] & 0xffff);
			x = x * (newWidth - 2) / (width - 2);
			grid[i] = x | (y << 16);
		}

		width = newWidth;
		height = newHeight;
		maxx = (newWidth - 2) << 5;
		maxy = (newHeight - 2) << 5;
	}

	/**
	 * New mesh of the same source size with 31 columns, newres rows (at least 2) and cellSize 4,
	 * sampling this grid bilinearly in 1/256 vertex steps; it has no masks until buildMasks or
	 * setMasks runs on it.
	 */
	public final MeshWarp copyResampled(int pulldown, int newres, int pullside)
	{
		int scols = cols, srows = rows;
		int[] sgrid = grid;
		int x, y, uy, lx, rx, dx, dy, rx2, rx3, rx4, rx5;

		MeshWarp mesh2 = new MeshWarp();
		mesh2.init(width, height, 31, newres, 4);
		int g2[] = mesh2.grid;
		for (y = 0; y < newres; y++)
		{
			// srows 21 and newres 41 give 128 at y 1: lx 0, rx 128, halfway to row 1.
			uy = (y * (srows - 1) << 8) / (newres - 1);
			lx = uy >>> 8;
			rx = uy & 0xff;

			for (x = 0; x < 31; x++)
			{
				// A 31-column source gives x << 8, so dy is 0.
				uy = (x * (scols - 1) << 8) / (30);
				dx = uy >>> 8;
				dy = uy & 0xff;

				// Zero fractions skip the far neighbours, so the last row and column never read
				// past the grid.
				if (dy == 0 && rx == 0)
				{
					g2[x + y * 31] = sgrid[dx + lx * scols];
				}
				else if (dy == 0)
				{
					rx2 = sgrid[dx + lx * scols];
					rx3 = sgrid[dx + (lx + 1) * scols];
					g2[x + y * 31] = (((rx2 & 0xffff) * (256 - rx) + (rx3 & 0xffff) * rx)>>> 8)
						 | (((rx2 >>> 16) * (256 - rx) + (rx3 >>> 16) * rx)>>> 8)<< 16;
				}
				else if (rx == 0)
				{
					rx2 = sgrid[dx + lx * scols];
					rx3 = sgrid[dx + 1 + lx * scols];
					g2[x + y * 31] = (((rx2 & 0xffff) * (256 - dy) + (rx3 & 0xffff) * dy)>>> 8)
						 | (((rx2 >>> 16) * (256 - dy) + (rx3 >>> 16) * dy)>>> 8)<< 16;
				}
				else
				{
					rx2 = sgrid[dx + lx * scols];
					rx3 = sgrid[dx + 1 + lx * scols];
					rx4 = sgrid[dx + (lx + 1) * scols];
					rx5 = sgrid[dx + 1 + (lx + 1) * scols];
					g2[x + y * 31] = ((((rx2 & 0xffff) * (256 - dy) + (rx3 & 0xffff) * dy)>>> 8) * (256 - rx)
							 + ((((rx4 & 0xffff) * (256 - dy) + (rx5 & 0xffff) * dy)>>> 8) * rx)) >>> 8
						 | ((((rx2 >>> 16) * (256 - dy) + (rx3 >>> 16) * dy)>>> 8) * (256 - rx)
							 + ((((rx4 >>> 16) * (256 - dy) + (rx5 >>> 16) * dy)>>> 8) * rx)) >>> 8<< 16;
				}
			}
		}
		return mesh2;
	}

	public static boolean arraysEqual(int[] ng, int[] g)
	{
		int i;
		if ((i = ng.length) != g.length) return false;
		while (i-- > 0)
		{
			if (g[i] != ng[i]) return false;
		}
		return true;
	}

	/**
	 * For ng.length vertices, blends g1 toward g2 by pw/256, x and y separately; pw 64 gives
	 * (x1*192 + x2*64) >>> 8.
	 */
	public static void blendInto(int[] g1, int[] g2, int[] ng, int pw)
	{
		int i;
		i = ng.length;
		int c1, c2;
		int pl = 256 - pw;
		while (i-- > 0)
		{
			c1 = g1[i];
			c2 = g2[i];
			ng[i] = (((c1 & 0xffff) * pl + (c2 & 0xffff) * pw)>>> 8)
				 | (((c1 >>> 16) * pl + (c2 >>> 16) * pw)>>> 8)<< 16;
		}
	}

}
