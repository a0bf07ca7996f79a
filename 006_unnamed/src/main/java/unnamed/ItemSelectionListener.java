/*
 * Callback that receives an int when an item is selected.
 */
package unnamed;

public interface ItemSelectionListener {

	public abstract void onItemSelected(int options);

}
