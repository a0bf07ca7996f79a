/*
 * Edge coordinates of a rectangle, read through four integer getters.
 */
package unnamed;

public interface Bounds {

	int getLeft();

	int getTop();

	int getRight();

	int getBottom();

}
