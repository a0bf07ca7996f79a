/*
 * Walks the given key array from index zero, one element per nextElement call. It throws
 * NoSuchElementException once the end is passed, and it reads the array it was handed, not a copy.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class ItemEnumerator implements Enumeration {
  private int index;
  private HardwareKey[] items;

  ItemEnumerator(HardwareKey[] items) {
    this.items = items;
  }

  public final boolean hasMoreElements() {
    return this.index < this.items.length;
  }

  public final Object nextElement() {
    if (this.index < this.items.length) {
      return this.items[this.index++];
    } else {
      throw new NoSuchElementException();
    }
  }
}
