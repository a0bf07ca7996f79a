/*
 * Abstract base holding an item's left and top position, its label and a reference to a parent
 * item.
 */
package unnamed;

public abstract class BaseItem {
	public BaseItem parent;
	public int left;
	public int top;
	public String label;

	public BaseItem(int x, int y, String label) {
		this.left = x;
		this.top = y;
		this.label = label;
	}

}
