/*
 * Keeps one queue of text messages created by AppContext's dispatcher. A worker thread shows the
 * head message until it is displaced, cancelled or timed out. post, cancel and the worker share
 * the queue under this object's lock and hand off through wait and notifyAll. The worker starts
 * only when a post lands at the head while no worker is alive.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue implements Runnable {

    private static MessageQueue instance = new MessageQueue();
    private Vector queue = new Vector();
    private Thread worker;

    public static MessageQueue getInstance() {
        return instance;
    }

    private MessageQueue() {
        queue = new Vector(1);
    }

    public final synchronized TextWrapper post(String text, int priority, int timeout) {
        CommandDispatcher dispatcher;
        if ((dispatcher = AppContext.getInstance().screen) == null) {
            return null;
        }
        if (!dispatcher.isAvailable()) {
            return null;
        }
        TextWrapper message;
        if ((message = dispatcher.createItem(text, priority, timeout)) == null) {
            throw new NullPointerException();
        }
        int index;
        // Keeps entries ordered by width, widest first. A new message goes after every entry of
        // equal or greater width, so equal widths stay in posting order. Only a new head wakes or
        // starts the worker.
        for (index = 0; index < queue.size()
                && ((TextWrapper) queue.elementAt(index)).width >= message.width; index++);
        queue.insertElementAt(message, index);
        if (index == 0) {
            if (worker != null && worker.isAlive()) {
                notifyAll();
            } else {
                worker = new Thread(this, "MessageQueue");
                worker.start();
            }
        }
        return message;
    }

    public final synchronized int cancel(TextWrapper message) {
        // Returns the former index, or -1 if the message is absent; removing the head wakes the
        // worker so it moves on.
        int index = queue.indexOf(message);
        queue.removeElement(message);
        if (index == 0) {
            notifyAll();
        }
        return index;
    }

    public final void run() {
        CommandDispatcher dispatcher = AppContext.getInstance().screen;
        while (true) {
            if (queue.size() == 0) {
                // Tells the dispatcher that nothing is showing before blocking for the next
                // message.
                dispatcher.onItemChanged((TextWrapper) null);
            }
            try {
                TextWrapper message;
                (message = takeNext()).wrap();
                dispatcher.onItemChanged(message);
                awaitProcessing(message);
            } catch (InterruptedException e) {
            }
        }
    }

    private synchronized TextWrapper takeNext() throws InterruptedException {
        while (queue.size() == 0) {
            wait();
        }
        return (TextWrapper) queue.firstElement();
    }

    private synchronized void awaitProcessing(TextWrapper message) throws InterruptedException {
        while (queue.indexOf(message) == 0) {
            long elapsed = 0L;
            // A lineCount 2 message counts down its timeout through timed waits and is dropped
            // once 500 ms or less remain. If it is displaced first, it stays queued with its
            // remaining time.
            if (message.lineCount == 2) {
                long started = System.currentTimeMillis();
                wait(message.timeout);
                message.consumeTime(System.currentTimeMillis() - started);
                if (message.timeout <= 500) {
                    queue.removeElement(message);
                }
                continue;
            }
            wait();
        }
        // Walks backwards so each removal leaves the entries still to visit in place. Each
        // lineCount 2 message whose startTime is more than 60 seconds past is dropped.
        for (int index = queue.size() - 1; index >= 0; index--) {
            expire((TextWrapper) queue.elementAt(index));
        }
    }

    private boolean expire(TextWrapper message) {
        if (message.lineCount == 2 && System.currentTimeMillis() - message.startTime > 60000L) {
            return queue.removeElement(message);
        }
        return false;
    }
}
