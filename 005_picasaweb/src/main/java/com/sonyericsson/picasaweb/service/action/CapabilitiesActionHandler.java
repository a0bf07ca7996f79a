/*
 * Answers a capability query from fixed data, without any network call. Depending on "item:type",
 * it builds Capability descriptors and stores each one, encoded by CapabilityCodec, under a
 * "capability:"-prefixed key. The "item" type lists allowed item types, while credentials, album,
 * content and comment describe their own fields with a boolean flag and, where given, a maximum
 * length. A missing type gives result 4 and an unrecognised one gives 3. The requested type is
 * echoed back in either case.
 */
package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.CapabilityCodec;
import com.sonyericsson.webalbum.model.Capability;
import com.sonyericsson.webalbum.service.Result;

/**
 * Handles capabilities operations from the WI level. This handler returns static
 * capabilities for each item type, requested by the WI level. The item type
 * must be given in the requests attributes.
 */
public class CapabilitiesActionHandler implements ActionHandler {

    /** The maximum allowed size for album titles. */
    private static final int ALBUM_TITLE_MAX_LENGTH = 100;
    /** The maximum allowed size for album descriptions. */
    private static final int ALBUM_DESCRIPTION_MAX_LENGTH = 1000;
    /** The maximum allowed size for content descriptions. */
    private static final int CONTENT_DESCRIPTION_MAX_LENGTH = 1000;
    /** The maximum allowed size for comment texts. */
    private static final int COMMENT_TEXT_MAX_LENGTH = 1000;

    /**
     * Adds a capability item the Attributes object.
     * 
     * @param attr the attributes object.
     * @param capability the capability item.
     */
    private void addCapability(Attributes attr, Capability capability) {
        // The capability name is appended to the key, so an album title capability is stored under
        // "capability:album:title".
        String value = CapabilityCodec.encodeCapability(capability);
        attr.set(new StringBuffer("capability:").append(capability.getName()).toString(),
                value);
    }

    /**
     * {@inheritDoc}
     */
    public void handleAction(final Action action,
            final ActionResponseListener responseListener) {
        int result = 0;
        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        String itemType = inAttr.get("item:type");
        Capability capability = null;

        // The type is echoed before it is validated, so error responses also carry the requested
        // item:type.
        outAttr.set("item:type", itemType);

        if (itemType == null) {
            result = 4;
        } else if (itemType.equals("item")) {
            // One capability describes item:type itself and lists six allowed values. Only the
            // "entry" value has no branch of its own here, so querying it gives result 3.
            capability = new Capability("item:type", true);
            capability.addAllowedValue("item");
            capability.addAllowedValue("entry");
            capability.addAllowedValue("credentials");
            capability.addAllowedValue("album");
            capability.addAllowedValue("content");
            capability.addAllowedValue("comment");
            addCapability(outAttr, capability);
        } else if (itemType.equals("credentials")) {
            // All four credential fields are added without a length limit. Login and password get
            // the flag true, and the two captcha fields get false.
            addCapability(outAttr, new Capability("user:login", true));
            addCapability(outAttr, new Capability("user:password", true));
            addCapability(outAttr, new Capability("captcha:id", false));
            addCapability(outAttr, new Capability("captcha:response", false));
        } else if (itemType.equals("album")) {
            // The album title is limited to 100 characters and the description to 1000. Album
            // access is restricted to the three values public, private and contacts.
            addCapability(outAttr, new Capability("album:title",
                    true, ALBUM_TITLE_MAX_LENGTH));
            addCapability(outAttr, new Capability("album:description",
                    false, ALBUM_DESCRIPTION_MAX_LENGTH));
            capability = new Capability("album:access", true);
            capability.addAllowedValue("public");
            capability.addAllowedValue("private");
            capability.addAllowedValue("contacts");
            addCapability(outAttr, capability);
        } else if (itemType.equals("content")) {
            addCapability(outAttr, new Capability("content:description",
                    false, CONTENT_DESCRIPTION_MAX_LENGTH));
            // Both content fields use a length of 1000: the description through its own constant,
            // and album:id through the same constant.
            addCapability(outAttr, new Capability("album:id",
                    true, CONTENT_DESCRIPTION_MAX_LENGTH));
        } else if (itemType.equals("comment")) {
            addCapability(outAttr, new Capability("comment:text",
                    true, COMMENT_TEXT_MAX_LENGTH));
            // content:id is given COMMENT_TEXT_MAX_LENGTH, so both comment fields have a length of
            // 1000.
            addCapability(outAttr, new Capability("content:id",
                    true, COMMENT_TEXT_MAX_LENGTH));
        } else {
            // For an unknown type, outAttr ends up with only item:type and result.
            result = 3;
        }

        outAttr.set("result", Result.toString(result), 0);

        actionData.setAttributes(outAttr);

        responseListener.actionCompleteNotify(action);
    }
}
