package unnamed;

import java.util.Vector;

/* Stores TimingEntries and an index of them per delay group */
public final class LaneIndex {

    /* List of all TimingEntries */
    private Vector entries = new Vector();

    /* TimingEntries arranged by delay, then order */
    private TimingEntry[][] index;

    private void reset() {
        entries = new Vector();
    }

    public final void load(BitBuffer reader) {
        // Only the entry list is cleared here; the index keeps its old rows until rebuildIndex()
        // replaces them.
        reset();

        // The count is a 16-bit char, so at most 65535 entries are read.
        char entryCount = reader.readChar();
        for (char i = 0; i < entryCount; i++) {
            TimingEntry entry = new TimingEntry();
            entry.readFrom(reader);
            entries.addElement(entry);
        }
        rebuildIndex();
    }

    /**
     * Counts, from the last entry backwards, the TimingEntries in the given
     * delay group or with frame time 0xFFFFFFFF, stopping at the first entry
     * earlier than the specified time.
     * 
     * @param time the time of the entry must be >= this
     * 
     * @param delay the delay group to consider
     * 
     * @return the size of the group
     */
    public final int countMatching(int time, int delay) {
        int count = 0;
        for (int i = entries.size() - 1; i >= 0; i--) {
            TimingEntry entry = (TimingEntry) entries.elementAt(i);
            if (entry.milliseconds < time) {
                return count;
            }
            if (entry.delay == delay) {
                count++;
            } else if (entry.frameTime == 0xFFFFFFFFL) {
                count++;
            }
        }

        return count;
    }

    /**
     * Ordinal 0 is the last matching entry, so each index row lists its group in reverse list
     * order. Returns null when the group has fewer entries than the ordinal.
     */
    private TimingEntry findAt(int ordinal, int delay) {
        // find the matching entry with the given ordinal in the delay group,
        // counting from the last entry backwards
        int count = -1;
        for (int i = entries.size() - 1; i >= 0; i--) {
            TimingEntry entry = (TimingEntry) entries.elementAt(i);
            if (entry.delay == delay) {
                count++;
            } else if (entry.frameTime == 0xFFFFFFFFL) {
                count++;
            } else {
                continue;
            }

            if (count == ordinal) {
                return entry;
            }
        }
        return null;
    }

    private void rebuildIndex() {
        // with no entries the index is left unchanged
        if (entries.size() == 0) {
            return;
        }
        // The group count is the last entry's delay plus 1, so entries with a higher delay get no
        // row.
        int delayCount = (int) ((TimingEntry) entries.lastElement()).delay + 1;
        index = new TimingEntry[delayCount][];
        // Time 0 counts every entry with non-negative milliseconds. Each findAt() scans the whole
        // list, so the cost of building a row grows with the square of its size.
        for (int i = 0; i < delayCount; i++) {
            // build sublist for each delay group
            int delay = countMatching(0, i);
            TimingEntry[] subList = new TimingEntry[delay];
            for (int k = 0; k < delay; k++) {
                subList[k] = findAt(k, i);
            }
            index[i] = subList;
        }
    }

    /**
     * Throws before any non-empty load, because index is still null, and also for a delay or
     * ordinal outside the built rows.
     */
    public final TimingEntry entryAt(int ordinal, int delay) {
        return index[delay][ordinal];
    }
}
