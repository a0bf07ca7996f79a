/*
 * Exposes a key array as an Enumeration, and each elements call starts a fresh, independent pass
 * from index zero.
 */
package unnamed;

import java.util.Enumeration;

public final class ItemCollection {
  private final HardwareKey[] items;

  public ItemCollection(HardwareKey[] items) {
    this.items = items;
  }

  public final Enumeration elements() {
    return new ItemEnumerator(this.items);
  }
}
