package unnamed;

/** Receives the events of the types it is registered for with the EventRegistry. */
public interface Listener
{
	public void onEvent( Event e );
}
