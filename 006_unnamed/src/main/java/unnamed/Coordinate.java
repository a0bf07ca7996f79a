/*
 * Integer x/y point with a validity test for raw coordinate pairs.
 */
package unnamed;

public final class Coordinate {
    public int x;
    public int y;

    public Coordinate(){}    

    public Coordinate(int x, int y) {
	this.x = x;
	this.y = y;
    }
    
    public static boolean isValid(int x, int y) {
	if(x == 0 && y == 0) return false;
	// Rejects (0,0) and any y outside -2^30 < y < 2^30 - 1.
	return !((y >= (1<<30) - 1) || (y <= -(1<<30)));
    }
}
