/*
 * Holds per-row result lists for one owner, with one row per entry of the account's RouteTable at
 * construction time. setItems routes each delivered Vector by the type of its first element:
 * ListItem2 lists go to the item rows along with their count and start offset, and other lists go
 * to the pending rows, which are read back as Place entries. currentIndex picks the row that the
 * current-row getters and setEntryIndex act on, and doneFlags record which rows have received
 * setItems or clearItems. Selection flags are a separate synchronized int array that initSelection
 * must create first.
 */
package unnamed;

import java.util.Vector;

public final class ItemSlots {
    public final String sourceName;
    public final RecordKey owner;
    public String title; public boolean visible;
    public String subtitle;
    public int selectedIndex = -1;
    public Vector[] itemLists;
    private boolean[] doneFlags;
    public int currentIndex;
    private int[] itemCounts;
    public String label;
    public String hint;
    private int[] startOffsets;
    private String[] sourceTags;
    private String[] altTags;
    public int lastRow = -1;     public int lastColumn = -1;
    public long timestamp = -1L;     public DataSource extra = null;
    private int capacityHint;
    private int[] selectedFlags;
    private Vector[] pendingLists;
    public int entryIndex = -1;
    private int[] pendingCounts;
    
    private ItemSlots(final String srcName, final RecordKey recKey) {
        // Rejects a null owner. Every per-row array gets the route table's current size, so a row
        // index at or past that size throws ArrayIndexOutOfBoundsException.
        if (recKey == null) throw new IllegalArgumentException();
        sourceName = srcName;
        owner = recKey;
        final RouteTable adapter = AppContext.getInstance().account;
        final int rowCount = adapter.size();
        // Row whose itemCounts entry is reset to the merged list's size whenever setItems appends
        // to it.
        capacityHint = adapter.indexOfWidth(100);
        itemLists = new Vector[rowCount];
        pendingLists = new Vector[rowCount];
        itemCounts = new int[rowCount];
        pendingCounts = new int[rowCount];
        sourceTags = new String[rowCount];
        altTags = new String[rowCount];
        startOffsets = new int[rowCount];
        doneFlags = new boolean[rowCount];
    }

    /**
     * Leaves all row arrays null, so any row method on such an instance throws
     * NullPointerException.
     */
    public ItemSlots() {
        sourceName = null;
        owner = null;
    }
    
    public ItemSlots(final String name, final String srcName, final int index, final String s, final boolean bl,
                     final DataSource source, final long t, final RecordKey recKey) {
        this(srcName, recKey);
        title = name;
        visible = bl;
        subtitle = s;
        selectedIndex = index;
        timestamp = t;
        extra = source;
    }
    
    public final int getStoredCount() {
        // Reports the stored count, not the number of held elements. An absent or empty list
        // counts as 0 whatever count was stored.
        if (itemLists[currentIndex] == null || itemLists[currentIndex].size() == 0) return 0;
        return itemCounts[currentIndex];
    }
    
    public final int getItemCount() {
        if (itemLists[currentIndex] == null) return 0;
        return itemLists[currentIndex].size();
    }
    
    public final synchronized void initSelection(final int selMax) {
        // A fresh array holds zeros, so isSelected(0) returns true while any slot is still unset.
        selectedFlags = new int[selMax];
    }

    public final synchronized void setSelection(final int listIndex, final int itemIndex) {
        selectedFlags[listIndex] = itemIndex;
    }
    
    public final synchronized boolean isSelected(final int itemIndex) {
        for (int i = 0; i < selectedFlags.length; ++i) {
            if (selectedFlags[i] == itemIndex) return true;
        }
        return false;
    }
    
    public final void setItems(final int capacity, final int startIndex, final int count, final int color, 
                               final Vector list, final String tag, final String altTag) {
        // A startIndex of 0 or less clears the row and marks it done without reading the list. An
        // empty list stores nothing but still marks the row done.
        if (startIndex <= 0) {
            clearItems(capacity);
            return;
        }
        if (list.size() > 0) {
            Vector[] lists;
            // The first element decides the target. ListItem2 lists also overwrite the row's count
            // and start offset on every call; other lists overwrite only the pending count.
            if (list.firstElement() instanceof ListItem2) {
                itemCounts[capacity] = count;
                startOffsets[capacity] = color;
                lists = itemLists;
            } else {
                pendingCounts[capacity] = count;
                lists = pendingLists;
            }
            // The first list for a row is kept as the caller's own Vector, so later appends to
            // that row add to that object. Later lists are appended in order.
            if (lists[capacity] == null) {
                lists[capacity] = list;
                sourceTags[capacity] = tag;
                altTags[capacity] = altTag;
            } else {
                lists[capacity].ensureCapacity(lists[capacity].size() + startIndex);
                for (int i = 0; i < list.size(); ++i) lists[capacity].addElement(list.elementAt(i));
                if (capacity == capacityHint) itemCounts[capacity] = lists[capacity].size();
            }
        }
        doneFlags[capacity] = true;
    }
    
    public final void clearItems(final int index) {
        doneFlags[index] = true;
        itemLists[index] = null;
    }
    
    public final boolean isDone(final int index) {
        return doneFlags[index];
    }
    
    public final boolean hasItems() {
        return itemLists[currentIndex] != null && itemLists[currentIndex].size() > 0;
    }
    
    public final boolean hasAnyItems() {
        for (int i = 0; i < itemLists.length; ++i) {
            if (itemLists[i] != null && itemLists[i].size() > 0) return true;
        }
        for (int i = 0; i < pendingLists.length; ++i) {
            if (pendingLists[i] != null && pendingLists[i].size() > 0) return true;
        }
        return false;
    }
    
    public final Vector getCurrentList() {
        return itemLists[currentIndex];
    }
    
    public final int getRemaining(final int index) {
        if (itemLists[index] == null || itemLists[index].size() == 0) return 0;
        // For example, a count of 50 with a start offset of 10 gives 40.
        return itemCounts[index] - startOffsets[index];
    }
    
    public final void setEntryIndex(final int index) {
        // Drops the current row's item list, so hasItems and getItemCount then report nothing for
        // that row. The pending list stays, and getCurrentEntry reads it at this index.
        entryIndex = index;
        itemLists[currentIndex] = null;
    }
    
    public final Place getCurrentEntry() {
        return (Place)pendingLists[currentIndex].elementAt(entryIndex);
    }

    public final Vector getCurrentPendingList() {
        return pendingLists[currentIndex];
    }

    public final int getPendingCount(final int index) {
        if (pendingLists[index] == null || pendingLists[index].size() == 0) return 0;
        return pendingCounts[index];
    }
    
    public final ListItem2[] collectItems() {
        final ItemList2 list = new ItemList2();
        // Takes the first startOffsets[i] elements of each row in row order; for example, offsets
        // 2, 0 and 1 give two items from row 0 and one from row 2. An offset above the list's size
        // makes elementAt throw, and the method returns null when nothing was gathered.
        for (int i = 0; i < startOffsets.length; ++i) {
            final int offset;
            if ((offset = startOffsets[i]) > 0 && itemLists[i] != null) {
                for (int j = 0; j < offset; ++j) list.add(itemLists[i].elementAt(j));
            }
        }
        if (list.size > 0) {
            final ListItem2[] items = new ListItem2[list.size];
            list.copyInto(items);
            return items;
        }
        return null;
    }
    
    public final int getCurrentStart() {
        return startOffsets[currentIndex];
    }
    
    public final String getCurrentTag() {
        return sourceTags[currentIndex];
    }
    
    public final String getCurrentAltTag() {
        return altTags[currentIndex];
    }
}
