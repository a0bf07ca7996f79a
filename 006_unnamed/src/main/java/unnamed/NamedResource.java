package unnamed;

import java.io.IOException;

public final class NamedResource extends ResourceItem {
    
    private String name2;
    
    
    public NamedResource(int kind, int value, String name) 
    {
        super(kind, value);
        this.name2 = name;
    }
    
    
    public final String getFileName() {
        return this.name2;
    }
    
    /**
     * Only kind 3 caches its value, and only after super.onFinish. The value is then taken as a
     * byte array keyed by the file name. A failed store is ignored, so finishing still completes.
     */
    public final void onFinish() {
        super.onFinish();
        
        if (kind == 3) {
            try {
                FileCache fileCache;
                if (value != null && (fileCache = gameInstance.imageCache) != null)  {
                    fileCache.storeEntry(this.name2, (byte[]) value);
                }
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Compares name and kind for equality.
     * @param o
     * @return true only if the compared entry has the same name and kind
     */
    public final boolean equals(Object o) {
        if (o != null && o instanceof NamedResource) {
            final NamedResource other = (NamedResource)o;
            // Equality uses name and kind, as hashCode does, so equal entries hash alike.
            return this.name2.equals(other.name2) && kind == other.kind;
        }
        return false;
    }
    
    /**
     * Retrieves the hash code which is buildup by kind and name.
     * @return the hash code
     */
    public final int hashCode() {
        final int prime = 31;
        // Example: kind 3 with a null name gives 31 * (31 + 3) = 1054.
        int result = 31 + kind;
        result = prime * result + ((null == name2) ? 0 : name2.hashCode());
        return result;
    }
    
}
