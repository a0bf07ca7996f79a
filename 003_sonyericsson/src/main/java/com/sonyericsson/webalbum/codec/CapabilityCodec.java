package com.sonyericsson.webalbum.codec;

import com.sonyericsson.webalbum.model.Capability;

import java.util.Enumeration;

/**
 * Static class for encoding and decoding capabilities.
 */
public abstract class CapabilityCodec {

    /**
     * Encode a capability into a string as specified in the protocol.
     * @param capability The capability to encode, not null.
     * @return The string containing the encoded capability, not null.
     */
    public static String encodeCapability(Capability capability) {
        String result = null;
        Enumeration en = capability.getAllowedValues();
        StringBuffer sb = new StringBuffer();
        // Allowed values are encoded and joined with ';'. For example, values a and b, mandatory
        // true and default a give "a;b&mandatory=true&default-value=a".
        while (en.hasMoreElements()) {
            String value = (String) en.nextElement();
            sb.append(AttributeCodec.encodeAttribute(value));
            if (en.hasMoreElements()) {
                sb.append(";");
            }
        }
        // With no allowed values the string starts with "&mandatory=".
        sb.append("&mandatory=").append(String.valueOf(capability.isMandatory()));
        String defaultValue = capability.getDefaultValue();
        if (defaultValue != null) {
            sb.append("&default-value=").append(AttributeCodec.encodeAttribute(defaultValue));
        }
        int maxValueLength = capability.getMaxValueLength();
        // A negative maximum length is left out.
        if (maxValueLength >= 0) {
            sb.append("&max-value-length=").append(AttributeCodec.encodeAttribute(String.valueOf(maxValueLength)));
        }

        result = sb.toString();
        return result;
    }
}
