/*
 * Keeps a running CRC-32 over bytes with a 256-entry table built once at class load; crc holds the
 * finished, inverted value between calls, so single-byte and array updates can be mixed and
 * chained.
 */
package unnamed;

public final class Crc32 {
    public int crc = 0;
    private static int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int i2 = i;
            for (int i3 = 0; i3 < 8; i3++) {
                if ((i2 & 1) == 1) {
                    i2 = -306674912 ^ (i2 >>> 1);
                } else {
                    i2 >>>= 1;
                }
            }
            CRC_TABLE[i] = i2;
        }
    }

    public final void update(byte b) {
        // Undo the last inversion so the register resumes from the previous result; it is inverted
        // again afterwards.
        this.crc ^= -1;
        this.crc = updateCrc(b, this.crc);
        this.crc ^= -1;
    }

    public final void update(byte[] bArr, int i, int i2) {
        if (bArr == null) {
            throw new NullPointerException();
        } else if (i < 0 || i2 < 0 || i > bArr.length - i2) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            this.crc ^= -1;
            for (int i3 = 0; i3 < i2; i3++) {
                this.crc = updateCrc(bArr[i3 + i], this.crc);
            }
            this.crc ^= -1;
        }
    }

    private static int updateCrc(byte b, int i) {
        // Masking with 255 drops the sign extension of negative bytes before the table lookup.
        return CRC_TABLE[(i ^ b) & 255] ^ (i >>> 8);
    }
}
