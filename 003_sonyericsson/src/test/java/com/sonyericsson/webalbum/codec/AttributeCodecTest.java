package com.sonyericsson.webalbum.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Attribute values survive the separators of the action messages. */
public class AttributeCodecTest {

    @Test
    public void valuesWithSeparatorsComeBackUnchanged() {
        String[] values = {"a&b=c;d", "100% sure", "http://host/p?x=1&y=2", "Lund \u00e5\u00e4\u00f6 \u20ac", ""};
        for (int i = 0; i < values.length; i++) {
            String encoded = AttributeCodec.encodeAttribute(values[i]);
            assertFalse(encoded, encoded.indexOf('&') >= 0 || encoded.indexOf('=') >= 0
                    || encoded.indexOf(';') >= 0 || encoded.indexOf(' ') >= 0);
            assertEquals(values[i], AttributeCodec.decodeAttribute(encoded));
        }
        assertNull(AttributeCodec.encodeAttribute(null));
        assertNull(AttributeCodec.decodeAttribute(null));
    }

    @Test
    public void decodingLeavesPlainTextAndStrayPercentSigns() {
        assertEquals("user@example.com", AttributeCodec.decodeAttribute("user@example.com"));
        assertEquals("50% off %", AttributeCodec.decodeAttribute("50% off %"));
        assertEquals("a b", AttributeCodec.decodeAttribute("a%20b"));
    }
}
