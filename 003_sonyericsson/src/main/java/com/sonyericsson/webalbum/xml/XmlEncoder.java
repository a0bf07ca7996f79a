package com.sonyericsson.webalbum.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

/**
 * Simple XML encoder
 */
public class XmlEncoder {

    /**
     * The underlying output stream
     */
    private OutputStream os;
    /**
     * Data buffer
     */
    private StringBuffer sb;

    /**
     * Create new encoder
     *
     * @param os the output stream to use
     */
    public XmlEncoder (OutputStream os) {
        this.os = os;
    }

    /**
     * Stack of open element names
     */
    private Stack elements = new Stack();

    /**
     * Ensure that string buffer is initialized
     */
    private void ensureStringBuffer() {
        if (sb == null) {
            // The buffer is created lazily because flush() drops it to null; every write method
            // must call this before appending.
            sb = new StringBuffer(512);
        }
    }

    /**
     * Flush string buffer if necessary
     *
     * @throws IOException if I/O error occur
     */
    private void flushIfNeeded() throws IOException {
        if (sb == null) {
            return;
        }
        // Output is only written once 256 characters collect, so smaller output stays buffered
        // until flush() is called explicitly.
        if (sb.length() >= 256) {
            flush();
        }
    }

    /**
     * Add identation
     */
    private void indent() {
        // Two spaces per open element. startElement calls this before its push and endElement
        // after its pop, so an opening tag and its closing tag get the same depth.
        for (int i = 0; i < elements.size() * 2; i++) {
            sb.append(' ');
        }
    }

    /**
     * Encode PCDATA and return buffer
     *
     * @param s the buffer to encode
     * @return the encoded buffer
     */
    private String encodePCData(String s) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            String co = null;
            // Characters above 0x7F become numeric references, e.g. 'é' (0xE9) gives "&#233;", so
            // encoded PCDATA is plain ASCII whatever charset flush() uses.
            if (ch > 0x7F) {
                co = new StringBuffer("&#").append((int)ch).append(";").toString();
            } else {
                switch (ch) {
                    case '<':
                        co = "&lt;";
                        break;
                    case '>':
                        co = "&gt;";
                        break;
                    case '&':
                        co = "&amp;";
                        break;
                    case '"':
                        co = "&quot;";
                        break;
                    case '\'':
                        co = "&apos;";
                        break;
                }
            }
            if (co != null) {
                result.append(co);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    /**
     * Start XML element without attributes
     *
     * @param name the name of the element
     * @throws IOException if I/O error occur
     */
    public void startElement(String name) throws IOException {
        startElement(name, null);
    }

    /**
     * Start XML element with element attributes
     *
     * @param name the name of the element
     * @param attr the attribute string, null for no attributes
     * @throws IOException if I/O error occur
     */
    public void startElement(String name, String attr) throws IOException {
        ensureStringBuffer();
        indent();
        elements.push(name);
        sb.append('<').append(name);
        if (attr != null) {
            // The attribute string is written verbatim, not escaped; the caller must supply
            // well-formed, already escaped attribute text.
            sb.append(' ').append(attr);
        }
        sb.append('>');
        flushIfNeeded();
    }

    /**
     * Add PCDATA to current element
     *
     * @param s the PCDATA to add
     * @throws IOException if I/O error occur
     */
    public void addPCDATA(String s) throws IOException {
        ensureStringBuffer();
        sb.append(encodePCData(s));
        flushIfNeeded();
    }

    /**
     * End current XML element
     *
     * @throws IOException if I/O error occur
     */
    public void endElement() throws IOException {
        ensureStringBuffer();
        // Calls must balance startElement; an extra endElement pops an empty Stack, which throws
        // EmptyStackException.
        String name = (String)elements.pop();
        if (name != null) {
            indent();
            sb.append("</").append(name).append(">\n");
        }
    }

    /**
     * Add empty element without PCDATA
     *
     * @param name the name of the XML element
     * @param attr the attribute string
     * @throws IOException if I/O error occur
     */
    public void addElement(String name, String attr) throws IOException {
        ensureStringBuffer();
        indent();
        sb.append('<').append(name);
        if (attr != null) {
            sb.append(' ').append(attr);
        }
        sb.append("/>\n");
        flushIfNeeded();
    }

    /**
     * Add element with PCDATA, or an empty element if PCDATA is null
     *
     * @param name the name of the XML element
     * @param attr the attribute string
     * @param pcdata the pcdata to include inside the element
     * @throws IOException if I/O error occur
     */
    public void addElement(String name, String attr, String pcdata) throws IOException {
        ensureStringBuffer();
        if (pcdata != null) {
            indent();
            sb.append('<').append(name);
            if (attr != null) {
                sb.append(' ').append(attr);
            }
            sb.append(">");
            sb.append(encodePCData(pcdata));
            sb.append("</").append(name).append(">\n");
            flushIfNeeded();
        } else {
            // A null pcdata falls back to a self-closing element rather than an empty start and
            // end pair.
            addElement(name, attr);
        }
    }

    /**
     * Add XML element
     *
     * @throws IOException if I/O error occur
     */
    public void addXmlElement() throws IOException {
        ensureStringBuffer();
        // Written without indentation; call this before any element so the declaration comes first
        // in the output.
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        flushIfNeeded();
    }

    /**
     * Flush the output buffer
     *
     * @throws IOException if I/O error occur
     */
    public void flush() throws IOException {
        if (sb != null) {
            // getBytes() uses the platform default charset, while element names and attributes are
            // not escaped.
            os.write(sb.toString().getBytes());
            // A later write starts a new buffer, and a second flush() with nothing added writes
            // nothing.
            sb = null;
        }
    }
}
