package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The server's XML replies read as ResponseParser reads them: a MarkupParser over the
 * protocol's element and attribute tables, walked by position (parseSearchHits,
 * parseSearchItem, checkStatus, handleStatusCode).
 */
public class XmlReplyTest {

    private static MarkupParser parse(String reply) throws IOException {
        MarkupParser parser = new MarkupParser(ProtocolTables.searchKeys, ProtocolTables.xmlTags);
        parser.setInputStream(new ByteArrayInputStream(reply.getBytes("UTF-8")), null);
        return parser;
    }

    private static final String SEARCH_REPLY = "<?xml version='1.0' encoding='UTF-8' ?>\r\n"
            + "<!DOCTYPE isab-mc2>\n<isab-mc2>\n"
            + "<!-- hits -->\n"
            + "<compact_search_reply transaction_id=\"ID42\">\n"
            + "  <search_hit_list numberitems=\"2\" total_numberitems=\"17\" heading=\"0\" top_hits=\"1\">\n"
            + "    <search_item search_item_type=\"pointofinterest\" image=\"cafe\" advert=\"true\">\n"
            + "      <name>Caf\u00e9 &amp; Bar &#8364;&#x41;</name><itemid>c:70003B4D</itemid>\n"
            + "      <location_name>Lund</location_name><lat>664380000</lat><lon>inf</lon>\n"
            + "    </search_item>\n"
            + "    <search_item search_item_type='street'><name>Storgatan</name><itemid/>"
            + "<lat>-12</lat><lon>157520000</lon></search_item>\n"
            + "    <all_results_text>All 17</all_results_text>\n"
            + "  </search_hit_list>\n"
            + "</compact_search_reply>\n</isab-mc2>\n";

    private static int readInt(MarkupParser parser) throws IOException, DataException2 {
        TextBuffer text = parser.currentBuffer();
        return text.isText("inf") ? -1 : ProtocolTables.parseOrThrow(text);
    }

    @Test
    public void searchReply() throws Exception {
        MarkupParser parser = parse(SEARCH_REPLY);
        assertTrue(parser.tryStart());
        assertTrue(parser.tryStart());
        assertEquals(42, ProtocolTables.parseOrThrow(parser.locate("transaction_id").child(2)));
        assertTrue(parser.tryStart());
        assertEquals("search_hit_list", parser.currentName());
        assertEquals(2, ProtocolTables.parseOrThrow(parser.locate("numberitems")));
        assertEquals(17, ProtocolTables.parseOrThrow(parser.locate("total_numberitems")));
        assertEquals(1, parser.locate("top_hits").asInt());
        assertNull(parser.locate("crc"));

        assertTrue(parser.tryStart());
        assertEquals("search_item", parser.currentName());
        assertEquals(1, ProtocolTables.lookupValue(1, parser.locate("search_item_type")));
        assertEquals("cafe", parser.textOf("image"));
        assertTrue(parser.locate("advert").asBoolean());
        assertTrue(parser.tryStart());
        assertEquals("Caf\u00e9 & Bar \u20acA", parser.currentText().trim());
        parser.moveNext();
        assertEquals("c:70003B4D", parser.currentText().trim());
        String place = null;
        int lat = 0;
        int lon = 0;
        while (parser.moveNext()) {
            if (parser.currentName() == "location_name") {
                place = parser.currentText();
            } else if (parser.currentName() == "lat") {
                lat = readInt(parser);
            } else if (parser.currentName() == "lon") {
                lon = readInt(parser);
            }
        }
        assertEquals("Lund", place);
        assertEquals(664380000, lat);
        assertEquals(-1, lon);

        assertTrue(parser.moveNext());
        assertEquals(0, ProtocolTables.lookupValue(1, parser.locate("search_item_type")));
        assertFalse(parser.locate("advert") != null);
        assertTrue(parser.tryStart());
        assertEquals("Storgatan", parser.currentText());
        parser.moveNext();
        assertNull(parser.currentText());
        parser.moveNext();
        assertEquals(-12, readInt(parser));
        while (parser.moveNext()) {
        }
        assertTrue(parser.moveNext());
        assertEquals("all_results_text", parser.currentName());
        assertEquals("All 17", parser.currentText());
        assertFalse(parser.moveNext());
        assertFalse(parser.moveNext());
        assertFalse(parser.moveNext());
    }

    @Test
    public void statusReply() throws Exception {
        MarkupParser parser = parse("<isab-mc2><status_code>-210</status_code><status_message>Busy, try again"
                + "</status_message><status_uri href=\"http://localhost/busy?a=1&amp;b=2\"/></isab-mc2>");
        assertTrue(parser.tryStart());
        assertTrue(parser.tryStart());
        assertEquals("status_code", parser.currentName());
        assertEquals(-210, readInt(parser));
        parser.moveNext();
        assertEquals("Busy, try again", parser.currentText());
        assertTrue(parser.moveNext());
        assertEquals("status_uri", parser.currentName());
        assertEquals("http://localhost/busy?a=1&b=2", parser.textOf("href"));
        assertFalse(parser.moveNext());
        MarkupParser bad = parse("<isab-mc2 crc=\"1y\"/>");
        assertTrue(bad.tryStart());
        try {
            ProtocolTables.parseOrThrow(bad.locate("crc"));
            fail("not a number");
        } catch (DataException2 expected) {
        }
    }
}
