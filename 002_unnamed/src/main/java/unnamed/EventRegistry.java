package unnamed;

/**
 * The listeners of each event type, kept in a list of LinkNodes.
 */
public final class EventRegistry
{
	private LinkNode head;

	/** Registers the listener for events of the type; a listener is registered once per type. */
	public final void addListener( Listener l, int type )
	{
		for ( LinkNode n = head; n != null; n = LinkNode.getNext( n ) )
		{
			if ( LinkNode.getItem( n ) == l && LinkNode.getIndex( n ) == type ) return;
		}
		head = new LinkNode( this, l, type, head );
	}

	public final void removeListener( Listener l, int type )
	{
		LinkNode before = null;
		for ( LinkNode n = head; n != null; before = n, n = LinkNode.getNext( n ) )
		{
			if ( LinkNode.getItem( n ) == l && LinkNode.getIndex( n ) == type )
			{
				if ( before == null ) head = LinkNode.getNext( n );
				else LinkNode.setNext( before, LinkNode.getNext( n ) );
				return;
			}
		}
	}

	/**
	 * Hands the event to each listener of its type. Listeners may add and remove listeners
	 * meanwhile: the nodes to visit are noted (in their prev links) before the first is called.
	 */
	public final void dispatch( Event e )
	{
		for ( LinkNode n = head; n != null; n = LinkNode.getNext( n ) )
		{
			LinkNode.setPrev( n, LinkNode.getNext( n ) );
		}
		LinkNode n = head;
		while ( n != null )
		{
			if ( LinkNode.getIndex( n ) == e.type ) LinkNode.getItem( n ).onEvent( e );
			LinkNode visited = n;
			n = LinkNode.getPrev( n );
			LinkNode.setPrev( visited, null );
		}
	}
}
