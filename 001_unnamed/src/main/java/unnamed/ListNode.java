/*
 * Node of a doubly linked list of event listeners, each holding a listener and an int index.
 * Static accessors read and relink neighbours.
 */
package unnamed;

final class ListNode
{
	private EventListener payload;
	private int index;
	private ListNode next;
	private ListNode prev;

	/**
	 * prev starts null, and the list is left unread; callers link the node back with setPrev.
	 */
	public ListNode(ListenerList listenerlist, EventListener eventlistener, int j, ListNode listnode)
	{
		payload = eventlistener;
		index = j;
		next = listnode;
	}

	static ListNode getNext(ListNode listnode)
	{
		return listnode.next;
	}

	static void setPrev(ListNode listnode, ListNode listnode1)
	{
		listnode.prev = listnode1;
	}

	static int getIndex(ListNode listnode)
	{
		return listnode.index;
	}

	static EventListener getPayload(ListNode listnode)
	{
		return listnode.payload;
	}

	static ListNode getPrev(ListNode listnode)
	{
		return listnode.prev;
	}

	static void setNext(ListNode listnode, ListNode listnode1)
	{
		listnode.next = listnode1;
	}
}
