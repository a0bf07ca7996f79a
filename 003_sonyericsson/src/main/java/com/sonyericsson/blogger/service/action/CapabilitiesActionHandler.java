/*
 * Answers a capabilities query for the type named in item:type by listing, as encoded attributes,
 * the fields that type accepts. The reply echoes item:type, adds one capability:-prefixed
 * attribute per field and a result, and completion is reported before handleAction returns. A
 * missing type yields 4 and an unknown type yields 3, with no capabilities listed.
 */
package com.sonyericsson.blogger.service.action;

import com.sonyericsson.webalbum.action.Action;
import com.sonyericsson.webalbum.action.ActionData;
import com.sonyericsson.webalbum.action.ActionHandler;
import com.sonyericsson.webalbum.action.ActionResponseListener;
import com.sonyericsson.webalbum.action.Attributes;
import com.sonyericsson.webalbum.codec.CapabilityCodec;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Capability;
import com.sonyericsson.webalbum.service.Result;

/**
 * Handler that handles the services capabilities action.
 * The capabilities action gives information about what
 * the service supports.
 *
 */
public class CapabilitiesActionHandler implements ActionHandler {

    private static final String NS_CAPABILITY = "capability:";

    private static final String ATTR_ITEM_TYPE = "item:type";

    private static final int CONTENT_TITLE_MAX_LENGTH = 100;

    private static final int CONTENT_TEXT_MAX_LENGTH = 1000;

    private static final int COMMENT_TITLE_MAX_LENGTH = 100;

    private static final int COMMENT_TEXT_MAX_LENGTH = 1000;

    private static final int COMMENT_AUTHOR_MAX_LENGTH = 100;

    /**
     *
     * Adds a capability to the attribute list.
     *
     *
     * @param attributes            List of attributes.
     * @param capability            The capability to describe.
     */
    private void addCapability(Attributes attributes, Capability capability) {
        String encoded = CapabilityCodec.encodeCapability(capability);

        // The key is the prefix plus the capability name. For example, a capability named
        // content:title is stored under capability:content:title, with CapabilityCodec's encoding
        // as its value.
        attributes
                .set(NS_CAPABILITY + capability.getName(), encoded);
    }

    /**
     * @see ActionHandler#handleAction(Action, ActionResponseListener)
     */
    public void handleAction(Action action,
            ActionResponseListener responseListener) {
        Log.trace(this, "handleAction");

        int result = 0;

        ActionData actionData = action.getMainData();
        Attributes inAttr = actionData.getAttributes();
        Attributes outAttr = new Attributes();
        String type = inAttr.get(ATTR_ITEM_TYPE);
        // The type is echoed before validation, so the reply names the requested type even when
        // result is an error.
        outAttr.set(ATTR_ITEM_TYPE, type);

        Capability capability = null;
        if (type == null) {
            result = 4;
        } else if (type.equals("item")) {
            // For the item type, the capability describes item:type itself, with content and
            // comment as its allowed values.
            capability = new Capability(ATTR_ITEM_TYPE, true);
            capability.addAllowedValue("content");
            capability.addAllowedValue("comment");
            addCapability(outAttr, capability);
        } else if (type.equals("content")) {
            // XXX Can empty content be posted?
            addCapability(outAttr, new Capability("content:title", false, 100));
            // Content fields pass false as the flag, with 100 for the title and 1000 for the text,
            // while the comment fields below pass true.
            addCapability(outAttr, new Capability("content:text", false, 1000));
        } else if (type.equals("comment")) {
            // XXX Can comment be updated without text provided?
            addCapability(outAttr, new Capability("comment:title",
                    true, COMMENT_TITLE_MAX_LENGTH));
            addCapability(outAttr, new Capability("comment:text",
                    true, COMMENT_TEXT_MAX_LENGTH));
            addCapability(outAttr, new Capability("comment:author-name",
                    true, COMMENT_AUTHOR_MAX_LENGTH));
        } else {
            result = 3;
        }

        outAttr.set("result", Result.toString(result), 0);
        // The input attributes are replaced, so the reply holds only item:type, any capabilities
        // and result.
        actionData.setAttributes(outAttr);

        responseListener.actionCompleteNotify(action);
    }

}
