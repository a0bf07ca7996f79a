/*
 * Mutable node in a tree kept by integer indexes, where parent, siblings and children refer to
 * other shapes by index rather than by reference. parentIndex and sourceIndex start at -1, and the
 * bounding box is set in a single call.
 */
package unnamed;

public final class Shape {
    public int parentIndex = -1;
    public int depthLevel;
    public int sourceIndex = -1;
    public int extra;
    public int index;
    public int level;
    public int type;
    public int size;
    public int offset;
    public int maxX;
    public int minX;
    public int maxY;
    public int minY;
    public int prevSibling;
    public int nextSibling;
    public int firstChild;
    public int lastChild;
    public int[] childIndexes;
    public int[] argIndexes;
    public Triangulator owner;
    public String label;

    public Shape(int type, int index, int size) {
        this.type = type;
        this.index = index;
        this.size = size;
    }

    /**
     * Arguments come max before min for each axis.
     */
    public final void setBounds(int maxX, int minX, int maxY, int minY) {
        this.maxX = maxX;
        this.minX = minX;
        this.maxY = maxY;
        this.minY = minY;
    }
}
