/*
 * Composites ARGB pixel arrays between Bitmap objects in three ways: a clipped blit with optional
 * opacity or colour transform, a stretch that spreads one source row or column over a rectangle,
 * and a 16:1 horizontal box-filter shrink. The first two take a pooled Rectangle, clamp it to the
 * destination, intersect it with the caller's clip and recycle it on every exit.
 */
package unnamed;

//============================================================================================================
//
//  Blitting procedures
//
//============================================================================================================
public final class Blitter
{
    //============================================================================================================
    // Blit a bitmap over a part/whole of the destination bitmap. Clips to the destination and to clipRect,
    // optionally transforming the source pixels.
    //============================================================================================================
    public static final void blendClipped(Bitmap dst, Bitmap src, int destX, int destY, Boundable clipRect, PixProps pixProps)
    {
        //handle destX,destY clipping
        Rectangle clip = Rectangle.obtain(destX, destY, src.width, src.height);
        Rectangle.clampTo(clip, dst.width, dst.height); // clip into destination
        if (Rectangle.hasArea(clip))
        {
            //intersect with clipping rectangle
            Rectangle.intersect(clip, clipRect);
            if (!Rectangle.hasArea(clip))
            {
                clip.recycle();
                return;
            }

            //perform a clipped blit (clip.x,clip.y,clip.width,clip.height) over the srcBitmap
            int srcX = clip.x - destX;
            int srcY = clip.y - destY;
            int width = clip.width;
            int height = clip.height;
            destX = clip.x;
            destY = clip.y;

            if (pixProps == null || (pixProps.lightness == 256 && pixProps.saturation == 256 && pixProps.opacity == 256))
                dst.drawImage(src, srcX, srcY, width, height, destX, destY);
            else if (pixProps.lightness == 256 && pixProps.saturation == 256)
            {
                // alpha blending with a global opacity, two channels per multiplication

                final int alpha = pixProps.opacity;
                int spos = srcX + srcY * src.width;
                int dpos = destX + destY * dst.width;
                // destPos is the offset of the row just below the area, so the row loop stops
                // after height rows.
                int destPos = destX + (destY + height) * dst.width;
                int[] srcPixels = src.pixels;
                if (alpha <= 0)
                {
                    // fully transparent, nothing to draw
                }
                else if (alpha > 255)
                {
                    // Reached only for opacity above 256, since exactly 256 took the first branch;
                    // drawn as a plain copy.
                    dst.drawImage(src, srcX, srcY, width, height, destX, destY);
                }
                else
                {
                    while (dpos < destPos)
                    {
                        for (int a = width; a-- != 0;)
                        {
                            int d = dst.pixels[dpos + a];
                            int s = srcPixels[spos + a];
                            // a0 is the destination weight out of 256, that is 256 minus source
                            // alpha times opacity / 256; an opaque source at opacity 128 gives
                            // (65536-32640)>>>8 = 128, an even mix.
                            final int a0 = (65536 - ((s >>> 24) * alpha)) >>> 8;
                            // Red and blue sit 16 bits apart, so one multiply by at most 256
                            // scales both without the products overlapping; alpha and green are
                            // shifted down and handled the same way.
                            final int s02 = s & 0xff00ff;
                            final int s1 = (s & ~0xff00ff) >>> 8;
                            final int d02 = d & 0xff00ff;
                            final int d1 = (d & ~0xff00ff) >>> 8;
                            // Masking with ~0xff00ff keeps the high byte of each 16-bit product,
                            // the channel divided by 256; source colour is weighted by opacity
                            // alone, as in premultiplied-alpha compositing.
                            dst.pixels[dpos + a] = ((s02 * alpha + (a0 * d02)) & ~0xff00ff) >>> 8 | ((s1 * alpha + (a0 * d1)) & ~0xff00ff);
                        }
                        spos += src.width;
                        dpos += dst.width;
                    }
                }
            }
            else
            {
                int spos = srcX + srcY * src.width;
                int dpos = destX + destY * dst.width;
                int destPos = destX + (destY + height) * dst.width;
                int[] srcPixels = src.pixels;
                while (dpos < destPos)
                {
                    // Rows are walked right to left; each source pixel is transformed, then
                    // blended over the destination.
                    for (int a = width; a-- != 0;)
                        Bitmap.blendPixel(dst.pixels, dpos + a, dst.pixels[dpos + a], Bitmap.applyColorTransform(srcPixels[spos + a], pixProps));
                    spos += src.width;
                    dpos += dst.width;
                }
            }
        }
        clip.recycle();
    }

