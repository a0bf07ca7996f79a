/*
 * Abstract item held by an ItemTree, with a priority and input hooks that accept every key and
 * pointer event unless a subclass overrides them. finish runs the done listener and then leaves
 * the manager; end runs the main listener and leaves the manager only when asked.
 */
package unnamed;

public abstract class ActionItem {
    public ItemTree manager;
    public Callback listener;
    private Callback doneListener;
    public int priority;
    
    public ActionItem(Callback _listener) {
	listener = _listener;
    }

    /**
     * This item outranks the other only when its priority is strictly greater; a null other is
     * always outranked, and an equal priority does not count as higher.
     */
    public final boolean isHigherPriorityThan(ActionItem other) {
	if (other != null && priority <= other.priority) return false;
	return true;
    }
    
    public abstract void execute(Object param);

    /** Shows the item again after what it shows has changed. */
    public void refresh() {
    }

    public boolean canAcceptKey(int keyCode) {
	return true;
    }
    public boolean canRepeatKey(int keyCode) {
	return true;
    }
    public boolean canReleaseKey(int keyCode) {
	return true;
    }

    public boolean canAcceptPointer(int x, int y) { return true; }
    public boolean canDragPointer(int x, int y) { return true; }
    public boolean canReleasePointer(int x, int y) { return true; }
    
    // a BaseAction listener gets a link back to this item
    public final void setDoneListener(Callback clear) {
	doneListener = clear;
	if (doneListener instanceof BaseAction) {
	    ((BaseAction)doneListener).view = this;
	}
    }
    
    public final void finish() {
	// The done listener runs before the item leaves its manager.
	if (doneListener != null) {
	    doneListener.run();
	}
	if (manager != null) {
	    manager.removeItem(this);
	}
    }

    public void end(boolean clear) {
	if (listener != null) {
	    listener.run();
	}
	// manager must be set whenever clear is true.
	if (clear) {
	    manager.removeItem(this);
	}
    }
}
