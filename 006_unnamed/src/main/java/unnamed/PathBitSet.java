package unnamed;

/**
 * Path attribute for a bit-set value, optionally read as an array of values.
 * Arg type 0.
 */
public final class PathBitSet extends TileFeature {

    /** Bit-width used when reading each value. */
    private int bitWidth;

    /** Cached array values (null when this is a scalar). */
    private int[] values;

    /** Cached scalar value. */
    private int value;

    /**
     * Constructs a PathBitSet attribute.
     *
     * @param nameIndex index of the attribute name
     * @param bitWidth  bit-width for reading a value
     */
    public PathBitSet(int nameIndex, int bitWidth) {
        this.index    = nameIndex;
        this.bitWidth = bitWidth;
    }

    /**
     * Inherits or reads the bit-set value.
     *
     * <p>Wire format: 1-bit inherit flag. If false, 1-bit array flag.
     * If array: 5-bit count, then {@code count} values of {@code bitWidth} bits each.
     * If scalar: {@code bitWidth} bits for the value.
     *
     * @param version    passed on to the copy
     * @param buf        the bit buffer to read from
     * @param parent     the tree node that receives a copy
     * @param data       the feature to inherit the value from
     * @param allOrNone  whether to add a copy of this attribute to {@code parent}
     * @return {@code true} always
     */
    public final boolean readFields(int version, BitBuffer buf, TreeNode parent, TileFeature data, boolean allOrNone) {
        // A set first bit means inherit. No array flag or value bits follow it.
        boolean done = buf.readBits(1) != 0;
        boolean isArray;
        values = null; // a copy keeps the array it was given; an inherited or scalar value has none
        if (done) {
            // Inherit: copy the first value of the given feature
            if (data != null) {
                // data must be a PathBitSet. With null data, value keeps whatever it held before.
                // Only element 0 is taken from an array source.
                value = ((PathBitSet) data).getValue(0);
            }
        } else {
            // Read array-flag
            isArray = buf.readBits(1) != 0;
            if (isArray) {
                // Array: 5-bit count, then individual values
                int count = buf.readBits(5);
                // values was just cleared, so each read allocates a fresh array. Earlier copies
                // keep theirs untouched.
                if (values == null || values.length < count) {
                    values = new int[count];
                }
                for (int i = 0; i < count; i++) {
                    int val = buf.readBits(bitWidth);
                    values[i] = val;
                }
            } else {
                // Scalar: single bit-set value
                value = buf.readBits(bitWidth);
            }
        }
        // When false, only this instance holds the value read.
        if (allOrNone) {
            // The copy gets this array reference, not a duplicate of it.
            parent.addChild(new PathBitSet(version, index, bitWidth, values, value));
        }
        return true;
    }

    /**
     * Returns the attribute value at the given index.
     * If this is a scalar, returns the cached scalar value.
     * If this is an array, returns the value at the given index.
     *
     * @param index element index (ignored for scalars)
     * @return the bit-set value
     */
    public final int getValue(int index) {
        // In array mode the scalar is ignored, and an index outside the array throws.
        return values == null ? value : values[index];
    }

    /**
     * Returns the argument type code for this attribute.
     *
     * @return 0 (bit-set arg type)
     */
    public final int getArgType() {
        return 0;
    }

    /**
     * Private constructor for creating a copy with pre-loaded values.
     */
    private PathBitSet(int version, int nameIndex, int bitWidth, int[] values, int value) {
        this(nameIndex, bitWidth);
        this.values = values;
        this.value  = value;
    }
}
