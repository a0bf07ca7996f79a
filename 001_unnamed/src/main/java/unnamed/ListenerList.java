/*
 * Keeps a singly linked list of listener and event-type pairs without duplicates, with new pairs
 * placed at the front. It delivers each event to the listeners registered for its type. dispatch
 * first borrows each node's prev link to snapshot its successor. The walk then follows the list as
 * it stood when dispatch began and clears each borrowed link after use.
 */
package unnamed;

public final class ListenerList {
    private ListNode head;

    public final void dispatch(Event event) {
        // remember each node's successor so listeners may change the list while being notified
        for (ListNode n = this.head; n != null; n = ListNode.getNext(n)) {
            ListNode.setPrev(n, ListNode.getNext(n));
        }
        ListNode n = this.head;
        while (n != null) {
            // A listener added during dispatch sits ahead of the snapshot and is not notified in
            // that pass.
            if (ListNode.getIndex(n) == event.type) {
                ListNode.getPayload(n).onEvent(event);
            }
            ListNode nextNode = n;
            n = ListNode.getPrev(n);
            ListNode.setPrev(nextNode, null);
        }
    }

    public final void addListeners(EventListener listener, int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            this.addListener(listener, indices[i]);
        }
    }

    public final void removeListeners(EventListener listener, int[] indices) {
        for (int i = 0; i < indices.length; i++) {
            this.removeListener(listener, indices[i]);
        }
    }

    public final void addListener(EventListener listener, int index) {
        int idx = index;
        EventListener ev = listener;
        ListNode cur = null;
        // A pair already present is not added again, so each registration appears once.
        for (cur = this.head; cur != null; ) {
            if (ListNode.getPayload(cur) == ev && ListNode.getIndex(cur) == idx) 
                break;
            cur = ListNode.getNext(cur);
        }
        if (cur != null) {
            return;
        }
        this.head = new ListNode(this, listener, index, this.head);
    }

    public final void removeListener(EventListener listener, int index) {
        ListNode p = null;
        ListNode node = null;
        // p trails node so that a match can be unlinked; a pair that is not found is ignored.
        for (node = this.head; node != null; ) {
            if (ListNode.getPayload(node) == listener && ListNode.getIndex(node) == index) 
                break;
            p = node;
            node = ListNode.getNext(node);
        }
        if (node == null) {
            return;
        }
        if (p != null) {
            ListNode.setNext(p, ListNode.getNext(node));
        } else {
            this.head = ListNode.getNext(node);
        }
    }
}
