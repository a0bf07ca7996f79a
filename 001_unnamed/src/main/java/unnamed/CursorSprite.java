/*
 * Moves a cursor over the grid and draws it with a blurred outline, a speed-based fade and an idle
 * wobble. Position is kept in 1/256-pixel units and advanced by updateMotion from velocity and
 * acceleration. The result is clamped to UiTheme.gridRect, and the cursor box is centred on the
 * rounded pixel. crossFade builds the snapshot image that draw paints, so it must run before draw.
 * snapBack saves the screen under the box into buffer, draws the cursor and records dirtyRect, and
 * render later paints that saved area back. lastTick is written by updateMotion and read by draw
 * as its clock.
 */
package unnamed;

final class CursorSprite extends BoxedItem {
	/**
	 * Position in 1/256 pixels: 120 pixels is stored as 30720.
	 */
	private int posX;
	private int posY;
	/**
	 * Velocity is applied as elapsed milliseconds times velocity shifted right by 5 in
	 * updateMotion.
	 */
	private int velX;
	private int velY;
	private int accelX;
	private int accelY;
	private long lastTick;
	/**
	 * Area painted by the last snapBack, which render restores from buffer.
	 */
	protected Rect dirtyRect = new Rect();
	private boolean active;
	private int savedX;
	private int savedY;
	/**
	 * Holds the main-bitmap pixels that were under the cursor box when snapBack last ran.
	 */
	private final Bitmap buffer;
	private Bitmap snapshot;
	/**
	 * Snapshot opacity factor; fadeIn and fadeOut step it between 0, 128 and 256.
	 */
	private int alpha;
	/**
	 * Zero means no idle start has been recorded yet, and draw then sets it.
	 */
	private long lastUpdate;
	private int[] wobbleTable;

	public CursorSprite() {
		// Starts at the centre of the main bitmap: a width of 240 gives 256 * 240 >>> 1 = 30720,
		// which is pixel 120.
		posX = 256 * Engine.mainBitmap.width >>> 1;
		posY = 256 * Engine.mainBitmap.height >>> 1;
		// offsets added to the cursor size while it idles, indexed by time
		int[] values = new int[64];
		values[40] = 1;
		values[41] = 2;
		values[42] = 3;
		values[43] = 2;
		values[44] = 1;
		values[46] = -1;
		values[47] = -2;
		values[48] = -3;
		values[49] = -2;
		values[50] = -1;
		values[53] = 1;
		values[54] = 1;
		values[55] = 2;
		values[56] = 2;
		values[57] = 1;
		values[58] = 1;
		values[61] = -1;
		values[62] = -1;
		// draw reads this with one entry per 32 ms, so the pattern repeats every 2048 ms.
		wobbleTable = values;
		int width = ResourceTable.getBitmap(UiTheme.circToolBigId).width;
		int height = ResourceTable.getBitmap(UiTheme.circToolBigId).height;
		buffer = new Bitmap(width, height);
		buffer.solid = true;
		alpha = 256;
		lastUpdate = 0L;
	}

