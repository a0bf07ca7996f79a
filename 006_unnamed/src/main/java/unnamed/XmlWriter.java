/*
 * Writes XML text to a character stream in a single pass, keeping a stack of open element names.
 * startDocument must come first because it creates the writer. startTag leaves the start tag open
 * so attribute calls can follow, and the next startTag, text or endTag closes it; endTag writes
 * '/>' when the element got no content. Text and attribute values go through writeEscaped, and
 * numbers are formatted through buffers that are reused. endAll closes every open element, and
 * close closes the underlying writer.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class XmlWriter {
    private Writer out;
    private boolean unicode;
    private String encoding;
    /**
     * True between startTag and the next call that closes the tag; the attribute methods require
     * it.
     */
    private boolean tagOpen;
    public int depth;
    /**
     * Holds the names of up to 16 open elements, indexed by depth.
     */
    private String[] tagStack = new String[16];
    private StringBuffer numBuffer = new StringBuffer(11);
    /**
     * Eleven chars fit the longest int, "-2147483648".
     */
    private char[] numChars = new char[11];

     /**
      * Writes '/>' for an element with no content and '>' otherwise; does nothing if no start tag
      * is open.
      */
     private final void closeStartTag(boolean empty) throws IOException {
         if (!this.tagOpen) {
             return;
         }
         this.tagOpen = false;
         if (empty) {
             this.out.write(47);
         }
         this.out.write(62);
    }

    /**
     * quoteChar is -1 for element text or the delimiter of an attribute. Tab, newline and carriage
     * return are written raw in text but as numeric references in attributes, where XML parsers
     * would otherwise normalise them to spaces.
     */
    private final void writeEscaped(String text, int quoteChar) throws IOException {
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            switch (ch) {
                case 9:
                case 10:
                case 13: {
                    if (quoteChar == -1) {
                        this.out.write(ch);
                        continue;
                    }
                    this.out.write("&#" + (int) ch + ';');
                    continue;
                }
                case 60: {
                    this.out.write("&lt;");
                    continue;
                }
                case 62: {
                    this.out.write("&gt;");
                    continue;
                }
                case 38: {
                    this.out.write("&amp;");
                    continue;
                }
                case 34:
                case 39: {
                    // A quote that is not the delimiter falls through to the default case and is
                    // written as it is.
                    if (ch == quoteChar) {
                        this.out.write(ch == 34 ? "&quot;" : "&apos;");
                        continue;
                    }
                }
                default: {
                    // Control characters, '@', and characters from 127 upward when the encoding is
                    // not UTF become numeric references; for example, char 233 becomes "&#233;"
                    // under a non-UTF encoding.
                    if (ch >= ' ' && ch != 64 && (ch < 127 || this.unicode)) {
                        this.out.write(ch);
                        continue;
                    }
                    this.out.write("&#");
                    this.out.write(String.valueOf((int) ch));
                    this.out.write(59);
                }
            }
        }
    }

    /**
     * The doctype text is written without escaping.
     */
    public final void writeDoctype(String text) throws IOException {
        this.out.write("<!DOCTYPE ");
        this.out.write(text);
        this.out.write(62);
    }

    public final void endAll() throws IOException {
        while (this.depth > 0) {
            this.endTag();
        }
    }

    private void setWriter(Writer writer) {
        this.out = writer;
        this.tagOpen = false;
        this.depth = 0;
        this.unicode = false;
    }

    /**
     * A null encoding gives a writer with the platform default; an encoding name starting with
     * "utf", case ignored, lets non-ASCII characters be written directly.
     */
    public final void startDocument(OutputStream stream, String encoding) throws IOException {
        if (stream == null) {
            throw new IllegalArgumentException();
        }
        this.setWriter(encoding == null ? new OutputStreamWriter(stream) :
            new OutputStreamWriter(stream, encoding));
        this.encoding = encoding;
        if (encoding != null && encoding.toLowerCase().startsWith("utf")) {
            this.unicode = true;
        }
    }

    public final void writeDeclaration(String encoding, Boolean standalone) throws IOException {
        // A non-null encoding here replaces the stored one for the declaration and for the
        // escaping rule, but the writer keeps the encoding it was created with.
        this.out.write("<?xml version='1.0' ");
        if (encoding != null) {
            this.encoding = encoding;
            if (encoding.toLowerCase().startsWith("utf")) {
                this.unicode = true;
            }
        }
        if (this.encoding != null) {
            this.out.write("encoding='");
            this.out.write(this.encoding);
            this.out.write("' ");
        }
        if (standalone != null) {
            this.out.write("standalone='");
            this.out.write(standalone.booleanValue() ? "yes" : "no");
            this.out.write("' ");
        }
        this.out.write("?>");
    }

    public final void startTag(String name) throws IOException {
        this.closeStartTag(false);
        // Closes the parent's open start tag first, then pushes the name so endTag can write the
        // matching close tag.
        this.tagStack[this.depth++] = name;
        this.out.write(60);
        this.out.write(name);
        this.tagOpen = true;
    }

    public final void attributeString(String name, String value) throws IOException {
        if (!this.tagOpen) {
            throw new IllegalArgumentException();
        }
        this.out.write(32);
        this.out.write(name);
        this.out.write(61);
        // Uses double quotes unless the value contains one; for example, a value containing "hi"
        // is wrapped in single quotes and its double quotes are left raw.
        int quote = value.indexOf(34) == -1 ? 34 : 39;
        this.out.write(quote);
        this.writeEscaped(value, quote);
        this.out.write(quote);
    }

    /**
     * Integers and booleans need no escaping, so they are written directly inside double quotes.
     */
    public final void attributeInt(String name, int value) throws IOException {
        if (!this.tagOpen) {
            throw new IllegalArgumentException();
        }
        this.out.write(32);
        this.out.write(name);
        this.out.write(61);
        this.out.write(34);
        this.writeInt(value);
        this.out.write(34);
    }

    public final void attributeBoolean(String name, boolean value) throws IOException {
        if (!this.tagOpen) {
            throw new IllegalArgumentException();
        }
        this.out.write(32);
        this.out.write(name);
        this.out.write(61);
        this.out.write(34);
        this.out.write(String.valueOf(value));
        this.out.write(34);
    }

    public final void endTag() throws IOException {
        // Pops the name first; if the start tag is still open the element is empty and is closed
        // as '<name/>'.
        --this.depth;
        if (this.tagOpen) {
            this.closeStartTag(true);
            return;
        }
        this.out.write("</");
        this.out.write(this.tagStack[this.depth]);
        this.out.write(62);
    }

    public final void endNamedTag(String name) throws IOException {
        // Checks the name only against the innermost open element, and a mismatch throws before
        // anything is written.
        if (!this.tagStack[this.depth - 1].equals(name)) {
            throw new IllegalArgumentException();
        }
        this.endTag();
    }

    public final void text(String text) throws IOException {
        this.closeStartTag(false);
        this.writeEscaped(text, -1);
    }

    public final void textInt(int value) throws IOException {
        this.closeStartTag(false);
        this.writeInt(value);
    }

    public final void close() throws IOException {
        this.out.close();
    }

    private void writeInt(int value) throws IOException {
        // Reuses the buffer and char array, so writing a number creates no String.
        this.numBuffer.setLength(0);
        this.numBuffer.append(value);
        int length = this.numBuffer.length();
        this.numBuffer.getChars(0, length, this.numChars, 0);
        this.out.write(this.numChars, 0, length);
    }
}
