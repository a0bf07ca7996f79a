/*
 * Collects the shapes of several slots into 16 buckets keyed by each shape's offset, and turns
 * their labels into a set of non-overlapping screen labels. Each slot goes through load twice:
 * first its shapes are added and its loaded bit is set, then, with assignLabels, their labels are
 * filled from that slot's string table. placeLabels walks the buckets in order, sizes each label,
 * and keeps those inside the viewport and clear of earlier ones. It caches them in labels until
 * reset. Labels along segments are rendered into rotated ARGB bitmaps by blend, and integer masks
 * keep one bit per slot for loaded, ready, visible and active state.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class LabelLayout {
    public int limit;
    public int mode;
    public int width;
    /**
     * One bit per slot, set by setFlag or copied from loadedMask by syncFlags, and read by
     * isFlagged.
     */
    private int visibleMask = 0;
    /**
     * -1 means no active set has been given, so isActive and isFullyLoaded return false for every
     * bit.
     */
    public int activeMask = -1;
    /**
     * Bit n is set once load has added the shapes of slot n.
     */
    private int loadedMask = 0;
    /**
     * Bit n is set once the labels of slot n have been assigned.
     */
    public int readyMask = 0;
    public String name;
    /**
     * Each bucket holds shapes of all slots mixed together; a shape's slot is kept in its level
     * field.
     */
    private Vector[] itemsByType;
    /**
     * Per-slot time of the loaded result, 0 while the slot was never loaded; hasExpired skips zero
     * entries.
     */
    private long[] loadTimes;
    /**
     * Per-slot sort keys set by setTimestamp; quickSort orders shapes by the key of their slot.
     */
    private long[] timestamps;
    /**
     * Placed entries, each an Object[3] of text or bitmap, bounds {left, right, top, bottom} and
     * draw data {kind, x, y}.
     */
    public Vector labels = new Vector();
    /**
     * Label texts already placed in this pass, so one text appears at most once.
     */
    private Hashtable placedKeys = new Hashtable();
    /**
     * True once placeLabels has run; reset clears it.
     */
    private boolean done = false;

    public LabelLayout(int mode, int width, int reserved, int reservedExtra, String name, int limit, int slotCount) {
        this.mode = mode;
        this.width = width;
        // A shape whose offset falls outside 0..15 makes load throw when it picks the bucket.
        this.itemsByType = new Vector[16];

        for (int index = 0; index < this.itemsByType.length; ++index) {
            this.itemsByType[index] = new Vector(30);
        }

        this.reset();
        this.name = name;
        this.limit = limit;
        // Slot numbers passed to setTimestamp, and the levels of shapes being sorted, must stay
        // below slotCount.
        this.loadTimes = new long[slotCount];
        this.timestamps = new long[slotCount];
    }

    // Compares the loaded and active masks over the lowest limit bits, ignoring bit 0.
    public final boolean isFullyLoaded() {
        // A negative activeMask, including the initial -1, gives false before the masks are
        // compared; the shift by 32 - limit then drops every bit above the lowest limit bits.
        if (this.activeMask >= 0 && ~(this.loadedMask ^ this.activeMask | 1) << 32 - this.limit == 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void setTimestamp(int slot, long timestamp) {
        this.timestamps[slot] = timestamp;
    }

    public final long getTimestamp(int slot) {
        return this.timestamps[slot];
    }

    /**
     * True when any loaded slot is older than the given number of minutes; 0 turns the check off.
     */
    public final boolean hasExpired(int minutes) {
        if (minutes == 0) {
            return false;
        } else {
            for (int slot = 0; slot < this.loadTimes.length; ++slot) {
                // Multiplying by a long keeps large minute counts from overflowing int; for
                // example 5 minutes compares against 300000 ms.
                if (this.loadTimes[slot] != 0L && System.currentTimeMillis() - this.loadTimes[slot] > minutes * 60000L) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * For each slot the call without assignLabels must come first, because the label phase only
     * touches shapes already added with that slot as their level.
     */
    public final void load(ParseResult result, int slot, boolean assignLabels) {
        int index;
        if (!assignLabels) {
            // Slots beyond the loadTimes array are still loaded; only their time goes unrecorded.
            if (slot < this.loadTimes.length) {
                this.loadTimes[slot] = result.timestamp;
            }

            this.loadedMask |= 1 << slot;
            Vector items = result.items;
            index = 0;

            label115:
            while (true) {
                while (true) {
                    if (index >= items.size()) {
                        break label115;
                    }

                    // Each shape is tagged with its slot, so that the label phase and the sort can
                    // find it, and is appended to the bucket chosen by its offset.
                    Shape item;
                    (item = (Shape) items.elementAt(index)).level = slot;

                    Vector bucket;
                    (bucket = this.itemsByType[item.offset]).addElement(item);
                    ++index;
                }
            }

            // Shapes are sorted by slot timestamp only once every required slot is in, for mode 0
            // and result versions up to 1, so placement then meets shapes in timestamp order.
            if (this.isFullyLoaded() && slot < this.limit && this.mode == 0 && result.header.version <= 1) {
                this.sortAll();
            }
        } else {
            // indexes maps a shape's index to a position in values, the slot's string table.
            int[] indexes = result.indexes;
            String[] values = result.values;
            this.readyMask |= 1 << slot;
            index = 0;

            while (true) {
                while (true) {
                    if (index >= this.itemsByType.length) {
                        return;
                    }

                    Vector bucket = this.itemsByType[index];
                    Vector items = bucket;
                    // Holds the bucket's monitor while relabeling, so code synchronizing on the
                    // same Vector never sees a half-updated bucket.
                    synchronized (bucket) {
                        int count = items.size();

                        for (int itemIndex = 0; itemIndex < count; ++itemIndex) {
                            Shape item;
                            // Only shapes added by this slot change; shapes of other slots keep
                            // their labels.
                            if ((item = (Shape) items.elementAt(itemIndex)).level == slot) {
                                int valueIndex;
                                try {
                                    // A shape index past the end of indexes is treated as -1.
                                    valueIndex = indexes[item.index];
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    valueIndex = -1;
                                }

                                // For example indexes[3] = 2 gives values[2] as the label, while
                                // -1 clears it and placeLabels then skips the shape.
                                if (valueIndex > -1) {
                                    item.label = values[valueIndex];
                                } else {
                                    item.label = null;
                                }
                            }
                        }
                    }

                    ++index;
                }
            }
        }
    }

    /**
     * Sorts all 16 buckets in place by slot timestamp, ascending.
     */
    private void sortAll() {
        for (int index = 0; index < this.itemsByType.length; ++index) {
            Vector vector = this.itemsByType[index];
            this.quickSort(vector, 0, vector.size() - 1);
        }

    }

    /**
     * Quicksort of list[start..end] with the first element as pivot. The left index moves past
     * keys not above the pivot and the right index moves past keys above it, and any out-of-place
     * pairs are swapped. Equal keys may change order. With slot timestamps 30, 10, 20 the first
     * pass gives 20, 10, 30, and the left part then becomes 10, 20.
     */
    private void quickSort(Vector list, int start, int end) {
        int pivotIdx = start;
        int splitPoint = end;
        // Ranges of zero or one element are already sorted; this includes an empty bucket, where
        // end is -1.
        if (end - start < 1) {
            return;
        }

        long pivotTimestamp = this.timestamps[((Shape) list.elementAt(start)).level];

        while (splitPoint > pivotIdx) {
            while (this.timestamps[((Shape) list.elementAt(pivotIdx)).level] <= pivotTimestamp && pivotIdx <= end && splitPoint > pivotIdx) {
                ++pivotIdx;
            }

            while (this.timestamps[((Shape) list.elementAt(splitPoint)).level] > pivotTimestamp && splitPoint >= start && splitPoint >= pivotIdx) {
                --splitPoint;
            }

            if (splitPoint > pivotIdx) {
                swap(list, pivotIdx, splitPoint);
            }
        }

        // splitPoint now holds the last key not above the pivot, so this swap puts the pivot in
        // its final place before both sides recurse.
        swap(list, start, splitPoint);
        this.quickSort(list, start, splitPoint - 1);
        this.quickSort(list, splitPoint + 1, end);
    }

    private static void swap(Vector list, int first, int second) {
        Shape item = (Shape) list.elementAt(first);
        list.setElementAt(list.elementAt(second), first);
        list.setElementAt(item, second);
    }

    /**
     * Sets or clears one slot bit in visibleMask, whether or not that slot is loaded.
     */
    public final void setFlag(int bit, boolean enabled) {
        if (enabled) {
            this.visibleMask |= 1 << bit;
        } else {
            this.visibleMask &= ~(1 << bit);
        }

    }

    /**
     * Makes exactly the loaded slots visible and drops any flags set for unloaded slots.
     */
    public final void syncFlags() {
        this.visibleMask = this.loadedMask;
    }

    public final boolean isLoaded(int bit) {
        if ((this.loadedMask & 1 << bit) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isFlagged(int bit) {
        if ((this.visibleMask & 1 << bit) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final Vector getBucket(int type) {
        return this.itemsByType[type];
    }

    public final boolean isActive(int bit) {
        if (this.activeMask == -1) {
            return false;
        } else if ((this.activeMask & 1 << bit) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears only the placement results, so the next placeLabels call recomputes them; loaded
     * shapes, timestamps and masks stay.
     */
    public final void reset() {
        this.done = false;
        this.placedKeys.clear();
        this.labels.removeAllElements();
    }

    private boolean hasPlaced(String key) {
        return this.placedKeys.containsKey(key);
    }

    // Places every visible, non-overlapping label once; each entry holds the text or a rotated bitmap, its bounds and its draw position.
    public final boolean placeLabels(boolean skipRotated, DataStore viewport) {
        // Later calls return true without recomputing, even when the first pass placed nothing,
        // until reset.
        if (this.done) {
            return true;
        } else {
            boolean placedAny = false;

            // Buckets are visited in index order, and bucket 15 is not visited; earlier buckets
            // and earlier shapes in a bucket win overlaps.
            for (int bucketIndex = 0; bucketIndex < 15; ++bucketIndex) {
                Vector bucket = this.itemsByType[bucketIndex];

                for (int itemIndex = 0; itemIndex < bucket.size(); ++itemIndex) {
                    Shape item = (Shape) bucket.elementAt(itemIndex);
                    Object[] entry = null;
                    String text = item.label;
                    int[] coords = item.argIndexes;
                    // A shape needs a label and at least six coordinates, and one whose coords[2]
                    // to coords[5] are all zero is skipped.
                    if (text != null && coords != null && coords.length >= 6) {
                        if (coords[2] != 0 || coords[3] != 0 || coords[4] != 0 || coords[5] != 0) {
                            // A text already placed is not placed again, even for another shape.
                            if (!this.hasPlaced(text)) {
                                entry = new Object[3];
                                Object[] record = entry;
                                entry[0] = text;
                                int textWidth = 0;
                                int textHeight = 0;
                                float length = -1.0F;
                                // item.type picks the layout, and the first draw value records the
                                // kind: 1 for a text box at a point, -2 for a short boxed label on
                                // a segment, -1 for a rotated label along a segment. Other types
                                // are skipped.
                                switch (item.type) {
                                    // Box with its top-left corner at (coords[1], coords[2]); the
                                    // width comes from MathUtil.unitPoint.indexOf and the height
                                    // from MathUtil.unitIndex.
                                    case -3: {
                                        textWidth = MathUtil.unitPoint.indexOf((String) record[0]);
                                        textHeight = MathUtil.unitIndex;
                                        record[1] = (new int[]{coords[1], coords[1] + textWidth, coords[2], coords[2] + textHeight});
                                        record[2] = (new int[]{1, coords[1], coords[2]});
                                        break;
                                    }
                                    // Box centered on the point: width 40 and height 10 at (100,
                                    // 50) give bounds {80, 120, 45, 55} and draw position (80,
                                    // 45).
                                    case -2: {
                                        textWidth = MathUtil.unitPoint.indexOf((String) record[0]);
                                        textHeight = MathUtil.unitIndex;
                                        record[1] = (new int[]{coords[1] - (textWidth >> 1), coords[1] + (textWidth >> 1), coords[2] - (textHeight >> 1), coords[2] + (textHeight >> 1)});
                                        record[2] = (new int[]{1, coords[1] - (textWidth >> 1), coords[2] - (textHeight >> 1)});
                                        break;
                                    }
                                    case -1: {
                                        // Short labels of size-5 shapes sit unrotated at the
                                        // segment midpoint, with 3 pixels of padding on each side
                                        // of the box.
                                        if (item.size == 5 && item.label.length() < 6) {
                                            textWidth = MathUtil.unitPoint.indexOf((String) record[0]);
                                            textHeight = MathUtil.unitIndex;
                                            // Halving before adding keeps the sum of two large
                                            // coordinates from overflowing int.
                                            int middleX = (coords[2] >> 1) + (coords[4] >> 1);
                                            int middleY = (coords[3] >> 1) + (coords[5] >> 1);
                                            record[1] = (new int[]{middleX - (textWidth >> 1) - 3, middleX + (textWidth >> 1) + 3, middleY - (textHeight >> 1) - 3, middleY + (textHeight >> 1) + 3});
                                            record[2] = (new int[]{-2, middleX - (textWidth >> 1), middleY - (textHeight >> 1)});
                                        } else {
                                            if (skipRotated) {
                                                continue;
                                            }

                                            textWidth = MathUtil.origin.indexOf(item.label);
                                            textHeight = MathUtil.originIndex;
                                            // coords[6] is used as the squared segment length, so
                                            // the label is dropped when the segment is shorter
                                            // than the text.
                                            if (coords[6] < textWidth * textWidth) {
                                                continue;
                                            }

                                            // scale shrinks the segment's extent to the text's
                                            // width around the midpoint. For example coords[6]
                                            // 10000 (length 100), text width 50 and span (80, 60)
                                            // give a 40 by 30 box before padding.
                                            length = (float) Math.sqrt((double) coords[6]);
                                            float scale = (float) textWidth / length;
                                            int centerX = (coords[2] >> 1) + (coords[4] >> 1);
                                            int centerY = (coords[3] >> 1) + (coords[5] >> 1);
                                            int spanX = coords[2] - coords[4];
                                            int spanY = coords[3] - coords[5];
                                            int left = centerX - ((int) (scale * (float) spanX) >> 1);
                                            int right = centerX + ((int) (scale * (float) spanX) >> 1);
                                            int top = centerY - ((int) (scale * (float) spanY) >> 1);
                                            int bottom = centerY + ((int) (scale * (float) spanY) >> 1);
                                            // Spans are negative when the segment runs right to
                                            // left or upward; swapping keeps left <= right and top
                                            // <= bottom for the overlap test.
                                            if (left > right) {
                                                int swapX = left;
                                                left = right;
                                                right = swapX;
                                            }

                                            if (top > bottom) {
                                                int swapY = top;
                                                top = bottom;
                                                bottom = swapY;
                                            }

                                            record[1] = (new int[]{left - 2, right + 2, top - 2, bottom + 2});
                                            // The draw position starts at the center and is
                                            // shifted once the rotated bitmap's size is known.
                                            record[2] = (new int[]{-1, centerX, centerY});
                                        }
                                        break;
                                    }
                                    default: {
                                        continue;
                                    }
                                }

                                int[] bounds;
                                // Viewport coordinates are centered on the origin, and a box that
                                // touches the view at all is kept.
                                if ((bounds = (int[]) (int[]) record[1])[0] <= viewport.halfWidth && bounds[1] >= -viewport.halfWidth && bounds[2] <= viewport.halfHeight && bounds[3] >= -viewport.halfHeight) {
                                    boolean overlaps = false;

                                    for (int otherIndex = 0; otherIndex < this.labels.size(); ++otherIndex) {
                                        int[] otherBounds = (int[]) (int[]) ((Object[]) ((Object[]) this.labels.elementAt(otherIndex)))[1];
                                        // The comparisons are strict, so boxes that only share an
                                        // edge do not overlap.
                                        if (bounds[1] > otherBounds[0] && bounds[0] < otherBounds[1] && bounds[3] > otherBounds[2] && bounds[2] < otherBounds[3]) {
                                            overlaps = true;
                                            break;
                                        }
                                    }

                                    if (!overlaps) {
                                        int rotatedHeight;
                                        // The rotated bitmap is built only now, for a label that
                                        // passed both tests; the extra 2 pixels give a 1-pixel
                                        // margin on each side for the outline.
                                        if (item.type == -1 && coords[1] != 5 && !skipRotated) {
                                            textWidth += 2;
                                            textHeight += 2;
                                            Sprite2 sprite = GraphicsFactory.getInstance().createEmpty(textWidth, textHeight);
                                            GraphicsPainter frame;
                                            (frame = sprite.getBuffer()).setColor(0);
                                            frame.fillRectangle(0, 0, textWidth, textHeight);
                                            frame.setTextEffect(MathUtil.origin);
                                            frame.setColor(-1);

                                            // Draw the text shifted around its center to build the outline.
                                            for (int row = 0; row < 3; ++row) {
                                                for (int column = 0; column < 3; ++column) {
                                                    if (row != 1 || column != 1) {
                                                        frame.drawText((String) record[0], row, column, 20);
                                                    }
                                                }
                                            }

                                            // The array carries width and height in its first two
                                            // ints, the layout blend reads; pixels follow from
                                            // index 2.
                                            int[] pixels;
                                            (pixels = new int[textWidth * textHeight + 2])[0] = textWidth;
                                            pixels[1] = textHeight;
                                            sprite.draw(pixels, 2, textWidth, 0, 0, textWidth, textHeight);
                                            // These are the segment's direction cosines, flipped
                                            // so that dirX is never negative and the text runs
                                            // left to right. A delta of (-30, 40) with length 50
                                            // becomes (0.6, -0.8).
                                            int deltaX = coords[4] - coords[2];
                                            int deltaY = coords[5] - coords[3];
                                            float dirX = (float) deltaX / length;
                                            float dirY = (float) Math.sqrt(1.0F - dirX * dirX);
                                            if (deltaX < 0) {
                                                dirX = -dirX;
                                                dirY = -dirY;
                                            }

                                            if (deltaY < 0) {
                                                dirY = -dirY;
                                            }

                                            float absDirY = Math.abs(dirY);
                                            // Bounding box of the rotated text: width 40 and
                                            // height 10 at dirX 0.6 and |dirY| 0.8 give 10*0.8 +
                                            // 40*0.6 = 32 wide and 10*0.6 + 40*0.8 = 38 high.
                                            int rotatedWidth = (int) ((float) textHeight * absDirY + (float) textWidth * dirX);
                                            int[] rotated;
                                            (rotated = new int[(rotatedHeight = (int) ((float) textHeight * dirX + (float) textWidth * absDirY)) * rotatedWidth + 2])[0] = rotatedWidth;
                                            rotated[1] = rotatedHeight;
                                            // The outline pass writes every target pixel, then the
                                            // text is redrawn once at (1, 1) and blended on top,
                                            // so the outline has to come first.
                                            this.blend(pixels, rotated, dirY, dirX, true);
                                            frame.setColor(0);
                                            frame.fillRectangle(0, 0, textWidth, textHeight);
                                            frame.setColor(-1);
                                            frame.drawText((String) record[0], 1, 1, 20);
                                            sprite.draw(pixels, 2, textWidth, 0, 0, textWidth, textHeight);
                                            this.blend(pixels, rotated, dirY, dirX, false);
                                            ((int[]) (int[]) record[2])[1] -= rotatedWidth >> 1;
                                            ((int[]) (int[]) record[2])[2] -= rotatedHeight >> 1;
                                            // With the draw position moved back by half the bitmap
                                            // size, which centers it on the segment midpoint, the
                                            // entry swaps its text for the bitmap; placedKeys
                                            // still records the text.
                                            record[0] = rotated;
                                        }

                                        this.labels.addElement(record);
                                        this.placedKeys.put(text, text);
                                        placedAny = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            this.done = true;
            return placedAny;
        }
    }

    // Rotates the source bitmap into the target with bilinear sampling of the low byte; outline pixels are always written, text pixels only above the threshold.
    private void blend(int[] source, int[] target, float dirY, float dirX, boolean outline) {
        int srcWidth = source[0];
        int srcHeight = source[1];
        int dstWidth = target[0];
        int dstHeight = target[1];
        // The rotation turns about the centers of both bitmaps.
        int srcCenterX = srcWidth >> 1;
        int srcCenterY = srcHeight >> 1;
        int dstCenterX = dstWidth >> 1;
        int dstCenterY = dstHeight >> 1;

        for (int x = 0; x < dstWidth; ++x) {
            float rowB;
            float rowA = (float) (x - dstCenterX) * dirX;
            rowB = (float) (x - dstCenterX) * dirY;

            for (int y = 0; y < dstHeight; ++y) {
                // Each target pixel's offset from its center is rotated back by the direction to
                // find the source point it samples, so every target pixel gets a value.
                float sourceX = rowA + (float) (y - dstCenterY) * dirY + (float) srcCenterX;
                float sourceY = -rowB + (float) (y - dstCenterY) * dirX + (float) srcCenterY;
                // Scaling by 65535 gives roughly 16.16 fixed point, with the pixel in the high
                // part and the fraction in the low 16 bits; sourceX 2.5 gives pixel 2 and fraction
                // 32765.
                long fixedX = (long) (sourceX * 65535.0F);
                long fixedY = (long) (sourceY * 65535.0F);
                // The arithmetic shift rounds down, so a point just left of or above the image
                // gives -1, and the neighbour checks below still accept the right and lower
                // samples for it.
                int pixelX = (int) (fixedX >> 16);
                int pixelY = (int) (fixedY >> 16);
                int fracX = (int) (fixedX & 65535L);
                int fracY = (int) (fixedY & 65535L);
                int invFracX = 65536 - fracX;
                int invFracY = 65536 - fracY;
                int offset = pixelY * srcWidth + pixelX + 2;
                int weightTopLeft = (int) ((long) invFracX * (long) invFracY >> 16);
                int weightTopRight = (int) ((long) fracX * (long) invFracY >> 16);
                int weightBottomLeft = (int) ((long) invFracX * (long) fracY >> 16);
                int weightBottomRight = (int) ((long) fracX * (long) fracY >> 16);
                int topLeft;
                // Samples outside the source count as 0.
                if (pixelY < srcHeight && pixelX < srcWidth && pixelX > -1 && pixelY > -1) {
                    topLeft = source[offset];
                } else {
                    topLeft = 0;
                }

                int topRight;
                if (pixelY < srcHeight && pixelX + 1 < srcWidth && pixelX > -2 && pixelY > -1) {
                    topRight = source[offset + 1];
                } else {
                    topRight = 0;
                }

                int bottomLeft;
                if (pixelY + 1 < srcHeight && pixelX < srcWidth && pixelX > -1 && pixelY > -2) {
                    bottomLeft = source[offset + srcWidth];
                } else {
                    bottomLeft = 0;
                }

                int bottomRight;
                if (pixelY + 1 < srcHeight && pixelX + 1 < srcWidth && pixelX > -2 && pixelY > -2) {
                    bottomRight = source[offset + srcWidth + 1];
                } else {
                    bottomRight = 0;
                }

                // The weights sum to about 65536, so shifting by 16 brings the weighted sum of low
                // bytes back to 0..255, which becomes the alpha of the output color.
                int shade = (topLeft & 255) * weightTopLeft + (topRight & 255) * weightTopRight + (bottomLeft & 255) * weightBottomLeft + (bottomRight & 255) * weightBottomRight >> 16;
                // Text samples at 50 or below leave the outline pixel beneath them in place.
                if (outline || shade > 50) {
                    if (outline) {
                        shade = shade << 24 | MathUtil.counterB;
                    } else {
                        shade = shade << 24 | MathUtil.counterA;
                    }

                    target[y * dstWidth + x + 2] = shade;
                }
            }
        }

    }
}
