/*
 * Splits a simple polygon, given as x,y pairs in a shared int array, into triangles stored as
 * vertex-index triples in strips. The constructor sizes strips for vertexCount - 2 triangles, and
 * triangulate then fills it. It uses isCounterClockwise to find convex corners and pointInTriangle
 * to reject corners whose triangle encloses another vertex. Indices count vertices from
 * vertexOffset, two ints per vertex.
 */
package unnamed;

/**
* Triangulates a polygon into triangles by clipping ears.
*/
public final class Triangulator {

    /**
     * One row per triangle, each holding three vertex indices into the polygon.
     */
    public short strips[][];

    private int vertexCount, vertices[], vertexOffset, length;

    public Triangulator(int vertices[], int vertexOffset, int length) {
	vertexCount = 0;

	this.vertices = vertices;
	this.vertexOffset = vertexOffset;
	this.length = length;

	// length counts ints, two per vertex, so 10 ints give 5 vertices and room for 3 triangles.
	vertexCount = length >> 1;
	strips = new short[vertexCount - 2][3];
    }

    /**
     * Returns true when strips is filled and false when repeated passes find no corner to clip.
     * Fewer than 3 vertices leave strips untouched. A triangle or a quad is written directly, and
     * the quad is split along its 0-2 diagonal without a convexity test.
     */
    public final boolean triangulate() {
	if (length < 6)
	    return true;

	else if (length == 6){
	    strips[0][0] = 0;
	    strips[0][1] = 1;
	    strips[0][2] = 2;
	    return true;
	} else if (length == 8){
	    strips[0][0] = 0;
	    strips[0][1] = 1;
	    strips[0][2] = 2;

	    strips[1][0] = 2;
	    strips[1][1] = 3;
	    strips[1][2] = 0;

	    return true;
	}

	int count = vertexCount;

	short indices[] = new short[vertexCount];
	for (int i = 0; i < vertexCount; i++) {
	    indices[i] = (short) i;
	}

	int index = 0;
	int last = 0;
	int repeat = 0;
	int stripsIndex = 0;
	// repeat counts passes in a row that clipped nothing; once it exceeds vertexCount, every
	// remaining corner has been tried without success.
	while (count >= 4) {
	    if (count == last) {
		repeat++;
	    } else {
		repeat = 0;
	    }
	    last = count;
	    if (repeat > vertexCount) {
		return false;
	    }

	    // The previous, current and next remaining vertices, with wraparound; adding count keeps
	    // index - 1 non-negative.
	    short i = indices[(index - 1 + count) % count];
	    short j = indices[index];
	    short k = indices[(index + 1 + count) % count];

	    try {
		if (isCounterClockwise(i, j, k)) {

		    boolean found = false;
		    // Tests the count - 3 vertices outside the candidate triangle, starting after next,
		    // and stops at the first one found inside it.
		    for (int x = 0; x < count - 3; x++) {
			int pos = (index + 2 + x) % count;
			found = pointInTriangle(i, j, k, indices[pos]);
			if (!found) {
			    found = true;
			} else {
			    found = false;
			    break;
			}
		    }
		    if (found) {
			// a triangle without any vertices inside - add it
			// and remove center vertex

			// remove center vertex
			short temp[] = new short[count - 1];
			for (int n = 0; n < count; n++) {
			    if (n < index) {
				temp[n] = indices[n];
			    } else if (n > index) {
				temp[n - 1] = indices[n];
			    }
			}
			indices = temp;

			// add triangle indices
			strips[stripsIndex][0] = i;
			strips[stripsIndex][1] = j;
			strips[stripsIndex][2] = k;
			stripsIndex++;

			count--;
			// Steps back to the previous vertex so the corner whose neighbour changed is tested
			// next; clipping at index 0 with count now 4 gives index 3.
			index = (short) ((index - 1 + count) % count);
			continue;
		    }
		    index = (short) ((index + 1) % count);
		    continue;
		} else {
		    index = (short) ((index + 1) % count);
		    continue;
		}
	    } catch (Exception ex) {
		// Prints the exception, the buffer offset and lengths, and the three indices being tested.
		System.out.println("" + ex);
		System.out.println("vbuff.start " + vertexOffset);
		System.out.println("length " + length);
		System.out.println("vbuff.length " + vertices.length);
		System.out.println("last " + i);
		System.out.println("index " + j);
		System.out.println("next " + k);
	    }
	}
	// last triangle from remaining vertices
	if (indices.length >= 3) {
	    strips[stripsIndex][0] = indices[0];
	    strips[stripsIndex][1] = indices[1];
	    strips[stripsIndex][2] = indices[2];
	}
	return true;
    }

    /**
     * True only when test lies strictly left of all three edges last to index to next, so points
     * on an edge count as outside. For (0,0), (4,0), (0,4) and point (1,1) the three cross
     * products are 4, 8 and 4, so the point is inside.
     */
    private boolean pointInTriangle(short last, short index, short next,
	    short test) {
	final int dx1 = vertices[vertexOffset + (last << 1)];
	final int dy1 = vertices[vertexOffset + (last << 1) + 1];

	final int dx2 = vertices[vertexOffset + (index << 1)];
	final int dy2 = vertices[vertexOffset + (index << 1) + 1];

	final int x3 = vertices[vertexOffset + (next << 1)];
	final int y3 = vertices[vertexOffset + (next << 1) + 1];

	final int px = vertices[vertexOffset + (test << 1)];
	final int py = vertices[vertexOffset + (test << 1) + 1];

	int ccw = 1;

	if ((dx2 - dx1) * (py - dy1) - (dy2 - dy1) * (px - dx1) <= 0) {
	    ccw = 0;
	} else if ((x3 - dx2) * (py - dy2) - (y3 - dy2) * (px - dx2) <= 0) {
	    ccw = 0;
	} else if ((dx1 - x3) * (py - y3) - (dy1 - y3) * (px - x3) <= 0) {
	    ccw = 0;
	}
	return (ccw == 1);
    }

    /**
     * Sign of the cross product of edge last to index and edge index to next; zero, meaning the
     * three are collinear, also counts as counter-clockwise.
     */
    private boolean isCounterClockwise(int last, int index, int next) {
	final int test = (vertices[vertexOffset + (index << 1)] - vertices[vertexOffset
		+ (last << 1)])
		* (vertices[vertexOffset + (next << 1) + 1] - vertices[vertexOffset
			+ (index << 1) + 1])
		- (vertices[vertexOffset + (index << 1) + 1] - vertices[vertexOffset
			+ (last << 1) + 1])
		* (vertices[vertexOffset + (next << 1)] - vertices[vertexOffset
			+ (index << 1)]);

	return (test >= 0);
    }

}