	/**
	 * j picks the size (1 small, 2 medium, 3 big) and i picks the tool icon (1 move, 2 pinch, 3
	 * punch, 4 smooth). Any other value leaves its id at 0. The resulting snapshot is built from
	 * the circle with the icon blended over it. One copy is tinted with colour 0 and blurred, then
	 * a sharp copy tinted 0xffffff is blended on top.
	 */
	public final void crossFade(int i, int j) {
		lastUpdate = System.currentTimeMillis();
		int k = 0;
		int l = 0;

		if (j == 1) {
			k = UiTheme.circToolSmallId;

			if (i == 1) {
				l = UiTheme.moveSmallId;
			} else if (i == 2) {
				l = UiTheme.pinchSmallId;
			} else if (i == 3) {
				l = UiTheme.punchSmallId;
			} else if (i == 4) {
				l = UiTheme.smoothSmallId;
			}
		} else if (j == 2) {
			k = UiTheme.circToolMediumId;

			if (i == 1) {
				l = UiTheme.moveMediumId;
			} else if (i == 2) {
				l = UiTheme.pinchMediumId;
			} else if (i == 3) {
				l = UiTheme.punchMediumId;
			} else if (i == 4) {
				l = UiTheme.smoothMediumId;
			}
		} else if (j == 3) {
			k = UiTheme.circToolBigId;

			if (i == 1) {
				l = UiTheme.moveBigId;
			} else if (i == 2) {
				l = UiTheme.pinchBigId;
			} else if (i == 3) {
				l = UiTheme.punchBigId;
			} else if (i == 4) {
				l = UiTheme.smoothBigId;
			}
		}

		Bitmap bitmap = ResourceTable.getBitmap(k);
		Bitmap bitmap4 = ResourceTable.getBitmap(l);
		// The box must fit the larger of the circle and the icon, and it is recentred on the
		// current rounded position.
		box.width = ResourceLoader.max(bitmap.width, bitmap4.width);
		box.height = ResourceLoader.max(bitmap.height, bitmap4.height);
		box.x = (posX + 128 >> 8) - (box.width >>> 1);
		box.y = (posY + 128 >> 8) - (box.height >>> 1);
		snapshot = new Bitmap(box.width, box.height);
		Bitmap bitmap5 = new Bitmap(box.width, box.height);
		int i1 = snapshot.width - bitmap.width >>> 1;
		int j1 = snapshot.height - bitmap.height >>> 1;
		snapshot.drawImage(bitmap, 0, 0, bitmap.width, bitmap.height, i1, j1);
		bitmap5.drawImage(bitmap, 0, 0, bitmap.width, bitmap.height, i1, j1);
		int k1 = snapshot.width - bitmap4.width >>> 1;
		int l1 = snapshot.height - bitmap4.height >>> 1;
		snapshot.blendImage(bitmap4, 0, 0, bitmap4.width, bitmap4.height, k1, l1);
		bitmap5.blendImage(bitmap4, 0, 0, bitmap4.width, bitmap4.height, k1, l1);
		// Only snapshot is tinted and blurred; bitmap5 keeps the sharp shapes for the final blend.
		Painter.colorize(snapshot, 0);
		Bitmap bitmap6 = snapshot;
		Rect blurRect = new Rect(0, 0, snapshot.width, snapshot.height);
		int passes = 3;
		int radiusX = 1;
		int radiusY = 1;
		Rect.clampTo(blurRect, bitmap6.width, bitmap6.height);
		int[] pixels = bitmap6.pixels;
		int width = bitmap6.width;
		int top = blurRect.y;
		int bottom = top + blurRect.height - 1;
		int left = blurRect.x;
		int right = left + blurRect.width - 1;

		// box blur over three pixels, rows then columns; n * 5461 + 8192 >>> 14 divides by three
		while (passes-- > 0) {
			int[] rowA = new int[3];
			int[] rowR = new int[3];
			int[] rowG = new int[3];
			int[] rowB = new int[3];
			// Advances index from one row's end to the next row's start; it is 0 here because
			// blurRect covers the whole bitmap.
			int rowSkip = width - (right - left + 1);
			int index = left + top * width;
			int rowEnd = right + top * width;
			int innerEnd = rowEnd - 1;
			int lastRowEnd = right + bottom * width;

			while (rowEnd <= lastRowEnd) {
				int pixel = pixels[index];
				int firstA = pixel >>> 24;
				int firstR = pixel >>> 16 & 0xff;
				int firstG = pixel >>> 8 & 0xff;
				int firstB = pixel & 0xff;
				int fill = 2;

				// Runs twice, filling slots 1 and 0 with the first pixel so the window reaches
				// past the left edge.
				while (fill-- != 0) {
					rowA[fill] = firstA;
					rowR[fill] = firstR;
					rowG[fill] = firstG;
					rowB[fill] = firstB;
				}

				int sumA = firstA << 1;
				int sumR = firstR << 1;
				int sumG = firstG << 1;
				int sumB = firstB << 1;
				int slot = 2;

				// Post-increment reads the first pixel again into slot 2, so the window holds
				// three copies of it. Index is then stepped back so the first write lands on that
				// pixel.
				while (slot < 3) {
					pixel = pixels[index++];
					rowA[slot] = pixel >>> 24;
					sumA += pixel >>> 24;
					rowR[slot] = pixel >>> 16 & 0xff;
					sumR += pixel >>> 16 & 0xff;
					rowG[slot] = pixel >>> 8 & 0xff;
					sumG += pixel >>> 8 & 0xff;
					rowB[slot++] = pixel & 0xff;
					sumB += pixel & 0xff;
				}

				int oldest = 0;
				index--;

				// Blurs in place. Each step reads the pixel to the right before anything
				// overwrites it, and the window arrays keep the original values the average needs.
				// For example, three full channels sum to 765, and 765 * 5461 + 8192 >>> 14 = 255.
				while (index < innerEnd) {
					pixel = pixels[index + 1];
					sumA += (pixel >>> 24) - rowA[oldest];
					rowA[oldest] = pixel >>> 24;
					sumR += (pixel >>> 16 & 0xff) - rowR[oldest];
					rowR[oldest] = pixel >>> 16 & 0xff;
					sumG += (pixel >>> 8 & 0xff) - rowG[oldest];
					rowG[oldest] = pixel >>> 8 & 0xff;
					sumB += (pixel & 0xff) - rowB[oldest];
					rowB[oldest] = pixel & 0xff;

					if (++oldest == 3) {
						oldest = 0;
					}

					pixels[index++] = sumA * 5461 + 8192 >>> 14 << 24 | sumR * 5461 + 8192 >>> 14 << 16
							| sumG * 5461 + 8192 >>> 14 << 8 | sumB * 5461 + 8192 >>> 14;
				}

				// the last pixel of the row is repeated past the edge
				while (index <= rowEnd) {
					sumA += (pixel >>> 24) - rowA[oldest];
					rowA[oldest] = pixel >>> 24;
					sumR += (pixel >>> 16 & 0xff) - rowR[oldest];
					rowR[oldest] = pixel >>> 16 & 0xff;
					sumG += (pixel >>> 8 & 0xff) - rowG[oldest];
					rowG[oldest] = pixel >>> 8 & 0xff;
					sumB += (pixel & 0xff) - rowB[oldest];
					rowB[oldest] = pixel & 0xff;

					if (++oldest == 3) {
						oldest = 0;
					}

					pixels[index++] = sumA * 5461 + 8192 >>> 14 << 24 | sumR * 5461 + 8192 >>> 14 << 16
							| sumG * 5461 + 8192 >>> 14 << 8 | sumB * 5461 + 8192 >>> 14;
				}

				// After the row's last write, index sits one past rowEnd, so adding rowSkip lands
				// on the left edge of the next row.
				index += rowSkip;
				rowEnd += width;
				innerEnd += width;
			}

			int[] colA = new int[3];
			int[] colR = new int[3];
			int[] colG = new int[3];
			int[] colB = new int[3];
			// Once a column is done, pos is one row below the bottom. Adding this step brings it
			// back to the top row, one column to the right.
			int columnStep = 1 - (bottom - top + 1) * width;
			int stride = width * 1;
			int colIndex = left + top * width;
			int columnEnd = left + bottom * width;
			int columnInnerEnd = columnEnd - stride;

			// The vertical pass walks columns top to bottom using width as the step, with the same
			// divide-by-three rounding.
			while (columnEnd <= lastRowEnd) {
				int pixel = pixels[colIndex];
				int firstA = pixel >>> 24;
				int firstR = pixel >>> 16 & 0xff;
				int firstG = pixel >>> 8 & 0xff;
				int firstB = pixel & 0xff;
				int fill = 2;

				while (fill-- != 0) {
					colA[fill] = firstA;
					colR[fill] = firstR;
					colG[fill] = firstG;
					colB[fill] = firstB;
				}

				int sumA = firstA << 1;
				int sumR = firstR << 1;
				int sumG = firstG << 1;
				int sumB = firstB << 1;
				int slot = 2;

				while (slot < 3) {
					pixel = pixels[colIndex += width];
					colA[slot] = pixel >>> 24;
					sumA += pixel >>> 24;
					colR[slot] = pixel >>> 16 & 0xff;
					sumR += pixel >>> 16 & 0xff;
					colG[slot] = pixel >>> 8 & 0xff;
					sumG += pixel >>> 8 & 0xff;
					colB[slot++] = pixel & 0xff;
					sumB += pixel & 0xff;
				}

				int oldest = 0;
				int pos;

				for (pos = colIndex - stride; pos < columnInnerEnd; pos += width) {
					pixel = pixels[pos + stride];
					sumA += (pixel >>> 24) - colA[oldest];
					colA[oldest] = pixel >>> 24;
					sumR += (pixel >>> 16 & 0xff) - colR[oldest];
					colR[oldest] = pixel >>> 16 & 0xff;
					sumG += (pixel >>> 8 & 0xff) - colG[oldest];
					colG[oldest] = pixel >>> 8 & 0xff;
					sumB += (pixel & 0xff) - colB[oldest];
					colB[oldest] = pixel & 0xff;

					if (++oldest == 3) {
						oldest = 0;
					}

					pixels[pos] = sumA * 5461 + 8192 >>> 14 << 24 | sumR * 5461 + 8192 >>> 14 << 16
							| sumG * 5461 + 8192 >>> 14 << 8 | sumB * 5461 + 8192 >>> 14;
				}

				// the last pixel of the column is repeated past the edge
				for (; pos <= columnEnd; pos += width) {
					sumA += (pixel >>> 24) - colA[oldest];
					colA[oldest] = pixel >>> 24;
					sumR += (pixel >>> 16 & 0xff) - colR[oldest];
					colR[oldest] = pixel >>> 16 & 0xff;
					sumG += (pixel >>> 8 & 0xff) - colG[oldest];
					colG[oldest] = pixel >>> 8 & 0xff;
					sumB += (pixel & 0xff) - colB[oldest];
					colB[oldest] = pixel & 0xff;

					if (++oldest == 3) {
						oldest = 0;
					}

					pixels[pos] = sumA * 5461 + 8192 >>> 14 << 24 | sumR * 5461 + 8192 >>> 14 << 16
							| sumG * 5461 + 8192 >>> 14 << 8 | sumB * 5461 + 8192 >>> 14;
				}

				colIndex = pos + columnStep;
				columnEnd++;
				columnInnerEnd++;
			}
		}

		Painter.colorize(bitmap5, 0xffffff);
		snapshot.blendImage(bitmap5, 0, 0, bitmap5.width, bitmap5.height, 0, 0);
	}

