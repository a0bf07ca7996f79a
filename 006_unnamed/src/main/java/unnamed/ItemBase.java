/*
 * Abstract base for labelled items that carry a group and sort order; activate() simply runs the
 * item's Callback.
 */
package unnamed;

public abstract class ItemBase implements Callback {

  public String label;
  public int groupId;
  public int sortOrder;

  public ItemBase(String label, int groupId, int nativeId, int sortOrder) {
    this.label = label;
    this.groupId = groupId;
    this.sortOrder = sortOrder;
  }

  public final void activate() {
    run();
  }
}
