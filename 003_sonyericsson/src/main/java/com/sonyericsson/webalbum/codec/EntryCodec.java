package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Entry;
import com.sonyericsson.webalbum.model.Resource;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Abstract base class for entry codecs.
 */
public abstract class EntryCodec {
    
    /** The Constant for Attr: item:type. */
    public static final String ATTR_ITEM_TYPE = "item:type"; //$NON-NLS-1$

    /** The Constant for Attr: id. */
    public static final String ATTR_ID = ":id"; //$NON-NLS-1$
    
    /** The Constant for Attr: timestamp. */
    public static final String ATTR_TIMESTAMP = ":timestamp"; //$NON-NLS-1$
    
    /** The Constant for Attr: webpage-url. */
    public static final String ATTR_WEBPAGE_URL = ":webpage-url"; //$NON-NLS-1$
    
    /** The Constant for Attr: rss-url. */
    public static final String ATTR_RSS_URL = ":rss-url"; //$NON-NLS-1$
        
    /** Namespace for resources. */
    private static final String NS_RESOURCE = "resource:"; //$NON-NLS-1$
    
    /** The codec hashtable. */
    private static Hashtable entryCodecs = new Hashtable();
    
    /** Type of entry this codec handles. */
    private String itemType;

    /**
     * Creates a new <code>EntryCodec</code> instance.
     * @param itemType The item type of the entry this codec handles.
     */
    protected EntryCodec(String itemType) {
        this.itemType = itemType;
    }
    
    /**
     * Get the codec for a class.
     * @param entryClass The entry class to get the codec for.
     * @return The codec for this entry class.
     */
    private static EntryCodec getEntryCodec(Class entryClass) {
        // short circuit the codec finding based on the class
        return (EntryCodec) entryCodecs.get(entryClass);
    }

    /**
     * Get the codec for an item type.
     * @param itemType The item type of the entry to get codec for.
     * @return The codec for this item type.
     */
    private static EntryCodec getEntryCodec(String itemType) {
        // This is a linear scan over the registered codecs. If two codecs share an item type, the
        // one found first in Hashtable order wins.
        EntryCodec codec;
        Enumeration en = entryCodecs.elements();
        while (en.hasMoreElements()) {
            codec = (EntryCodec) en.nextElement();
            if (codec.getItemType().equals(itemType)) {
                return codec;
            }
        }
        return null;
    }

    /**
     * Register a codec for an entry class. A codec contains decoding and encoding
     * logic for a specific entry class. 
     * @param entryClass The entry class to register a codec for.
     * @param entryCodec The codec to handle this type of entry.
     */
    public static void registerCodec(Class entryClass, EntryCodec entryCodec) {
        // Registering the same class again replaces its codec. Lookup by class is exact, so a
        // subclass needs its own registration.
        entryCodecs.put(entryClass, entryCodec);
    }
    
    /**
     * Decode an entry from a set of attributes. The entry type will be automatically detected.
     * @param attributes The entry attributes to decode, not null.
     * @return The entry.
     */
    public static final Entry decodeEntry(Attributes attributes) {
        
        Entry entry = null;
        // A missing "item:type" or an unregistered type makes this return null.
        String type = attributes.get(ATTR_ITEM_TYPE);
        EntryCodec codec = null;

        // Determine codec to use, based on the type
        if (type != null) {
            codec = getEntryCodec(type);
        }

        // Decode it
        if (codec != null) {
            // The concrete codec creates the entry and then runs its own decodeEntry override,
            // which calls this class's version first.
            entry = codec.createEntry();
            codec.decodeEntry(attributes, entry);
        }

        return entry;

    }
    
    /**
     * Encode an entry object into a set of attributes.
     * @param entry The entry object to encode, not null.
     * @return The attributes for the encoded entry, or null if entry could not be
     *         encoded.
     */
    public static final Attributes encodeEntry(Entry entry) {
        
        Attributes attr = null;
        // Lookup uses the exact runtime class, and an unregistered class returns null.
        EntryCodec codec = getEntryCodec(entry.getClass());
        
        if (codec != null) {
            attr = new Attributes();
            codec.encodeEntry(entry, attr);
        }

        return attr;
        
    }
    
