/*
 * XORs bytes with a 256-entry key table, keeping one running table position so that successive
 * calls continue the same key stream.
 */
package unnamed;

public final class XorCipher {
    // XOR key table, 256 entries (placeholder values)
    private static final short[] keyTable = new short[256];

    private int position;

    public final byte xorByte(byte ibyte) {
	byte newbyte = (byte)(ibyte ^ (byte)this.keyTable[this.position]);
	this.position = (this.position + 1) % 256;
	return newbyte;
    }

    private static int xorBytes(byte[] bytes, int p, int length, int position) {
	int point = position;
	for (int i = p; i < p + length; i++) {
	    bytes[i] = (byte)(bytes[i] ^ (byte)keyTable[point]);
	    // The position wraps modulo 256, so repeating the same calls from the same start position
	    // restores the original bytes.
	    point = (point + 1) % 256;
	}
	return point;
    }

    public final void xorBuffer(byte[] bytes, int p, int length) {
	this.position = xorBytes(bytes, p, length, this.position);
    }
}
