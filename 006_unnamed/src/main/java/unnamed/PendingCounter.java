/*
 * Synchronized counter of outstanding work; isBusy holds while the count is positive or once
 * finished has been set.
 */
package unnamed;

public final class PendingCounter {
  private int count;
  public boolean finished;

  public final synchronized void add(final int n) {
    this.count += n;
  }

  public final synchronized void subtract(final int n) {
    this.count -= n;
  }

  public final synchronized boolean hasPending() {
    return this.count > 0;
  }

  public final synchronized boolean isBusy() {
    return this.hasPending() || this.finished;
  }
}
