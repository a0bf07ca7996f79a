/*
 * Integer rectangle with edges x1..x2 and y1..y2 that can find its overlap with another and can
 * write itself to and read itself from a data stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntRect implements Persistable {
    public int x2;
    public int x1;
    public int y2;
    public int y1;

    public IntRect() {
    }

    /**
     * Argument order is x2, x1, y2, y1, unlike the x1, y1, x2, y2 order used by readFrom and
     * writeTo.
     */
    public IntRect(int x2, int x1, int y2, int y1) {
        this.x2 = x2;
        this.x1 = x1;
        this.y2 = y2;
        this.y1 = y1;
    }

    /**
     * Integer division truncates toward zero: edges 1 and 4 give 2.
     */
    public final int centerX() {
        return (this.x2 + this.x1) / 2;
    }

    public final int centerY() {
        return (this.y2 + this.y1) / 2;
    }

    /**
     * Writes into result only on overlap, taking the larger low edges and the smaller high edges;
     * example: x 0..10 and 5..20 give x 5..10. Edges that only touch count as overlap and give a
     * zero width.
     */
    public final boolean intersect(IntRect rect, IntRect result) {
        if (!overlaps(rect)) {
            return false;
        }
        if (this.x1 < rect.x1) {
            result.x1 = rect.x1;
        } else {
            result.x1 = this.x1;
        }
        if (this.x2 > rect.x2) {
            result.x2 = rect.x2;
        } else {
            result.x2 = this.x2;
        }
        if ((this.y1 - rect.y1) < 0) {
            result.y1 = rect.y1;
        } else {
            result.y1 = this.y1;
        }
        if ((this.y2 - rect.y2) > 0) {
            result.y2 = rect.y2;
        } else {
            result.y2 = this.y2;
        }
        return true;
    }

    private boolean overlaps(IntRect rect) {
        if (this.x1 > rect.x2 || this.x2 < rect.x1 || this.y1 > rect.y2 || this.y2 < rect.y1) {
            return false;
        }
        return true;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof IntRect)) {
            return false;
        }
        IntRect rect = (IntRect) o;
        if (this.x1 == rect.x1 && this.x2 == rect.x2 && this.y1 == rect.y1 && this.y2 == rect.y2) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Uses the same four fields as equals, so equal rectangles hash alike.
        return ((((((this.x1 + 31) * 31) + this.x2) * 31) + this.y1) * 31) + this.y2;
    }

    /**
     * Field order matches writeTo, so a written rectangle reads back unchanged.
     */
    public final void readFrom(DataInputStream dataInputStream) throws IOException {
        this.x1 = dataInputStream.readInt();
        this.y1 = dataInputStream.readInt();
        this.x2 = dataInputStream.readInt();
        this.y2 = dataInputStream.readInt();
    }

    public final void writeTo(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.x1);
        dataOutputStream.writeInt(this.y1);
        dataOutputStream.writeInt(this.x2);
        dataOutputStream.writeInt(this.y2);
    }

    /**
     * Non-negative only while y1 is not above y2; width follows the same rule for x.
     */
    public final int height() {
        return this.y2 - this.y1;
    }

    public final int width() {
        return this.x2 - this.x1;
    }
}
