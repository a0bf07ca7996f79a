package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.model.ImageResource;
import com.sonyericsson.webalbum.model.Resource;
import com.sonyericsson.webalbum.util.StringMap;

/**
 * Codec for image resources.
 */
public class ImageResourceCodec extends ResourceCodec {

    /** The Height Attribute Constant. */
    private static final String ATTRIBUTE_HEIGHT = "height"; //$NON-NLS-1$

    /** The Width Attribute Constant. */
    private static final String ATTRIBUTE_WIDTH = "width"; //$NON-NLS-1$

    protected void encodeParams(Resource resource, StringMap params) {
        // The base call first places url at position 0 and type at 1, so width and height follow
        // them. An example is "u&type=t&width=640&height=480".
        super.encodeParams(resource, params);
        ImageResource imageResource = (ImageResource) resource;

        // add width and height values as well
        params.put(ATTRIBUTE_WIDTH, String.valueOf(imageResource.getWidth()));
        params.put(ATTRIBUTE_HEIGHT, String.valueOf(imageResource.getHeight()));
    }
}
