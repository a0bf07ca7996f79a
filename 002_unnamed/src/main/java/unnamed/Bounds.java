/*
 * Holds a size, eleven-slot x and y arrays, their extremes and a count.
 */
package unnamed;

public final class Bounds {

     public int width, height;
     public int xs[] = new int[11];
     public int ys[] = new int[11];
     public int minY, maxY, minX, maxX;
     public int count;
}
