package com.sonyericsson.webalbum.model;

import java.util.Vector;

/**
 * Represents a sub-list of Entries, i.e. Albums, Contents or both.
 * <p/>
 * An EntryList is used when the Client asks for Entries in a possible
 * large set of Entries.
 */
public class EntryList { 
    /**
     * startIndex is the position of entries.elementAt(0) within the full set, and totalNrOfEntries
     * may be larger than entries.size().
     */
    private int startIndex;
    private int totalNrOfEntries;
    private Vector entries;
    
     /**
      * Constructor.
      *
      * @param totalNrOfEntries  total number of entries in a large set.
      * @param startIndex  index of the first Entry in {@link #getEntry}.
      * @param entries  vector of Entry objects.
      *
      * @see #getEntry
      */
    public EntryList(int totalNrOfEntries, int startIndex, Vector entries) {
        this.totalNrOfEntries = totalNrOfEntries;
        this.startIndex = startIndex;
        // The Vector is kept by reference, so later changes to it also change getEndIndex and
        // getEntry.
        this.entries = entries;
    }

    /**
     * Returns the sub-list start index.
     *
     * @return  the sub-list start index.
     *
     * @see #getEndIndex
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Returns the sub-list end index.
     * <p/>
     * Note: The value of EndIndex is one higher than the last Entry index
     * in the sub-list, i.e.
     * <pre>
     * <code>
     *
     * EntryList entryList;
     *
     * for (i = entryList.getStartIndex(); i < entryList.getEndIndex(); i++) {
     *   System.out.println("name: " + entryList.getEntry(i));
     * }
     * </code>
     * </pre>
     *
     * @return  the sub-list start index plus number of Entries in sub-list.
     *          Example: If the sub-list contains 10 Entries and startIndex
     *          is 5, endIndex will be 15.
     *
     * @see #getStartIndex
     * @see #getEntry
     */
    public int getEndIndex() {
        // An empty Vector gives an endIndex equal to startIndex, so a loop like the one in the
        // Javadoc runs zero times.
        return startIndex + entries.size();
    }
    
    /**
     * Returns the total number of Entry in a large set, i.e. this EntryList
     * could be only a sub-list of all available Entries.
     *
     * @return  total number of Entry in a large set.
     */    
    public int getTotalNrOfEntries() {
        return totalNrOfEntries;
    }
    
    /**
     * Returns the Entry with a specified index.

     * @param index  index of the Entry to return.
     *
     * @return  Entry with a specified index, or null if outside the sub-list.
     *
     * @see #getStartIndex
     * @see #getEndIndex
     */ 
    public Entry getEntry(int index) {
        // This maps an absolute index to a Vector position. With startIndex 5, index 7 reads
        // elementAt(2). Indices outside the sub-list return null instead of throwing.
        if (index >= startIndex && index < startIndex + entries.size())
            return (Entry) entries.elementAt(index - startIndex);
        else
            return null;
    }
}