    /**
     * Get the type of entry this codec is registered for.
     * @return The item type.
     */
    public final String getItemType() {
        return itemType;
    }
    
    /**
     * Get the type of a specific entry, by checking the registered codec for the entry class.
     * @param entry The entry to get the item type for, not null.
     * @return The item type.
     */
    public static final String getItemType(Entry entry) {
        // The entry class must be registered. Otherwise the lookup returns null and this throws
        // NullPointerException.
        return (getEntryCodec(entry.getClass())).getItemType();
    }
    
    /**
     * Creates an entry object instance of the class this codec is 
     * specialized for.
     * @return The created entry object.
     */
    protected abstract Entry createEntry();
    
    /**
     * Decode an entry from a set of attributes, into an entry object of the class this
     * codec is specialized for. Subclasses must call super.decodeEntry().
     * @param attributes The entry attributes to decode, not null.
     * @param entry The entry object to decode into.
     */
    protected void decodeEntry(Attributes attributes, Entry entry) {
        // The id key uses the "item:type" value, while the other keys use this codec's itemType.
        // They match when called through decodeEntry(Attributes), where the codec was chosen by
        // that type.
        String type = attributes.get(EntryCodec.ATTR_ITEM_TYPE);

        Log.trace("EntryCodec.decodeEntry()"); //$NON-NLS-1$
                
        // decode the basic data
        entry.setId(attributes.get(type + ATTR_ID));
        String timestamp = attributes.get(itemType + ATTR_TIMESTAMP);
        try {
            // A missing or non-numeric timestamp throws inside parseLong. The exception is ignored
            // and the entry's timestamp is left as it was.
            entry.setTimestamp(Long.parseLong(timestamp));   
        } catch (Exception e) { }
        entry.setWebPageUrl(AttributeCodec.decodeAttribute(attributes.get(itemType + ATTR_WEBPAGE_URL)));
        entry.setRssUrl(AttributeCodec.decodeAttribute(attributes.get(itemType + ATTR_RSS_URL)));
    }
    
    /**
     * Encode an entry object into a set of attributes, from an entry object of the class 
     * this codec is specialized for. Subclasses must call super.encodeEntry().
     * @param entry The entry data to encode, not null.
     * @param attributes The attributes to encode into, not null.
     */
    protected void encodeEntry(Entry entry, Attributes attributes) {
        Log.trace("EntryCodec.encodeEntry()"); //$NON-NLS-1$
        
        // The unprefixed "item:type" is what decodeEntry(Attributes) uses to find the codec again.
        attributes.set(EntryCodec.ATTR_ITEM_TYPE, itemType);

        // encode the basic data
        attributes.set(itemType + ATTR_ID, entry.getId());
        // The timestamp is always written, while the id and urls are skipped when null because
        // Attributes.set ignores null values.
        attributes.set(itemType + ATTR_TIMESTAMP, String.valueOf(entry.getTimestamp()));
        attributes.set(itemType + ATTR_WEBPAGE_URL, AttributeCodec.encodeAttribute(entry.getWebPageUrl()));
        attributes.set(itemType + ATTR_RSS_URL, AttributeCodec.encodeAttribute(entry.getRssUrl()));        

    }
    
    /**
     * Helper method for encoding a specific resource of an entry.
     * @param entry The entry to encode the resource for, not null.
     * @param name The name of the resource to encode, not null.
     * @param attributes The attributes to encode into, not null.
     */
    protected final void encodeResource(Entry entry, String name, Attributes attributes) {
        Resource resource = entry.getResource(name);
        if (resource != null) {
            String value = ResourceCodec.encodeResource(resource);
            // The key is "resource:" followed by the name, for example "resource:thumbnail".
            attributes.set(NS_RESOURCE + name, value);
        }
    }
    
}
