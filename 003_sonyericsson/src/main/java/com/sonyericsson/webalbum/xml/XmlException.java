package com.sonyericsson.webalbum.xml;

/**
 * This exception wraps exeptions from the parser so that the
 * rest of the application does not directly depend on the parser.
 */
public class XmlException extends Exception {

    /**
     * Create new XmlException
     *
     * @param message the message to use
     */
    public XmlException(String message) {
        // Only the message text is kept; the original exception is not chained as the cause.
        super(message);
    }
}