    //============================================================================================================
    // Stretch a single source column (isVertical) or row of src starting at (x,y) over the area srcClip of
    // dst, clipped to the destination and to dstClip
    //============================================================================================================
    public static void blendStrip(Bitmap dst, Bitmap src, int x, int y, boolean isVertical, Boundable srcClip, Boundable dstClip, PixProps pixProps)
    {
        Rectangle clip;
        int orgPixX;
        int orgPixY;
        //x,y = start of the source strip, srcClip = area to fill

        //clip coordinate transition
        clip = Rectangle.obtainFrom(srcClip);
        // The unclipped corner is kept so the source start can be shifted by however much clipping
        // trimmed.
        orgPixX = clip.x;
        orgPixY = clip.y;
        Rectangle.clampTo(clip, dst.width, dst.height); //clip into the dest. image

        if (!Rectangle.hasArea(clip)) {
            clip.recycle();
            return;
        }

        //intersect with clipping rectangle
        Rectangle.intersect(clip, dstClip);

        if (!Rectangle.hasArea(clip)) {
            clip.recycle();
            return;
        }

        if (isVertical)
        {
            //assume srcWidth=1
            y = y + (clip.y - orgPixY);

            // Each pixel down the source column fills one whole destination row of the clip,
            // stretching a one-pixel column sideways.
            for (int i = 0; i < clip.height; i++)
            {
                int c = src.getPixel(x, y + i);
                c = Bitmap.applyColorTransform(c, pixProps);

                // Pixels left fully transparent by the transform are skipped.
                if (c >>> 24 != 0)
                    dst.blendRect(c, clip.x, clip.y + i, clip.width, 1);
            }
        }
        else
        {
            //assume srcHeight=1
            x = x + (clip.x - orgPixX);

            // Same as above with axes swapped: each pixel along the row fills one destination
            // column.
            for (int i = 0; i < clip.width; i++)
            {
                int c = src.getPixel(x + i, y);
                c = Bitmap.applyColorTransform(c, pixProps);

                if (c >>> 24 != 0)
                    dst.blendRect(c, clip.x + i, clip.y, 1, clip.height);
            }
        }
        clip.recycle();
    }

    // Shrinks srcImage 16:1 horizontally into dstImage at (pixX/16, pixY), averaging each block of 16 pixels
    public static final void averageDownscale(Bitmap srcImage, Bitmap dstImage, int pixX, int pixY)
    {
        int srcWidth = srcImage.width;
        // width holds the source row count, not its width.
        int width = srcImage.height;
        int[] pixels = srcImage.pixels;
        int[] spixels = dstImage.pixels;
        int swidth = dstImage.width;

        // pixX counts source pixels at 16 per destination column, so pixX >>> 4 is the first
        // column and pixX & 15 the offset inside it.
        int fullMid = pixX >>> 4;
        int fullLeft = pixX & 15;
        // Worked case: pixX 20 and srcWidth 40 span columns 1 to 3, giving a 12-pixel left block,
        // one full block of source pixels 12 to 27 and a 12-pixel right block.
        int lastPixel = pixX + srcWidth - 1;
        int fullRight = lastPixel >>> 4;
        int partialRight = lastPixel & 15;
        int spos = 0;

        // Throws when the first and last source pixels fall into the same destination column.
        if (fullMid == fullRight)
        {
            throw new IllegalArgumentException("sImg.w < 8!");
        }

        if (fullLeft != 0)
        {
            //Compute left partial block
            int foo = 16 - fullLeft;

            int sip = spos;
            int sipEnd = fullMid + pixY * swidth;
            for (int y = 0; y < width; y++)
            {
                // Sums start at 15 so the shift by 4 rounds up; a partial block still divides by
                // 16, so missing pixels count as zero: 4 opaque pixels give (15+1020)>>>4 = 64
                // alpha.
                int a = 15;
                int r = 15;
                int g = 15;
                int b = 15;

                for (int x = 0; x < foo; x++)
                {
                    int c = pixels[sip + x];
                    a += (c >>> 24);
                    r += ((c >>> 16) & 255);
                    g += ((c >>> 8) & 255);
                    b += (c & 255);
                }

                spixels[sipEnd] = ((a >>> 4) << 24) | ((r >>> 4) << 16) | ((g >>> 4) << 8) | (b >> 4);

                sip += srcWidth;
                sipEnd += swidth;
            }
            // The full-block pass then starts after the left partial pixels and one column further
            // right.
            spos += foo;
            fullMid++;
        }

        // partialRight 15 means the last column is full and is left to the middle loop.
        if (partialRight != 15)
        {
            //Compute right partial block
            int foo = partialRight + 1;

            // The right block reads the last foo pixels of each row.
            int sip = srcWidth - foo;
            int sipEnd = fullRight + pixY * swidth;

            for (int y = 0; y < width; y++)
            {
                int a = 15;
                int r = 15;
                int g = 15;
                int b = 15;

                for (int x = 0; x < foo; x++)
                {
                    int c = pixels[sip + x];
                    a += (c >>> 24);
                    r += ((c >>> 16) & 255);
                    g += ((c >>> 8) & 255);
                    b += (c & 255);
                }

                spixels[sipEnd] = ((a >>> 4) << 24) | ((r >>> 4) << 16) | ((g >>> 4) << 8) | (b >> 4);

                sip += srcWidth;
                sipEnd += swidth;
            }

            fullRight--;
        }

        for (int y = 0; y < width; y++)
        {
            int sip = spos + y * srcWidth;
            int sipEnd = sip + 16;

            int spp = fullMid + (y + pixY) * swidth;
            // sppEnd is one past fullRight, so this row gets columns fullMid to fullRight.
            int sppEnd = fullRight + 1 + (y + pixY) * swidth;

            while (spp != sppEnd)
            {
                int a = 15;
                int r = 15;
                int g = 15;
                int b = 15;

                while (sip != sipEnd)
                {
                    int c = pixels[sip++];
                    a += (c >>> 24);
                    r += ((c >>> 16) & 255);
                    g += ((c >>> 8) & 255);
                    b += (c & 255);
                }

                // sip continues from the previous block, so each destination pixel takes the next
                // 16 source pixels.
                sipEnd += 16;

                spixels[spp++] = ((a >>> 4) << 24) | ((r >>> 4) << 16) | ((g >>> 4) << 8) | (b >> 4);
            }
        }
    }
}
