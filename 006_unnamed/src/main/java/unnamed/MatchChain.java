package unnamed;

/**
 * The window positions where one three-byte string was seen, oldest first; the Deflater
 * looks for its longest match among them. Only the latest MAX positions are kept.
 */
public final class MatchChain {

    private static final int MAX = 64;

    final int key;
    MatchChain next;
    private short[] positions = new short[4];
    public int count;

    MatchChain(int key, MatchChain next) {
        this.key = key;
        this.next = next;
    }

    public final int positionAt(int index) {
        return positions[index];
    }

    final void add(short position) {
        if (count == positions.length) {
            if (count == MAX) {
                System.arraycopy(positions, 1, positions, 0, --count);
            } else {
                short[] larger = new short[count * 2];
                System.arraycopy(positions, 0, larger, 0, count);
                positions = larger;
            }
        }
        positions[count++] = position;
    }
}
