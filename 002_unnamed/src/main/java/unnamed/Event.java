package unnamed;

/**
 * An event handed to the listeners of its type: a key press (type 1) or release (type 2)
 * with its key code, a scene's tick, the end of playback or the shutdown (type 5).
 */
public final class Event
{
	/** Type of the event; the listeners of this type receive it. */
	public int type;

	/** Key code of a key event (see Scene.getEventValue). */
	public int keyCode;

	/** Time (System.currentTimeMillis) at which the engine hands the event out. */
	long time;

	public Event()
	{}

	public Event( int type )
	{
		this.type = type;
	}

	public Event( int type, int keyCode )
	{
		this.type = type;
		this.keyCode = keyCode;
	}
}
