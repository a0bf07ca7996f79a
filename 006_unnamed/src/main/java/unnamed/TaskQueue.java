/*
 * Runs BackgroundTask objects one at a time on a single worker thread, in the order that enqueue
 * keeps. enqueue places each task by compareTo and starts a worker whenever none is alive. The
 * worker waits in takeNext while the queue is empty, records the running task in current, and
 * posts a message for any named task while it runs. When worker is replaced, the old loop stops at
 * its next check.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class TaskQueue implements Runnable {
    public Vector queue = new Vector();
    public BackgroundTask current;
    public Thread worker;

    // Runs queued tasks until this thread is no longer the worker.
    public final void run() {
	Thread thread = Thread.currentThread();
	try {
	    while (thread == this.worker) {
		BackgroundTask task = takeNext();
		TextWrapper notice = null;
		if (task.name != null)
		    notice = MessageQueue.getInstance().post(
			    task.name, 1, -2147483648);
		task.run();
		if (notice != null)
		    MessageQueue.getInstance().cancel(notice);
	    }
	} catch (InterruptedException e) {
	    return;
	}
    }

    private void ensureThread() {
	if ((this.worker == null) || (!this.worker.isAlive())) {
	    this.worker = new Thread(this, "TaskQueue");
	    this.worker.start();
	}
    }

    // Drops earlier copies of the task, then inserts it behind the last
    // queued task it does not rank above.
    public final synchronized void enqueue(BackgroundTask task) {
	// Every queued element equal to this task is removed first, so a task is never queued twice.
	while (this.queue.removeElement(task))
	    ;
	int i = this.queue.size();
	int j = i - 1;
	// The scan runs from the tail. With [A,B,C], a task ranking above C and B but not above A
	// stops at j=0 and is inserted at index 1, so equal ranks stay in arrival order.
	while (j >= 0) {
	    if (task.compareTo(this.queue.elementAt(j)) <= 0)
		break;
	    j--;
	}
	ensureThread();
	this.queue.insertElementAt(task, j + 1);
	notifyAll();
    }

    private synchronized BackgroundTask takeNext() throws InterruptedException {
	// current is cleared before waiting, so it is null while the queue is empty.
	this.current = null;
	while (this.queue.isEmpty()) {
	    wait();
	}
	this.current = ((BackgroundTask) this.queue.firstElement());
	this.queue.removeElementAt(0);

	return this.current;
    }

    /**
     * Removes and returns the first queued task for which task.matches is true, or null if none
     * matches. The running task is never examined.
     */
    public final synchronized BackgroundTask removeMatching(
	    BackgroundTask task) {
	Enumeration elements = this.queue.elements();
	while (elements.hasMoreElements()) {
	    BackgroundTask queued = (BackgroundTask) elements
		    .nextElement();
	    if (task.matches(queued)) {
		this.queue.removeElement(queued);
		return queued;
	    }
	}

	return null;
    }
}
