package unnamed;

import java.io.InputStream;

/**
 * The engine: the screen bitmap, the event queue and its loop on the game
 * thread, and the store that shows the bitmap and keeps records.
 * <p>
 * Events are kept in one list ordered by the time they are due; an event is
 * in the list at most once, so posting it again moves it. The loop hands each
 * due event to the listeners registered for its type in eventQueue.
 */
public final class Engine {

	/** the id that names no resource, string or font. */
	public static final int DEFAULT_FONT = ResourceTable.NONE;

	/** the pixels of the screen; sized by the canvas when first shown. */
	public static final Bitmap mainBitmap = new Bitmap();

	/** the whole screen, set by the canvas. */
	public static final Rect painter = new Rect();

	/** the listeners, by event type. */
	public static final ListenerList eventQueue = new ListenerList();

	private static ImageStore store;

	private static final Object lock = new Object();

	/** the first pending event; the others follow through Event.next. */
	private static Event pending;

	private static boolean stopped;

	private Engine() {
	}

	public static void setStore(ImageStore imageStore) {
		store = imageStore;
	}

	/**
	 * Runs the event loop on the calling thread until stop() is called.
	 */
	public static void run() {
		while (true) {
			Event event;
			synchronized (lock) {
				while (true) {
					if (stopped) {
						return;
					}
					if (pending != null) {
						long wait = pending.time - System.currentTimeMillis();
						if (wait <= 0) {
							break;
						}
						waitOn(wait);
					} else {
						waitOn(0);
					}
				}
				event = pending;
				pending = event.next;
				event.next = null;
			}
			eventQueue.dispatch(event);
		}
	}

	private static void waitOn(long millis) {
		try {
			lock.wait(millis);
		} catch (InterruptedException e) {
			// look at the queue again
		}
	}

	/** Ends the event loop; may be called from any thread. */
	public static void stop() {
		synchronized (lock) {
			stopped = true;
			lock.notifyAll();
		}
	}

	/** The program is hidden: listeners of type 3 stop what moves. */
	public static void pause() {
		postEvent(new Event(3));
	}

	/** The program is shown again: the whole screen is sent again. */
	public static void resume() {
		resetPainter();
	}

	public static void postEvent(Event event) {
		postEvent(event, 0L);
	}

	/**
	 * Queues the event to be handed out after the delay, after the events
	 * due at the same time; an event already queued is moved.
	 */
	public static void postEvent(Event event, long delay) {
		synchronized (lock) {
			unlink(event);
			event.time = System.currentTimeMillis() + delay;
			if (pending == null || pending.time > event.time) {
				event.next = pending;
				pending = event;
			} else {
				Event e = pending;
				while (e.next != null && e.next.time <= event.time) {
					e = e.next;
				}
				event.next = e.next;
				e.next = event;
			}
			lock.notifyAll();
		}
	}

	/** Takes the event out of the queue if it is there. */
	public static void removeEvent(Event event) {
		synchronized (lock) {
			unlink(event);
		}
	}

	public static boolean isPending(Event event) {
		synchronized (lock) {
			for (Event e = pending; e != null; e = e.next) {
				if (e == event) {
					return true;
				}
			}
			return false;
		}
	}

	private static void unlink(Event event) {
		if (pending == event) {
			pending = event.next;
		} else {
			for (Event e = pending; e != null; e = e.next) {
				if (e.next == event) {
					e.next = event.next;
					break;
				}
			}
		}
		event.next = null;
	}

	/** Sends the given part of the screen bitmap to the display. */
	public static void invalidate(Clippable region) {
		store.clearRegion(region);
	}

	/** Sends the whole screen bitmap to the display. */
	public static void resetPainter() {
		store.clearRegion(null);
	}

	public static byte[] loadBytes(String name) {
		return store.readBytes(name);
	}

	/** Keeps the bytes under the name; null deletes them. */
	public static void storeBytes(String name, byte[] bytes) {
		store.writeBytes(name, bytes);
	}

	/** @return the decoded image, or null */
	public static Bitmap readBitmap(InputStream stream) {
		return store.readImage(stream);
	}

	public static void sleepFor(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// go on
		}
	}
}
