package com.sonyericsson.webalbum.xml;

import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Abstract XML parser
 */
public abstract class XmlParser {

    /**
     * The handler instance
     */
    private Handler handler = new Handler(this);

    /** Current set of elements for the parser . */
    private Stack elements = new Stack();

    /** If true the parser should abort.*/
    private boolean aborted;

    /**
     * Constructor to prevent construction
     */
    protected XmlParser() {
    }

    /**
     * Parse incoming XML stream
     *
     * @param is the input stream
     * @throws XmlException on parsing error
     * @throws IOException if I/O error occur
     */
    public void parse(InputStream is) throws IOException, XmlException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // External entities are switched off so a document cannot make the parser fetch other
            // files or URLs. Parsers without the feature keep their defaults.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            SAXParser parser = factory.newSAXParser();
            parser.parse(is, handler);
        } catch (IOException ioe) {
            // Rethrown unchanged so callers can tell I/O failures apart from malformed XML.
            throw ioe;
        } catch (SAXParserAbortedException e) {
            // An abort ends parsing normally with no exception; callers check isAborted() to tell
            // it from a complete parse.
            Log.trace("XMLParser#parse: parsing aborted by application");
        } catch (Throwable t) {
            // Any other failure, including configuration errors and runtime exceptions, becomes
            // XmlException. Its message may be null.
            throw new XmlException(t.getMessage());
        }
    }

    /**
     * Turn off a parser feature, ignoring parsers that do not support it
     *
     * @param factory the parser factory
     * @param feature the feature URI
     */
    private static void disableFeature(SAXParserFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (Exception e) {
            // Feature not supported by this parser; keep its defaults
        }
    }

    /**
     * Abort the parser
     */
    protected void abort() {
        // This takes effect only after the current callback returns, when the handler throws to
        // stop the SAX parser.
        aborted = true;
    }

    /**
     * If the parser has been aborted.
     *
     * @return true if the parser has been aborted.
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * Handle element start
     *
     * @param name the name of the element
     * @param attributes the attributes in the tag
     */
    protected void startElement(String name, Attributes attributes) {
    }

    /**
     * Handle XML element characters
     *
     * @param name the name of the element
     * @param ch the character array to use
     * @param start the start index
     * @param length the length of the array
     */
    protected void characters(String name, char[] ch, int start, int length) {
    }

    /**
     * Handle element end
     *
     * @param name the name of the element
     */
    protected void endElement(String name) {
    }

    /**
     * Get the path to current element
     *
     * @return the path of the current element
     */
    protected final String getCurrentPath() {
        // The stack [album, photo] gives "/album/photo"; an empty stack gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++) {
            sb.append('/');
            sb.append((String)elements.elementAt(i));
        }
        return sb.toString();
    }

    /**
     * Return true if given match is the current path
     *
     * @param path the absolute path
     * @return true if the path is the absolute path
     */
    protected final boolean isCurrentPath(String path) {
        // Matches path segments from the innermost element outward without building a string. For
        // "/album/photo" and stack [album, photo], the slashes are found at 6 and then 0. The
        // comparison is case-sensitive.
        int index = path.length();
        for (int i = elements.size() - 1; i >= 0; i--) {
            String name = (String)elements.elementAt(i);
            int end = index;
            index = path.lastIndexOf('/', index - 1);
            if (index < 0 || end - index - 1 != name.length()
                    || !path.regionMatches(false, index + 1, name, 0, name.length())) {
                return false;
            }
        }
        // index must reach 0, so "/root/album/photo" fails for stack [album, photo]. A path not
        // starting with '/' also fails. With an empty stack, only "" matches.
        return (index == 0);
    }

    /**
     * The element handler implementation
     */
    private static class Handler extends DefaultHandler {

        /** The parser for this handler. */
        final XmlParser parser;

        /**
         * Create new element handler
         *
         * @param parser the parser
         */
        private Handler(XmlParser parser) {
            this.parser = parser;
        }

        /**
         * {@inheritDoc}
         */
        public final void startElement(String unused1, String unused2, String name,
                Attributes attributes) throws SAXException {
            // Pushed before the subclass call so getCurrentPath() includes the element being
            // started.
            parser.elements.push(name);
            parser.startElement(name, attributes);
            if (parser.aborted) {
                throw new SAXParserAbortedException();
            }
        }

        /**
         * {@inheritDoc}
         */
        public final void characters (char[] ch, int start, int length) throws SAXException {
            // The text is reported against the innermost open element.
            parser.characters((String)parser.elements.peek(), ch, start, length);
            if (parser.aborted) {
                throw new SAXParserAbortedException();
            }
        }

        /**
         * {@inheritDoc}
         */
        public final void endElement (String unused1, String unused2, String name) throws SAXException {
            // Popped only after the subclass call so the current path still includes the ending
            // element.
            parser.endElement(name);
            parser.elements.pop();
            if (parser.aborted) {
                throw new SAXParserAbortedException();
            }
        }
    }

    /**
     * Exception thrown to abort the parser on request by the application.
     */
    private static class SAXParserAbortedException extends SAXException {
        /**
         * Create new exception
         */
        public SAXParserAbortedException() {
            super("Parsing aborted by application");
        }
    }
}
