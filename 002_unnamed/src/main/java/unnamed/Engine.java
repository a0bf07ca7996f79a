package unnamed;

import java.util.Vector;

/**
 * The engine: the frame the scenes draw in, the screen it is shown on, and the event loop
 * that runs on the game thread. Events are posted from any thread (keys from the canvas,
 * the end of playback from the media player) and handed out in time order to their
 * listeners. The Me shell knows the frame as mainBitmap, the screen as painter.
 */
public final class Engine
{
	/** The frame: the screen's pixels, drawn by the scenes and shown by refresh and render. */
	public static final Bitmap frame = new Bitmap();
	public static final Bitmap mainBitmap = frame;

	/** The screen's bounds: (0, 0) to the size of the frame. */
	public static final Boundable screen = new ScreenBounds();
	public static final Boundable painter = screen;

	/** The listeners of each event type. */
	public static final EventRegistry events = new EventRegistry();

	/** Type of the event posted when the engine shuts down. */
	public static final int SHUTDOWN = 5;

	/** The shortest time between two delayed events (a scene's ticks): 25 frames a second. */
	private static final int FRAME_MILLIS = 40;

	private static final Vector queue = new Vector();
	private static final Event shutdownEvent = new Event( SHUTDOWN );
	private static final Vector2 region = new Vector2();
	private static ImageStore store;
	private static boolean paused;

	private Engine()
	{}

	/** Sets the host that shows the frame and reads images. */
	public static final void setStore( ImageStore s )
	{
		store = s;
	}

	public static final ImageStore getStore()
	{
		return store;
	}

	/** Runs the event loop until the engine is shut down (destroy or stop). */
	public static final void run() throws InterruptedException
	{
		for ( ;; )
		{
			Event e;
			synchronized ( queue )
			{
				for ( ;; )
				{
					long wait = paused || queue.isEmpty() ? 0 : ( (Event) queue.elementAt( 0 ) ).time - System.currentTimeMillis();
					if ( !paused && !queue.isEmpty() && wait <= 0 ) break;
					queue.wait( wait );
				}
				e = (Event) queue.elementAt( 0 );
				queue.removeElementAt( 0 );
			}
			events.dispatch( e );
			if ( e == shutdownEvent )
			{
				synchronized ( queue )
				{
					queue.removeAllElements();
				}
				return;
			}
		}
	}

	/** Posts the event to be handed out now, after the events already due. */
	public static final void post( Event e )
	{
		schedule( e, System.currentTimeMillis() );
	}

	public static final void postEvent( Event e )
	{
		post( e );
	}

	/** Posts the event to be handed out after the delay, and a frame's time at the least. */
	public static final void postDelayed( Event e, long delay )
	{
		schedule( e, System.currentTimeMillis() + ( delay < FRAME_MILLIS ? FRAME_MILLIS : delay ) );
	}

	private static void schedule( Event e, long time )
	{
		synchronized ( queue )
		{
			if ( queue.contains( shutdownEvent ) ) return;
			queue.removeElement( e );
			e.time = time;
			int i = queue.size();
			while ( i > 0 && ( (Event) queue.elementAt( i - 1 ) ).time > time ) i--;
			queue.insertElementAt( e, i );
			queue.notify();
		}
	}

	/** Takes the event out of the queue if it is waiting there. */
	public static final void remove( Event e )
	{
		synchronized ( queue )
		{
			queue.removeElement( e );
		}
	}

	/** Takes the waiting events of the type out of the queue. */
	public static final void removeType( int type )
	{
		synchronized ( queue )
		{
			for ( int i = queue.size(); i-- > 0; )
			{
				if ( ( (Event) queue.elementAt( i ) ).type == type ) queue.removeElementAt( i );
			}
		}
	}

	/** Shuts the engine down: the waiting events are dropped, the shutdown event's listeners are called and the loop ends. */
	public static final void destroy()
	{
		synchronized ( queue )
		{
			if ( queue.contains( shutdownEvent ) ) return;
			queue.removeAllElements();
			shutdownEvent.time = System.currentTimeMillis();
			queue.addElement( shutdownEvent );
			paused = false;
			queue.notify();
		}
	}

	/** The host stops the engine (the MIDlet is destroyed). */
	public static final void stop()
	{
		destroy();
	}

	/** The screen is hidden: no events are handed out until it is shown again. */
	public static final void pause()
	{
		synchronized ( queue )
		{
			paused = true;
		}
	}

	public static final void resume()
	{
		synchronized ( queue )
		{
			paused = false;
			queue.notify();
		}
	}

	/** Shows the whole frame on the screen. */
	public static final void refresh()
	{
		store.clearRegion( null );
	}

	/** Shows the part of the frame within the bounds on the screen. */
	public static final void render( Boundable bounds )
	{
		region.bounds = bounds;
		store.clearRegion( region );
	}
}
