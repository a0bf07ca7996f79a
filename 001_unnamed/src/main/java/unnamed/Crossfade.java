/*
 * Blocks while it blends one renderer's image into another's on the main bitmap, over the target
 * renderer's bounds. Both renderers are drawn once into offscreen bitmaps. Each frame then reads a
 * blend weight from the static table by elapsed time and writes every other pixel. The starting
 * column alternates by row and by frame, so two consecutive frames together cover every pixel.
 */
package unnamed;

public final class Crossfade {
    /**
     * Built once from 64 fixed values that rise from 0 to 1024.
     */
    private static Interpolator easeTable;

    static {
        int[] table = new int[64];
        table[1] = 1;
        table[2] = 3;
        table[3] = 7;
        table[4] = 12;
        table[5] = 18;
        table[6] = 26;
        table[7] = 35;
        table[8] = 45;
        table[9] = 57;
        table[10] = 69;
        table[11] = 83;
        table[12] = 97;
        table[13] = 113;
        table[14] = 129;
        table[15] = 147;
        table[16] = 165;
        table[17] = 183;
        table[18] = 203;
        table[19] = 223;
        table[20] = 244;
        table[21] = 265;
        table[22] = 287;
        table[23] = 310;
        table[24] = 333;
        table[25] = 356;
        table[26] = 379;
        table[27] = 403;
        table[28] = 427;
        table[29] = 451;
        table[30] = 475;
        table[31] = 500;
        table[32] = 524;
        table[33] = 549;
        table[34] = 573;
        table[35] = 597;
        table[36] = 621;
        table[37] = 645;
        table[38] = 668;
        table[39] = 691;
        table[40] = 714;
        table[41] = 737;
        table[42] = 759;
        table[43] = 780;
        table[44] = 801;
        table[45] = 821;
        table[46] = 841;
        table[47] = 859;
        table[48] = 877;
        table[49] = 895;
        table[50] = 911;
        table[51] = 927;
        table[52] = 941;
        table[53] = 955;
        table[54] = 967;
        table[55] = 979;
        table[56] = 989;
        table[57] = 998;
        table[58] = 1006;
        table[59] = 1012;
        table[60] = 1017;
        table[61] = 1021;
        table[62] = 1023;
        table[63] = 1024;
        easeTable = new Interpolator(table);
    }

    public static void crossfade(Renderer from, Renderer to, boolean forward, int duration) {
        // Drawing at -bounds.x, -bounds.y puts the target's top-left at (0,0), so clip is bounds
        // moved to the origin.
        Rect bounds = Rect.obtainFrom(to);
        Rect clip = Rect.copyOf(bounds);
        clip.y = 0;
        clip.x = 0;
        Bitmap fromBitmap = new Bitmap(bounds.width, bounds.height);
        from.draw(fromBitmap, -bounds.x, -bounds.y, clip, null);
        Bitmap toBitmap = new Bitmap(fromBitmap);
        to.draw(toBitmap, -bounds.x, -bounds.y, clip, null);
        Rect screenRect = new Rect(bounds.x, bounds.y, clip.width, clip.height);
        long startTime = System.currentTimeMillis();
        easeTable.setRange(8, 180, 0, 256);
        int frame = 0;
        int settledFrames = 0;
        // keep drawing until the fade has reached its end value for four frames
        while (settledFrames < 4) {
            // The loop ends only after interpolate has returned exactly 256 four times.
            int alpha = easeTable.interpolate((int) (System.currentTimeMillis() - startTime));
            if (alpha == 256) {
                settledFrames++;
            }
            // Going backward flips the weight, so the final frames show the from image fully.
            if (!forward) {
                alpha = 256 - alpha;
            }
            Bitmap screen = Engine.mainBitmap;
            int row = frame++;
            int[] fromPixels = fromBitmap.pixels;
            int[] toPixels = toBitmap.pixels;
            int[] screenPixels = screen.pixels;
            int fromIndex = clip.x + clip.y * fromBitmap.width;
            int toIndex = clip.x + clip.y * toBitmap.width;
            int screenIndex = screenRect.x + screenRect.y * screen.width;
            int fromSkip = fromBitmap.width - clip.width;
            int toSkip = toBitmap.width - clip.width;
            int screenSkip = screen.width - clip.width;
            int inverse = 256 - alpha;
            // Index of the first pixel of the last row in toBitmap; the row loop stops once
            // toIndex passes it.
            int lastRow = clip.x + (clip.y + clip.height - 1) * toBitmap.width;
            // every other pixel is blended per frame, the starting column alternating by row and frame
            while (toIndex <= lastRow) {
                int rowEnd = toIndex + clip.width;
                int toPos = toIndex + (row & 1);
                int fromPos = fromIndex + (row & 1);
                int screenPos = screenIndex + (row & 1);
                while (toPos < rowEnd) {
                    int fromColor = fromPixels[fromPos];
                    int toColor = toPixels[toPos];
                    // Red and blue are blended together under the 0xff00ff mask and green
                    // separately, with weights summing to 256, then shifted down 8 bits; alpha is
                    // forced opaque. Example: from red 255 to red 0 at alpha 64 gives 255*192/256
                    // = 191.
                    screenPixels[screenPos] = 0xff000000 | ((fromColor & 0xff00ff) * inverse + (toColor & 0xff00ff) * alpha & ~0xff00ff
                            | (fromColor & 0xff00) * inverse + (toColor & 0xff00) * alpha & 0xff0000) >>> 8;
                    toPos += 2;
                    fromPos += 2;
                    screenPos += 2;
                }
                // Stepping by two can overshoot a row end by one. With width 5 and start 0 the
                // position reaches 6 and is moved back to 5, so adding the skip lands on the next
                // row's start.
                if (toPos > rowEnd) {
                    toPos--;
                    fromPos--;
                    screenPos--;
                }
                fromIndex = fromPos + fromSkip;
                toIndex = toPos + toSkip;
                screenIndex = screenPos + screenSkip;
                // row advances per line, and frame per frame, so the checkerboard phase flips both
                // down the image and over time.
                row++;
            }
            Engine.invalidate(screenRect);
        }
        clip.recycle();
        bounds.recycle();
    }
}
