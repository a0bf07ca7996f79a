/*
 * Supplies images and strings to screens. createIcon() is the abstract icon source by group and
 * code; the public getters pick a group, map a text element's kind to a code, and fall back to
 * code 12, or 2 for lane icons, when nothing loads. Codes of 100 or more ask for a mirrored copy
 * of code minus 100. Static helpers load lane images from PNG resources, probe for string files,
 * open resources relative to this class and rescale images with per-pixel alpha.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class LaneIconLoader {
    /**
     * Read only through codeAt(); an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] codeTable = { (char) 23, (char) 11, (char) 20, (char) 22, (char) 19, (char) 20 };

    /**
     * Class whose getResourceAsStream() serves openResource() and openResourceOrFail(); set once
     * in the static block.
     */
    private static final Class resourceClass;

    private StringListBase stringStore;
    public ResourceLoader resources;

    /**
     * Kinds 2 to 5 map to 12, every other kind to 0.
     */
    public static int iconKindFor(int kind) {
        switch(kind) {
            case 2:
            case 3:
            case 4:
            case 5:
                return 12;
            default:
                return 0;
        }
    }

    public static int codeAt(int index) {
            return codeTable[index];
    }

    static {
        Class lookupClass;
        try {
            lookupClass = Class.forName("unnamed.LaneIconLoader");
        } catch (ClassNotFoundException e) {
            // fall back to the exception's class for resource lookups
            lookupClass = e.getClass();
        }
        resourceClass = lookupClass;
    }

    public abstract Image createIcon(int group, int code);

    public LaneIconLoader(ResourceLoader resources, StringListBase strings) {
        this.resources = resources;
        stringStore = strings;
    }

    /**
     * Returns a horizontally mirrored copy of the icon, or null when createIcon() has none.
     */
    public Image copyIcon(int group, int code) {
        Image image;
        if ((image = createIcon(group, code)) != null) {
            image = Image.createImage(image, 0, 0,
                                        image.getWidth(), image.getHeight(),
                                        Sprite.TRANS_MIRROR);
            System.gc();
        }
        return image;
    }

    /**
     * Maps a text element to an icon code for loadIconFor(). A non-bold element of kind 0 to 11
     * gets 100 plus its bold code, which asks for a mirrored image: kind 0 gives 102 when not bold
     * and 2 when bold. Other non-bold kinds fall through to the second switch. Null gives 0 and
     * unlisted kinds give 12.
     */
    public static int iconCode(TextElement je) {

        if (je == null) {
            return 0;
        }
        if (!je.bold) {
            switch (je.kind) {
                case 0:
                    return 102;

                case 1:
                    return 100;

                case 2:
                    return 103;

                case 3:
                    return 101;

                case 4:
                case 5:
                    return 104;

                case 6:
                case 10:
                    return 109;

                case 7:
                    return 107;

                case 8:
                    return 106;

                case 9:
                    return 105;

                case 11:
                    return 108;
            }
        }
        switch (je.kind) {
            case 0:
                return 2;

            case 1:
                return 0;

            case 2:
                return 3;

            case 3:
                return 1;

            case 4:
            case 5:
                return 4;

            case 6:
            case 10:
                return 9;

            case 7:
                return 7;

            case 8:
                return 5;

            case 9:
                return 6;

            case 11:
                return 8;

            // 111 and 110 are also at least 100, so kinds 12, 22, 17 and 24 get mirrored copies of
            // codes 11 and 10.
            case 12:
            case 22:
                return 111;

            case 13:
            case 23:
                return 11;

            case 14:
            case 15:
            case 28:
                return 12;

            case 17:
            case 24:
                return 110;

            case 18:
            case 25:
                return 10;

            case 19:
            case 20:
            case 21:
                return 13;

            case 26:
                return 15;

            case 27:
                return 14;

            case 29:
                return 16;
        }

        return 12;
    }

    /**
     * If neither the mirrored nor the plain path yields an image, code 12 of the same group is
     * tried, which may itself be null.
     */
    private Image loadIconFor(int group, TextElement je) {
        Image icon;
        int code;
        if ((code = iconCode(je)) >= 100) {
            icon = copyIcon(group, code - 100);
        } else {
            icon = createIcon(group, code);
        }
        if (icon == null) {
            icon = createIcon(group, 12);
        }
        return icon;
    }

    public final Image getIconFor(TextElement je) {
        return loadIconFor(3, je);
    }

    public final Image getIconByCode(int code) {
        return createIcon(3, code);
    }

    public final Image getOverlayIcon(int code) {
        return createIcon(2, code);
    }

    public final Image getTurnIcon(TextElement je) {
        return loadIconFor(4, je);
    }

    public final Image getTurnIconByIndex(int index) {
        // Turn icons by index start at code 17 of group 4, so index 2 asks for code 19.
        return createIcon(4, 17 + index);
    }

    public final Image getTurnIconByCode(int code) {
        return getTurnIconByIndex(code);
    }

    public final Image getRoadIcon(TextElement je) {
        return loadIconFor(5, je);
    }

    public final Image getSignIcon(TextElement je) {
        return loadIconFor(2, je);
    }

    /**
     * Falls back to code 2 in group 1 when the requested lane icon is missing.
     */
    public final Image getLaneIcon(int code) {
        Image icon;
        if ((icon = createIcon(1, code)) == null) {
            icon = createIcon(1, 2);
        }
        return icon;
    }

    /**
     * Builds one image per lane at 20 pixels per lane. When that exceeds maxWidth the range is
     * compacted to maxWidth / 20 lanes and compacted values are read: 8 lanes and maxWidth 100
     * give 160 > 100, so compact(5) and resultSize images. Lane types without a listed file leave
     * a null entry.
     */
    public static Image[] loadLaneImages(FrameRange lanes, int maxWidth) {
        boolean limited = false;
        if (lanes.size * 20 > maxWidth) {
            lanes.compact(maxWidth / 20);
            limited = true;
        }
        int laneCount = limited ? lanes.resultSize : lanes.size;
        Image images[] = new Image[laneCount];
        byte laneType = -1;
        boolean laneOn = false;
        try {
            for (int lane = 0; lane < laneCount; lane++) {
                laneType = limited ? lanes.compactedValueAt(lane) : lanes.valueAt(lane);
                laneOn = limited ? lanes.isCompactedMarked(lane) : lanes.isMarked(lane);
                Image image = null;
                if (laneType == 2 || laneType == 6) {
                    if (laneOn) {
                        image = loadPng("/lanes_90_on.png");
                    } else {
                        image = loadPng("/lanes_90_off.png");
                    }
                } else if (laneType == 3 || laneType == 5) {
                    if (laneOn) {
                        image = loadPng("/lanes_45_on.png");
                    } else {
                        image = loadPng("/lanes_45_off.png");
                    }
                } else if (laneType == 4) {
                    if (laneOn) {
                        image = loadPng("/lanes_straight_on.png");
                    } else {
                        image = loadPng("/lanes_straight_off.png");
                    }
                } else if (laneType == 0) {
                    if (laneOn) {
                        image = loadPng("/lanes_undefined_on.png");
                    } else {
                        image = loadPng("/lanes_undefined_off.png");
                    }
                } else if (laneType == -1) {
                    if (laneOn) {
                        image = loadPng("/lanes_more_on.png");
                    } else {
                        image = loadPng("/lanes_more_off.png");
                    }
                }
                // Types 2 and 3 reuse the lanes_90 and lanes_45 files of types 6 and 5 as mirrored
                // copies.
                if (laneType == 2 || laneType == 3 && image != null)
                    image = Image.createImage(image, 0, 0, image
                            .getWidth(), image.getHeight(),
                            Sprite.TRANS_MIRROR);
                images[lane] = image;
            }

        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (Throwable e) {
        }
        // Any exception ends the loop early; the array is still returned, with null for lanes not
        // yet filled.
        return images;
    }

    public final String lookupString(short code) {
        return stringStore.lookupName(code);
    }

    // The other spellings callers use for lookupString, and the icons of the
    // first image bank row (the screens' title icons).
    public final String getString(int code) {
        return lookupString((short) code);
    }

    public final String get(short code) {
        return lookupString(code);
    }

    public final String lookup(short code) {
        return lookupString(code);
    }

    public final String getText(short code) {
        return lookupString(code);
    }

    public final Image getImage(int index) {
        return createIcon(0, index);
    }

    /**
     * IOException from the string store propagates to the caller.
     */
    public final void reloadStrings()
        throws IOException
    {

        stringStore.reload();
    }

    /**
     * Returns null when the resource is missing, unlike openResourceOrFail(), which throws
     * IOException.
     */
    public static InputStream openResource(String name) {
        InputStream result = resourceClass.getResourceAsStream(name);
        return result;
    }

    public static InputStream openResourceOrFail(String name)
        throws IOException
    {
        InputStream result;
        if ((result = resourceClass.getResourceAsStream(name)) == null)
          throw new IOException();
        return result;
    }

    /**
     * Returns null when reading the image throws IOException.
     */
    public static Image loadPng(String name) {
        Image result = null;
        try {
            result = Image.createImage(name);
        } catch (IOException _e) {
        }
        return result;
    }

    /**
     * Probes for "/strings_" plus the locale string and closes the stream at once; true only if
     * the resource exists.
     */
    public static boolean hasStringsFor(LocaleInfo language) {
        InputStream is = null;
        is = openResource("/strings_" + language.localeString);
        if (is == null) {
            return false;
        }
        try {
            is.close();
        } catch (IOException _e) {
        }
        return true;
    }

    /**
     * Returns the same image when the size already matches and alpha is 255; otherwise reads the
     * ARGB pixels, resamples them with style 0, one source pixel per destination pixel, and builds
     * a new image with alpha processing on.
     */
    public static Image scaleImage(Image image, int width, int height, int alpha) {
        if (image.getWidth() == width && image.getHeight() == height && alpha == 255) {
            return image;
        }
        int iW = image.getWidth();
        int iH = image.getHeight();
        int[] iData = new int[ iW * iH ];
        image.getRGB( iData, 0, iW, 0, 0, iW, iH );
        iData = LaneIconLoader.resample( iData, iW, iH, width, height, 0, alpha);
        iW = width;
        iH = height;
        image = Image.createRGBImage( iData, iW, iH, true );
        return image;
    }

    private static int[] resample(int[] src, int srcWidth, int srcHeight, int dstWidth,
                               int dstHeight, int style, int alpha) {
        // Values above 255 keep only their top byte as the alpha factor, e.g. 0x40000000 becomes
        // 0x40.
        if (alpha > 255) {
            alpha >>= 24;
        }

        // Source pixels per destination pixel
        float xFactor = (float)srcWidth / (float)dstWidth;
        float yFactor = (float)srcHeight / (float)dstHeight;

        int[] outPixels;
        // With no scaling the source array is written in place; with style 0 each output pixel
        // reads only the source pixel at its own index.
        if (xFactor == 1 && yFactor == 1) {
            outPixels = src;
        } else {
            outPixels = new int[dstWidth * dstHeight];
        }
        for (int yIndex = 0; yIndex < dstHeight; yIndex++) {
            for (int xIndex = 0; xIndex < dstWidth; xIndex++) {
                // Destination x maps to source x * xFactor, truncated: shrinking 40 columns to 20
                // gives xFactor 2, so destination x 5 samples source x 10.
                outPixels[dstWidth * yIndex + xIndex] = sampleArea(
                    src, xIndex, yIndex, xFactor, yFactor, srcWidth,
                    srcHeight, dstWidth, dstHeight, style, alpha);
            }
        }
        return outPixels;
    }

    // Averages the colours of a (2 * style + 1) square around the point;
    // alpha is the centre pixel's alpha scaled by alpha / 255
    private static int sampleArea(int[] src, int xPos, int yPos,
                               float xFactor, float yFactor, int srcWidth,
                               int srcHeight, int dstWidth, int dstHeight,
                               int style, int alpha) {

        int pixelRed = 0;
        int pixelGreen = 0;
        int pixelBlue = 0;
        int rectWidth = (style * 2) + 1;
        int rectArea = rectWidth * rectWidth;

        // Centre alpha scaled by alpha / 255: source alpha 200 with alpha 128 gives 200 * 0.502,
        // truncated to 100.
        int totalAlpha = (int) (getAlpha(
                        getElement(src, (int)(xPos * xFactor), (int)(yPos * yFactor), srcWidth))
                        * (alpha / 255f));

        int rectX = 0;
        int rectY = 0;
        int count = 0;
        for (int i=0; i<rectArea; i++) {
                rectX = xPos + (i % rectWidth) - style;
                rectY = yPos + (i / rectWidth) - style;

                // Only neighbours inside the destination bounds count; the centre always lies
                // inside, so count is at least 1 and the division below is never by zero.
                if (rectX >= 0
                                && rectX < dstWidth
                                && rectY >= 0
                                && rectY < dstHeight) {
                        int pixel = getElement(src, (int)(rectX * xFactor), (int)(rectY * yFactor), srcWidth);
                        pixelRed += getRed(pixel);
                        pixelGreen += getGreen(pixel);
                        pixelBlue += getBlue(pixel);
                        count++;
                }
        }
        // Channels are averaged over the counted pixels and repacked as ARGB.
        return (totalAlpha << 24)
                        + ((pixelRed / count) << 16)
                        + ((pixelGreen / count) << 8)
                        + ((pixelBlue / count) << 0);
    }

    /**
     * Row-major lookup at index x + y * width.
     */
    private static int getElement(int[] src, int x, int y, int width) {
            return src[x + y * width];
    }

    private static int getAlpha(int color) {
            return (color >> 24) & 255;
    }

    private static int getRed(int color) {
            return (color >> 16) & 255;
    }


    private static int getGreen(int color) {
            return (color >> 8) & 255;
    }


    private static int getBlue(int color) {
            return (color >> 0) & 255;
    }
}
