/*
 * A mutable pair of ints, written as two consecutive big-endian ints with offsetX first; readFrom
 * expects the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntPair {

	public IntPair() {
	}

	public void readFrom(DataInputStream dataInputStream) throws IOException {
		offsetX = dataInputStream.readInt();
		offsetY = dataInputStream.readInt();
	}

	public void writeTo(DataOutputStream dataOutputStream) throws IOException {
		dataOutputStream.writeInt(offsetX);
		dataOutputStream.writeInt(offsetY);
	}

	public IntPair(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int offsetX;

	public int offsetY;

}
