/*
 * Holds a page, a position and a length, and persists them as three ints; readFrom reads them in
 * the same order writeTo writes them, 12 bytes in all.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PagePosition implements Persistable {

	public int page;
	public int pos;
	public int length;

	public PagePosition(int page, int pos, int len) {
		this.page = page;
		this.pos = pos;
		this.length = len;
	}

	/**
	 * Leaves all three fields at 0 until readFrom fills them.
	 */
	public PagePosition() {
	}

	public final void readFrom(DataInputStream in) throws IOException {
		page = in.readInt();
		pos = in.readInt();
		length = in.readInt();
	}

	public final void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(page);
		out.writeInt(pos);
		out.writeInt(length);
	}

	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("page ");
		buf.append(page);
		buf.append(" pos ");
		buf.append(pos);
		buf.append(" lenght ");
		buf.append(length);
		return buf.toString();
	}
}
