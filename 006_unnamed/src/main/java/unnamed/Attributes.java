package unnamed;

public final class Attributes {

    public final int kind;      // Type of attribute.
    public final int flags;     // Flags.
    public final boolean isSpecial; // Is this attribute special?
    public final boolean isPlain; // Is this attribute data plain?

    public int position;
    public int length;

    // //////////////////////////////////////////////////////////////////

    public Attributes(final int k, final int flags, final int s, final String p, final int len) {
        this.kind = k;
        this.flags = flags;
        // Plain only when bits 13 to 15 of s (mask 0xE000) are all clear.
        this.isPlain = ((s & 57344) == 0);
        // Bits 5 to 9 give a value from 0 to 31; e.g. s = 352 yields 11, which counts as special.
        final int category = ((s & 992) >> 5); // CategoryMask.
        this.isSpecial = (category >= 10 && category <= 12);
    }
}