	/**
	 * Compares the cursor box with rect using Rect.equals.
	 */
	public final boolean fitBounds(Rect rect) {
		return box.equals(rect);
	}

	public final void setAccelX(int i) {
		accelX = i;
	}

	public final void setAccelY(int i) {
		accelY = i;
	}

	/**
	 * Takes whole pixels and stores them in 1/256 units.
	 */
	public final void setPosition(int i, int j) {
		posX = i << 8;
		posY = j << 8;
	}

	/**
	 * Restarts the idle timer. When activated, it also stores the rounded screen position, which
	 * getSavedX and getSavedY return.
	 */
	public final void setActive(boolean flag) {
		lastUpdate = System.currentTimeMillis();
		active = flag;

		if (flag) {
			savedX = getScreenX();
			savedY = getScreenY();
		}
	}

	public final void resetMotion() {
		velY = velX = accelY = accelX = 0;
	}

	public final boolean isActive() {
		return active;
	}

	public final int getScreenX() {
		// Rounds to the nearest pixel: 30848 (120.5 pixels) gives 121.
		return posX + 128 >> 8;
	}

	public final int getScreenY() {
		return posY + 128 >> 8;
	}

	public final int getSavedX() {
		return savedX;
	}

	public final int getSavedY() {
		return savedY;
	}

