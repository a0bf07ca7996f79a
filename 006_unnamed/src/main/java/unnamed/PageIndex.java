/*
 * Maps string keys to PagePosition records spread over a fixed number of pages, and keeps a
 * last-access time and a size for each page. A page whose access time is 0 counts as free. put and
 * get stamp the page they touch with the current time, evictPage frees a page and drops its keys,
 * and findOldestPage picks a page to reuse. Either reset or readFrom must run first, because they
 * create the arrays and the table that every other method uses. readFrom and writeTo share one
 * binary layout, so the two must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PageIndex implements Persistable {
    private int maxPages;
    public int currentPage;
    private long[] lastAccess;
    private int[] pageSizes;
    private Hashtable entries;
    /**
     * Running maximum of the sizes passed to setPageSize; only reset sets it back to 0, so neither
     * eviction nor readFrom lowers it.
     */
    public int largestPageSize;

    public PageIndex(int maxPages)
    {
        currentPage = -1;
        this.maxPages = maxPages;
    }

    public final void reset()
    {

    	this.lastAccess = new long[this.maxPages];
    	this.pageSizes = new int[this.maxPages];
        // Initial capacity of four entries per page.
        this.entries = new Hashtable(this.maxPages << 2);
        this.currentPage = -1;
        this.largestPageSize = 0;
    }

    public final void readFrom(DataInputStream in) throws IOException
    {
        // Layout: version 4, maxPages, then a long access time and an int size for each page, then
        // currentPage, an entry count, and each entry as a UTF key followed by its PagePosition.
        if(in.readInt() != 4)
        {
            throw new IOException("invalid version");
        } else
        {
	        // Data saved for a different page count is rejected rather than resized.
	        if(in.readInt() != this.maxPages)
	        {
	            throw new IOException("max nbr of pages changed");
	        } else {
	            this.lastAccess = new long[this.maxPages];
	            this.pageSizes = new int[this.maxPages];
	            for(int i = 0; i < this.maxPages; i++)
	            {
	                this.lastAccess[i] = in.readLong();
	                setPageSize(i, in.readInt());
	            }
	
	            this.currentPage = in.readInt();
	            int c = in.readInt();
	            
		        this.entries = new Hashtable(c);
		        for(int i = 0; i < c; i++)
		        {
		            String key = in.readUTF();
		            PagePosition pp = new PagePosition();
		            pp.readFrom(in);
		            this.entries.put(key, pp);
		        }
	
		    }
        }
    }

    public final void writeTo(DataOutputStream out) throws IOException
    {
        out.writeInt(4);
        out.writeInt(this.maxPages);
        for(int i = 0; i < this.maxPages; i++)
        {
            out.writeLong(this.lastAccess[i]);
            out.writeInt(this.pageSizes[i]);
        }

        out.writeInt(this.currentPage);
        Enumeration e = this.entries.elements();
        Enumeration keys = this.entries.keys();
        out.writeInt(this.entries.size());
        // The loop relies on both enumerations visiting entries in the same order: the body writes
        // each key and the loop update then writes that key's position.
        for(; keys.hasMoreElements(); ((PagePosition)e.nextElement()).writeTo(out))
        {
            String key = (String)keys.nextElement();
            out.writeUTF(key);
        }
    }

    public final void put(String key, PagePosition position)
    {
        this.entries.put(key, position);
        // position.page must be an index below maxPages.
        this.lastAccess[position.page] = System.currentTimeMillis();
    }

    public final PagePosition get(String key)
    {
        PagePosition position = (PagePosition)this.entries.get(key);
        if(position != null)
            this.lastAccess[position.page] = System.currentTimeMillis();
        return position;
    }

    public final void evictPage(int page)
    {
        // A page that is already free is left untouched.
        if(this.lastAccess[page] == 0L)
            return;
        this.lastAccess[page] = 0L;
        Enumeration e = this.entries.elements();
        Enumeration keys = this.entries.keys();
        // Walks keys and values in step and removes each key whose position lies on the evicted
        // page; the inner loop acts as an if.
        for(; keys.hasMoreElements(); )
            for(String key = (String)keys.nextElement(); ((PagePosition)e.nextElement()).page == page;)
            {
                this.entries.remove(key);
                break;
            }

        this.pageSizes[page] = 0;
    }

    public final int findOldestPage()
    {
        // Returns the first free page it meets; until then best moves to each page whose time is
        // below page 0's time, which oldest keeps throughout.
        long oldest = this.lastAccess[0];
        int best = 0;
        for(int i = 0; i < this.maxPages; i++)
        {
            if(this.lastAccess[i] == 0L)
            {
                best = i;
                break;
            }
            if(this.lastAccess[i] < oldest)
                best = i;
        }

        return best;
    }

    public final boolean isPageFree(int page)
    {
        return this.lastAccess[page] == 0L;
    }

    public final void setPageSize(int page, int sz)
    {
        this.pageSizes[page] = sz;
        if(largestPageSize < sz)
            largestPageSize = sz;
    }

    public final int getPageSize(int page)
    {
       return pageSizes[page];
    }
}
