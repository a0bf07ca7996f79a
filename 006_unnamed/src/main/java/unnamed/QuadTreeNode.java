/*
 * Holds a named rectangle and a singly linked list of BaseItem entries chained through each
 * entry's parent field, newest first. addEntry pushes onto the head, findEntry walks the list for
 * a label, and removeEntry unlinks the first match. entryCount and hasEntries follow the list.
 * loaded becomes true with the first add and clearEntries does not reset it, so isEmptyLoaded
 * tells an emptied node apart from one that was never filled.
 */
package unnamed;

public final class QuadTreeNode {
    public String name;
    public int entryCount;
    private boolean loaded;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public BaseItem firstEntry;
    public boolean hasEntries;

    /**
     * Bounds of -1 mark a node without a rectangle; name stays null.
     */
    public QuadTreeNode() {
        this.loaded = false;
        this.firstEntry = null;
        this.bottom = -1;
        this.right = -1;
        this.top = -1;
        this.left = -1;
        this.clearEntries();
    }

    public QuadTreeNode(String name, int left, int top, int right, int bottom) {
        this.loaded = false;
        this.firstEntry = null;
        this.name = name;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final void addEntry(BaseItem entry) {
        if (this.firstEntry == null) {
            // Prints a diagnostic when the list is empty after having held entries, then adds the
            // entry anyway.
            if (this.loaded) {
                System.out.println(new StringBuffer().append("ERROR: QuadTreeNode.addEntry(), entrys hasn't been loaded even if they exist!! ######## name= ").append(entry.label).append(" name: ").append(this.name).toString());
            }

            this.firstEntry = entry;
        } else {
            // Overwrites the entry's parent link, so an entry can sit in only one list at a time.
            entry.parent = this.firstEntry;
            this.firstEntry = entry;
        }

        this.hasEntries = true;
        ++this.entryCount;
        this.loaded = true;
    }

    public final boolean isEmptyLoaded() {
        return this.firstEntry == null && this.loaded ? true : false;
    }

    public final void clearEntries() {
        this.firstEntry = null;
        this.entryCount = 0;
        this.hasEntries = false;
    }

    /**
     * Scans from the newest entry and returns the first label match, or null.
     */
    public final BaseItem findEntry(String label) {
        if (this.firstEntry == null) {
            return null;
        } else {
            BaseItem current = this.firstEntry;

            do {
                BaseItem candidate = current;
                current = current.parent;
                if (candidate.label.equals(label)) {
                    return candidate;
                }
            } while(current != null);

            return null;
        }
    }

    /**
     * Removes only the first match, and unknown labels change nothing. For example, with C, B, A,
     * removing "B" leaves C, A and drops entryCount from 3 to 2. Removing a sole entry goes
     * through clearEntries.
     */
    public final void removeEntry(String label) {
        if (this.firstEntry != null) {
            BaseItem current;
            if ((current = this.firstEntry).label.equals(label)) {
                if (current.parent != null) {
                    this.firstEntry = current.parent;
                    --this.entryCount;
                } else {
                    this.clearEntries();
                }

            } else {
                while (current.parent != null) {
                    if (current.parent.label.equals(label)) {
                        System.out.println(new StringBuffer().append("2. QTCache.removeFromCache() name= ").append(label).toString());
                        current.parent = current.parent.parent;
                        --this.entryCount;
                        return;
                    }
                    current = current.parent;
                }

            }
        }
    }
}