	public final void flush() {
		
	}

	public final void updateMotion() {
		// lastTick starts at 0, so the first call sees a huge gap. Gaps over 2000 ms count as
		// zero, which stops the cursor jumping after a pause.
		long l = System.currentTimeMillis() - lastTick;
		lastTick += l;

		if (l > 2000L) {
			l = 0L;
		}

		// With no velocity, nonzero acceleration steps exactly one pixel and snaps to a whole
		// pixel. Otherwise motion is velocity * ms >> 5: velocity 64 for 16 ms moves 32 units, an
		// eighth of a pixel.
		if (velX == 0) {
			if (accelX > 0) {
				posX = (posX + 128 >>> 8) + 1 << 8;
			} else if (accelX < 0) {
				posX = (posX + 128 >>> 8) - 1 << 8;
			}
		} else {
			posX = (int) ((long) posX + (l * velX >> 5));
		}

		if (velY == 0) {
			if (accelY > 0) {
				posY = (posY + 128 >>> 8) + 1 << 8;
			} else if (accelY < 0) {
				posY = (posY + 128 >>> 8) - 1 << 8;
			}
		} else {
			posY = (int) ((long) posY + (l * velY >> 5));
		}

		velX += accelX;
		velY += accelY;

		// While accelerating, velocity keeps 252/256 per call. Without acceleration it drops to a
		// quarter, so 100 becomes (6400 + 128) >> 8 = 25.
		if (accelX != 0) {
			velX = velX * 252 + 128 >> 8;
		} else {
			velX = (velX << 6) + 128 >> 8;
		}

		if (accelY != 0) {
			velY = velY * 252 + 128 >> 8;
		} else {
			velY = (velY << 6) + 128 >> 8;
		}

		// Clamps to the grid's left and top and to the far edges returned by Rect.getEdge, then
		// recentres the box on the clamped point.
		if (posX < UiTheme.gridRect.x << 8) {
			posX = UiTheme.gridRect.x << 8;
		} else if (posX > Rect.getEdge(UiTheme.gridRect, 8) << 8) {
			posX = Rect.getEdge(UiTheme.gridRect, 8) << 8;
		}

		if (posY < UiTheme.gridRect.y << 8) {
			posY = UiTheme.gridRect.y << 8;
		} else if (posY > Rect.getEdge(UiTheme.gridRect, 2) << 8) {
			posY = Rect.getEdge(UiTheme.gridRect, 2) << 8;
		}

		box.x = (posX + 128 >> 8) - (box.width >>> 1);
		box.y = (posY + 128 >> 8) - (box.height >>> 1);
	}

