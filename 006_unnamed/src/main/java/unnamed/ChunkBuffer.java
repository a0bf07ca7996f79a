/*
 * Collects byte chunks into a table of twice the given slot count, filing each by its descriptor's
 * mode and type while totalling the bytes stored. Completion is counted apart from storage:
 * markCompleted bumps a counter that isComplete compares with the slot count or its double. The
 * Bounds edges are read straight from the descriptor passed at construction.
 */
package unnamed;

public final class ChunkBuffer implements Bounds {

  public int slots;
  private int completedCount;
  public RouteString descriptor;
  public int totalBytes;

  public byte[][] chunks;
  public RouteString[] descriptors;
  public int storedCount;

  public ChunkBuffer(final int numChunks,
      final RouteString routeString) {
    this.totalBytes = 0;
    this.storedCount = 0;
    this.slots = numChunks;
    this.completedCount = 0;
    this.descriptor = routeString;
    this.chunks = new byte[this.slots * 2][];
    this.descriptors = new RouteString[this.slots * 2];
  }

  public final int getLeft() {
    return this.descriptor.baseX;
  }

  public final int getTop() {
    return this.descriptor.baseY;
  }

  public final int getRight() {
    return this.descriptor.routeLayerType;
  }

  public final int getBottom() {
    return this.descriptor.deltaCount;
  }

  public final void markCompleted() {
    ++this.completedCount;
  }

  /**
   * With slots = 3, true needs exactly 6 markCompleted calls and false exactly 3; further calls
   * make it false again.
   */
  public final boolean isComplete(final boolean b) {
    final int slots = this.slots;
    int n;
    if (b) {
      n = slots * 2;
    }
    else {
      n = slots;
    }
    return n == this.completedCount;
  }

  // Mode 1 chunks go to the first half of the slots, all others to the second half
  public final void store(final RouteString routeString,
      final byte[] array) {
    synchronized (this.chunks) {
      // type must lie in 0..slots−1. With slots = 4, a non-mode-1 type 1 lands at index 5, while a
      // mode-1 type 4 would land in the second half.
      if (routeString.mode == 1) {
        this.chunks[routeString.type] = array;
        this.descriptors[routeString.type] = routeString;
      }
      else {
        this.chunks[this.slots + routeString.type] = array;
        this.descriptors[this.slots
            + routeString.type] = routeString;
      }
      this.totalBytes += array.length;
      ++this.storedCount;
    }
  }

  public final void release() {
    this.chunks = null;
    this.descriptors = null;
  }
}
