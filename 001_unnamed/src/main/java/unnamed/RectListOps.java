package unnamed;

import java.util.Vector;

/**
 * Operations on lists of rectangles.
 */
public final class RectListOps {

	private RectListOps() {
	}

	/** Appends the elements of src to dst. */
	public static void appendAll(Vector dst, Vector src) {
		for (int i = 0, n = src.size(); i < n; i++) {
			dst.addElement(src.elementAt(i));
		}
	}
}