	/**
	 * Undoes the last snapBack by painting buffer back at dirtyRect, limited to the grid, and
	 * returns the temporary rect to its pool.
	 */
	public final void render() {
		Rect rect = Rect.copyOf(dirtyRect);
		Rect.intersect(rect, UiTheme.gridRect);
		Painter.paint(Engine.mainBitmap, buffer, dirtyRect.x, dirtyRect.y, rect,
				(PixProps) null);
		rect.recycle();
	}

	/**
	 * Uses a rect of the box's size at origin 0,0. The main bitmap is painted into buffer offset
	 * by -box, so the area under the box lands at buffer's origin before the cursor is drawn over
	 * it.
	 */
	public final void snapBack() {
		Rect rect = Rect.copyOf(box);
		rect.y = 0;
		rect.x = 0;
		Painter.paint(buffer, Engine.mainBitmap, -box.x, -box.y, rect,
				(PixProps) null);
		draw(Engine.mainBitmap, 0, 0, box, null);
		Rect.copyBounds(dirtyRect, box);
		rect.recycle();
	}

	/**
	 * Each call moves alpha one step, 256 to 128 to 0. fadeIn reverses this, and values other than
	 * these three are left alone.
	 */
	private void fadeOut() {
		if (alpha > 0) {
			switch (alpha) {
			case 128:
				alpha = 0;
				break;

			case 256:
				alpha = 128;
				break;
			}
		}
	}

	private void fadeIn() {
		if (alpha < 256) {
			switch (alpha) {
			case 0:
				alpha = 128;
				break;

			case 128:
				alpha = 256;
				break;
			}
		}
	}

	public final void draw(Bitmap bitmap, int i, int j, Clippable clippable,
			PixProps pixprops) {
		Rect rect = Rect.obtainFrom(clippable);
		Rect.intersect(rect, UiTheme.gridRect);
		PixProps pixprops1 = PixProps.combine(null, pixprops);
		// Counts as fast when either velocity exceeds 16 in size: 17 squared is 289, which is over
		// 256.
		boolean flag = velX * velX > 256 || velY * velY > 256;

		// When active on palette level 1, fast motion fades down but not below 128 and slow motion
		// fades back in. On other levels it fades out, but fast motion forces full alpha.
		// Inactive, it always fades in.
		if (active) {
			if (com.pelbelor.me.apps.pf2.Pf2Screens.palette.level == 1) {
				if (flag) {
					fadeOut();

					if (alpha == 0) {
						alpha = 128;
					}
				} else {
					fadeIn();
				}
			} else {
				fadeOut();

				if (flag) {
					alpha = 256;
				}
			}

			pixprops1.opacity = 128;
		} else {
			fadeIn();
			pixprops1.opacity = 255;
		}

		// Base opacity is scaled by alpha: active at alpha 256 stays 128, and inactive at alpha
		// 128 gives 255 * 128 >> 8 = 127.
		pixprops1.opacity = pixprops1.opacity * alpha >> 8;

		// Fast motion keeps resetting the idle start, so the wobble begins only 2 s after the
		// cursor last moved quickly.
		if (lastUpdate == 0L || flag) {
			lastUpdate = lastTick;
		}

		if (!active && lastTick - lastUpdate > 2000L) {
			// 3300 ms idle gives (3300 - 2000) >>> 5 = 40, and entry 40 is 1. The snapshot is then
			// stretched by 1 pixel on every side, without pixprops1, so the fade opacity does not
			// apply.
			int k = (int) (lastTick - lastUpdate - 2000L >>> 5 & 63L);
			int l = wobbleTable[k];
			Rect rect1 = Rect.obtain(box.x + i - l, box.y + j - l, box.width
					+ (l << 1), box.height + (l << 1));
			Rect rect2 = Rect.obtainSized(snapshot.width, snapshot.height);
			Painter.blitScaled(bitmap, rect1, snapshot, rect2, 0, rect);
			rect1.recycle();
			rect2.recycle();
		} else {
			Painter.paint(bitmap, snapshot, box.x + i, box.y + j, rect, pixprops1);
		}

		pixprops1.release();
		rect.recycle();
	}
}
