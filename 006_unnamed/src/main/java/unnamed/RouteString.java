package unnamed;

/**
 * Compact external representation of a Route for use in client-server protocol.
 */
public final class RouteString {

    private int     layer;
    public  boolean reversed;
    public  int     mode;
    public  int     type;
    public  int     scale;
    public  int     baseX;
    public  int     baseY;
    public  int     deltaCount;
    public  String  routeId;
    public  boolean flagged;
    private String  encodedText;
    public  int     routeLayerType;
    private IdPair  routeLayerParams;

    /**
     * 64 symbols, one per 6-bit value. Index 0 is '+', so trailing '+' characters are zero bits.
     */
    private static String ENCODING_ALPHABET =
            "+-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    {
        type           = 0;
        routeLayerType = 0;
        flagged        = false;
    }

    public RouteString() {
        // An empty encodedText means not yet encoded.
        this("", "");
    }

    public RouteString(String encodedText, String routeId) {
        this.encodedText = encodedText;
        this.routeId     = routeId;
    }

    /**
     * Populates all fields of this RouteString at once.
     */
    public final void setAll(int layer, boolean reversed, int routeLayerType, int mode,
            int type, int scale, int baseX, int baseY, int deltaCount,
            IdPair routeLayerParams, String routeId) {
        // Clearing the text makes the next getEncodedString or getEncodedWith re-encode the new
        // fields.
        this.encodedText       = "";
        this.layer             = layer;
        this.reversed          = reversed;
        this.routeLayerType    = routeLayerType;
        this.mode              = mode;
        this.type              = type;
        this.scale             = scale;
        this.baseX             = baseX;
        this.baseY             = baseY;
        this.deltaCount        = deltaCount;
        this.routeLayerParams  = routeLayerParams;
        this.routeId           = routeId;
        this.flagged           = false;
    }

    /**
     * Like {@link #setAll} but also sets the flagged field.
     */
    public final void setAllWithFlag(int layer, boolean reversed, int routeLayerType, int mode,
            int type, int scale, int baseX, int baseY, int deltaCount,
            IdPair routeLayerParams, String routeId, boolean flagged) {
        setAll(layer, reversed, routeLayerType, mode, type, scale,
                baseX, baseY, deltaCount, routeLayerParams, routeId);
        this.flagged = flagged;
    }

    /**
     * Returns the encoded string, encoding with a default BitBuffer if not yet done.
     *
     * @return compact external representation
     */
    public final String getEncodedString() {
        // Encodes once and then returns the cached text. Only encode or setAll forces new output.
        if (encodedText.length() == 0) {
            writeTo(new BitBuffer(64));
        }
        return encodedText;
    }

    /**
     * Returns the encoded string, using the provided BitBuffer if not yet encoded.
     *
     * @param bitBuffer  buffer to use for bit-packed encoding
     * @return compact external representation
     */
    public final String getEncodedWith(BitBuffer bitBuffer) {
        if (encodedText.equals("")) {
            writeTo(bitBuffer);
        }
        return encodedText;
    }

    /**
     * Encodes with explicit type and mode.
     *
     * @param buffer    buffer to use
     * @param type      target route type
     * @param newMode   target mode (1 gives a 'G' prefix)
     * @return compact external representation
     */
    public final String encode(BitBuffer buffer, int type, int newMode) {
        // The new type and mode stay on the object after this call.
        this.type = type;
        this.mode = newMode;
        writeTo(buffer);
        return encodedText;
    }

    /**
     * Bit-packs all fields into the BitBuffer and encodes the result six bits
     * per character, storing it as the encoded text.
     *
     * @param buffer    BitBuffer to pack into
     */
    private void writeTo(BitBuffer buffer) {
        // With deltaCount 0 no width is written, so a reader must assume 15.
        int bitWidth = 15;

        buffer.writeBits(type & 0xf, 4);
        // Four bits on the wire, so only counts 0 to 15 fit.
        buffer.writeBits(deltaCount, 4);

        if (deltaCount > 0) {
            // The width field is 4 bits, so coordinates must need 15 signed bits or fewer.
            bitWidth = Math.max(
                    MathUtil.signedBitLength(baseX),
                    MathUtil.signedBitLength(baseY));
            buffer.writeBits(bitWidth, 4);
        }

        // Above 8 bits both low bytes go first, then the high parts. Width 12 writes X low 8, Y
        // low 8, X>>8 in 4 bits, Y>>8 in 4 bits.
        if (bitWidth > 8) {
            buffer.writeBits(baseX & 0xff, 8);
            buffer.writeBits(baseY & 0xff, 8);
            buffer.writeBits(baseX >> 8, bitWidth - 8);
            buffer.writeBits(baseY >> 8, bitWidth - 8);
        } else {
            buffer.writeBits(baseX, bitWidth);
            buffer.writeBits(baseY, bitWidth);
        }

        buffer.writeBits(routeLayerType, 4);
        buffer.writeBits(layer & 0xf, 4);

        // Mode 1 omits these six scale bits entirely.
        if (mode != 1) {
            buffer.writeBits(scale & 0x7, 3);
            buffer.writeBits(scale >> 3, 3);
        }

        // The 2-bit field only ever carries 0 or 1. Scale 100 writes 1, then 100>>6 = 1 in seven
        // bits.
        int mask = scale >= 64 ? 1 : 0;
        buffer.writeBits(mask, 2);
        if (mask == 1) {
            buffer.writeBits(scale >> 6, 7);
        }

        // Bit 4 of type. Together with the leading 4 bits, type spans 5 bits.
        buffer.writeBits(type >> 4, 1);

        // Written inverted: 0 means reversed.
        if (reversed) {
            buffer.writeBit(false);
        } else {
            buffer.writeBit(true);
        }

        if (routeLayerType == 1) {
            // Without params only a message is printed, and the layer bits are left out of the
            // output.
            if (routeLayerParams == null) {
                System.out.println("No routeID in route layer params");
            } else {
                routeLayerParams.writeTo(buffer);
            }
        }

        // Rounds up to whole 6-bit characters. For example, 40 bits give 7 characters, and the
        // last 2 bits are padding.
        int charCount = (buffer.getBitPosition() + 5) / 6;
        // One extra character for the prefix letter, which is not part of the bit stream.
        StringBuffer strBuffer = new StringBuffer(charCount + 1);

        if (mode == 1) {
            strBuffer.append('G');
        } else {
            strBuffer.append('T');
        }

        buffer.rewind();
        for (int i = 0; i < charCount; i++) {
            int code = buffer.readBits(6);
            strBuffer.append(ENCODING_ALPHABET.charAt(code & 0xff));
        }

        // Trailing zero groups are dropped, so a reader must treat missing characters as zero
        // bits. The prefix is never '+', so the loop stops at index 0 at the latest.
        int end = strBuffer.length() - 1;
        while (strBuffer.charAt(end) == '+') {
            strBuffer.deleteCharAt(end--);
        }

        encodedText = strBuffer.toString();
    }

    /**
     * Creates a copy of this RouteString's route fields.
     *
     * @return new RouteString copy
     */
    public final RouteString copy() {
        RouteString result = new RouteString();
        // The copy starts unencoded with flagged false, and shares routeLayerParams with this
        // object.
        result.setAll(layer, reversed, routeLayerType, mode, type, scale,
                baseX, baseY, deltaCount, routeLayerParams, routeId);
        return result;
    }
}
