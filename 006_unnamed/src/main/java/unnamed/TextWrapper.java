package unnamed;

/**
 * Splits text into at most ten lines by measured width.
 */

public abstract class TextWrapper {

    /**
     * The string to be wrapped.
     */
    public final char[] chars;

    /**
     * Value between 1 and 100.
     */
    public final int width;

    /**
     * The number of line breaks found.
     */
    public int breakCount;

    /**
     * 1, or 2 when a delay was given.
     */
    public int lineCount;

    /**
     * The end index of each line.
     */
    public int[] breaks;

    /**
     * Creation time in millis.
     */
    public long startTime;
    
    /**
     * Delay in millis, or -1 when none was given.
     */
    public int timeout;

    // ////////////////////////////////////////////////////////////////////

    public TextWrapper(final String text, final int w) {
        // Null text fails before the width is checked.
        if (null == text) {
            throw new NullPointerException();
        }
        this.chars = text.toCharArray();
        if (w < 1 || w > 100) {
            throw new IllegalArgumentException();
        }
        this.width = w;

        this.timeout = -1;

        this.lineCount = 1;

        this.startTime = System.currentTimeMillis();
    }

    // ////////////////////////////////////////////////////////////////////

    public TextWrapper(final String text, final int width, final int delay) {
        this(text, width);
        // Integer.MIN_VALUE means no delay; any other negative value is rejected.
        if (delay != Integer.MIN_VALUE) {
            if (delay < 0) {
                throw new IllegalArgumentException();
            }
            // e.g. 5 s gives 5000; delays above 2147483 s overflow the int.
            this.timeout = (delay * 1000); // Seconds to millis.
            this.lineCount = 2;
        }
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Fills the line breaks, at most ten, from the average character width.
     */
    public final void wrap() {
        // Empty text leaves breaks null and breakCount unchanged.
        if (this.chars != null && this.chars.length != 0) {
            this.breaks = new int[10];
            final char[] text = this.chars;
            // Width of 100 average characters.
            final int widthPer100 = measure(text) * 100 / text.length;
            int start = 0;
            int count = 0;
            // At most ten lines are produced; text beyond the tenth break is not covered.
            while (count < 10) {
                // e.g. 20 chars measuring 120 px give widthPer100 = 600; with availableWidth 128,
                // (128 - 8) * 100 / 600 = 20 chars per line.
                final int charsPerLine = (availableWidth() - 8) * 100 / widthPer100;
                int end = charsPerLine + start;
                if (end >= text.length) {
                    this.breaks[count++] = text.length;
                    break;
                }
                // Walk back to a space; without one, break mid-word.
                while (text[end] != ' ') {
                    if (--end < start) {
                        end = charsPerLine + start;
                        break;
                    }
                }
                this.breaks[count++] = end;
                // A mid-word break starts the next line on that same character, while a break at a
                // space skips the space.
                if (text[end] != ' ' && text[end] != '\t') {
                    start = end;
                    continue;
                }
                start = end + 1;
            }
            this.breakCount = count;
        }
    }

    /**
     * Measures the width of the given characters.
     * @param a Where the string to measure is stored.
     * @return The width of the measurement.
     */
    public abstract int measure(final char[] a);

    // ////////////////////////////////////////////////////////////////////

    public abstract int availableWidth();

    /**
     * Returns the height of one line.
     */
    public abstract int lineHeight();

    public final int getHeight2() {
        return (this.breakCount * lineHeight());
    }

    public final void consumeTime(final long time) {
        // Subtracts elapsed millis, so the timeout can go below zero; with no delay it starts from
        // -1.
        this.timeout -= time;
    }

}
