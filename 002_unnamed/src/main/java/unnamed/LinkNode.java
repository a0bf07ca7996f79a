/*
 * Node of a doubly linked list of Listener entries, each tagged with an int index; static
 * accessors read and relink it.
 */
package unnamed;

final class LinkNode
{
    private LinkNode prev;
    private LinkNode next;
    private int index;
    private Listener item;

    public LinkNode(
            EventRegistry list,
            Listener l,
            int i,
            LinkNode n
            )
    {
        item = l;
        index = i;
        // prev stays null until setPrev is called.
        next = n;
    }

    static LinkNode getNext(LinkNode m)
    {
        return m.next;
    }

    static void setPrev(LinkNode m, LinkNode p)
    {
        m.prev = p;
    }

    static int getIndex(LinkNode m)
    {
        return m.index;
    }

    static Listener getItem(LinkNode m)
    {
        return m.item;
    }

    static LinkNode getPrev(LinkNode m)
    {
        return m.prev;
    }

    static void setNext(LinkNode m, LinkNode n)
    {
        m.next = n;
    }
}
