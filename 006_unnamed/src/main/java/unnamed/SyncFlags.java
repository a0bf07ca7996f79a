/*
 * Two flags read and written under the object's lock; finish sets the finished flag and notifies
 * observers, and isActive then reports it.
 */
package unnamed;

public final class SyncFlags extends ObserverList
{
  private boolean finished;
  private boolean ready;

  public final synchronized void finish()
  {
    finished = true;
    notifyObservers();
  }

  public final synchronized boolean isActive() {
    return finished;
  }

  public final synchronized void markReady() {
    ready = true;
  }

  public final synchronized boolean isReady() {
    return ready;
  }
}
