package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.util.StringMap;
import com.sonyericsson.webalbum.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Codec for resources.
 */
public class ResourceCodec {

    /** The Constant Separator for the URI */
    private static final String SEPARATOR = "&"; //$NON-NLS-1$
    
    /** The Type Attribute Constant. */
    private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
    
    /** The URL Attribute Constant. */
    private static final String ATTRIBUTE_URL = "url"; //$NON-NLS-1$
    
    /** The Prefix for the URL encoding. */
    private static final String VALUE_PREFIX = "url="; //$NON-NLS-1$
    
    /** The codec hashtable. */
    private static Hashtable resourceCodecs = new Hashtable();
    
    /**
     * Get the codec for a class.
     * @param resourceClass The resource class to get the codec for
     * @return The codec for this resource class
     */
    private static ResourceCodec getCodec(Class resourceClass) {
        // short circuit the codec finding based on the class
        return (ResourceCodec) resourceCodecs.get(resourceClass);
    }

    /**
     * Register a codec for a resource class. A codec contains decoding and encoding
     * logic for a specific resource class.
     * @param resourceClass The resource class to register a codec for.
     * @param resourceCodec The codec to handle this type of resource.
     */
    public static void registerCodec(Class resourceClass, ResourceCodec resourceCodec) {
        // Lookup is by exact class, so each resource subclass needs its own registration.
        // Registering again replaces the old codec.
        resourceCodecs.put(resourceClass, resourceCodec);
    }

    /**
     * Encode a resource into a single URI attribute value. The value has the form:
     * &lt;url value&gt;&amp;type=&lt;type value&gt;
     * Other attributes may optionally be defined for some resource types. E.g. for image
     * resources, the width and height could be defined:
     * &lt;url&gt;&amp;type=&lt;type&gt;&amp;width=&lt;width&gt;&amp;height=&lt;height&gt;
     * @param resource The resource to encode, not null.
     * @return resource The encoded resource or null if resource could not be encoded.
     */
    public static final String encodeResource(Resource resource) {
        
        // An unregistered resource class gives a null codec. The NullPointerException at
        // encodeParams is not caught here.
        ResourceCodec codec = getCodec(resource.getClass());
        String result = null;
        
        try {
            // try to encode the resource
            StringMap params = new StringMap();
            // The key-value string starts with "url=" only because url sits at position 0, so the
            // cut below removes exactly those 4 characters. For example, "url=u&type=t" becomes
            // "u&type=t".
            codec.encodeParams(resource, params);
    
            // create a full uri based on the created parameters
            // We cut off the url-prefix, so the string will look like:
            // <url>&type=<type> instead of url=<url>&type=<type>
            result = StringUtil.encodeKeyValueString(params, SEPARATOR,
                    AttributeCodec.getStringCodec()).substring(VALUE_PREFIX.length());
            
        } catch (UnsupportedEncodingException e) 
        {
        
        }

        // This is null if the string codec reports UnsupportedEncodingException.
        return result;
    }
    
    /**
     * Encode the parameters for a resource to an attributes map. This method may
     * be overridden in the subclass to add extra parameters after calling
     * super.encodeParams(). The url is always put first, followed by the type.
     * @param resource The resource to encode.
     * @param params The StringMap where attributes should be added.
     */
    protected void encodeParams(Resource resource, StringMap params) {
        // Subclasses must not put anything at position 0. The prefix cut in encodeResource assumes
        // url is first.
        params.put(ATTRIBUTE_URL, resource.getUrl(), 0);
        params.put(ATTRIBUTE_TYPE, resource.getType(), 1);
    }
    
}
