package unnamed;

/**
 * Pooled points form a singly linked free list through next, with pool as the head.
 */
public final class Point {
    private static Point pool;
    
    private Point next;
    
    public int posX;
    public int posY;

    public Point() {
    }

    private Point(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * The point must not be used or recycled again after this call. Recycling the same point twice
     * makes next point to itself, and obtain would then keep returning it.
     */
    public final void recycle() {
        this.posX = this.posY = 0;
        if (Point.pool == null) {
            // No objects already recycled; initialize pool and add object
            // to it
            this.next = null;
            Point.pool = this;
        } else {
            // Add object to pool to reuse later
            this.next = Point.pool;
            Point.pool = this;
        }
    }

    /**
     * A point from here always starts at 0,0, whether it is new or reused.
     */
    public static final Point obtain() {
        if (Point.pool == null) {
            // Allocate a new object if pool is exhausted
            return new Point(0, 0);
        } else {
            // Pool not empty, get the first available object
            final Point obj = Point.pool;
            
            // Initialize object to be reused
            obj.posX = obj.posY = 0;
            
            // Remove this object from pool
            Point.pool = Point.pool.next;
            
            return obj;
        }
    }
    
    public final String toString() {
        final StringBuffer buffer = new StringBuffer().append("Point ");
        BufferFormatter.appendHex(buffer, this.hashCode());
        buffer.append(": x = ").append(this.posX)
              .append(", y = ").append(this.posY);
        return buffer.toString();
    }
    
    /**
     * The result is rounded to the nearest integer: (0,0) to (3,4) gives 5, and (0,0) to (1,1)
     * gives 1. Each coordinate difference must stay within 32767, or the sum of squares overflows
     * int.
     */
    public static final int distance(final Point from, final Point to) {
        return (int)(Math.sqrt((double)
                       (((from.posX) - (to.posX)) * ((from.posX) - (to.posX))
                        + ((from.posY) - (to.posY)) * ((from.posY) - (to.posY)))) + (double)0.5F);
    }
}
