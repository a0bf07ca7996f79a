/*
 * Pulls elements one at a time from markup read by an XmlReader, turning each element name into
 * its position in names and keeping the values of attributes whose names appear in keys. advance
 * pushes the entered element's index on depthStack and pop removes it, while moveNext closes the
 * current element and calls tryStart to enter the next one. Kept attribute values are appended to
 * one shared buffer, and matchEnds records where each ends, so locate can cut a single value back
 * out. After setReader or setInputStream, the first call must be tryStart, because the other
 * public accessors throw IllegalStateException while depth is 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class MarkupParser {
    private final String label;
    private final boolean hasLabel;
    private final String[] names;
    private final String[] keys;
    /**
     * Name indexes of the open elements, innermost last; depth counts the used slots, and the
     * array doubles through grow when it is full.
     */
    private int[] depthStack = new int[16];
    public int depth;
    private int currentToken;
    /**
     * True when the attribute list ended with token 11; pop then skips nothing, and tryStart and
     * currentBuffer treat the element as having no content.
     */
    private boolean emptyElement;
    /**
     * Set by tryStart only when a label was given and token 7 is read; while it is set,
     * currentName reports the label and currentIndex reports names.length.
     */
    private boolean inCommentOrPI;
    private int matchCount;
    /**
     * Key indexes of the attributes kept for the current tag, parallel to matchEnds; for example,
     * values "ab" then "cde" give ends 2 and 5, so the second value spans 2 to 5 in buffer.
     */
    private int[] matchIndexes = new int[18];
    private int[] matchEnds = new int[18];
    private TextBuffer buffer = new TextBuffer(128);
    private final XmlReader lexer;
    /**
     * Set when the current element has no more content to read; moveNext then skips the call to
     * skipToText, and currentBuffer returns null.
     */
    private boolean done;

    public MarkupParser(String[] names, String[] keys, String label) {
        this.lexer = new XmlReader();
        this.names = names;
        this.keys = keys;
        this.label = label;
        this.hasLabel = true;
    }

    public MarkupParser(String[] names, String[] keys) {
        this.lexer = new XmlReader();
        this.names = names;
        this.keys = keys;
        this.label = null;
        this.hasLabel = false;
    }

    /**
     * The arrays keep their grown capacity across inputs; only the counters and flags go back to
     * their starting values.
     */
    private void reset() {
        this.depth = 0;
        this.currentToken = -1;
        this.done = false;
        this.inCommentOrPI = false;
        this.buffer.clear();
        this.matchCount = 0;
    }

    public final void setReader(Reader reader) throws IOException {
        this.lexer.setInput(reader);
        this.reset();
    }

    public final void setInputStream(InputStream stream, String encoding) throws IOException {
        this.lexer.setInputStream(stream, encoding);
        this.reset();
    }

    /**
     * An unknown name is pushed as -1 like any other, so every push still has a matching pop in
     * moveNext.
     */
    private void advance() throws IOException {
        this.lexer.readName();
        this.currentToken = this.lexer.textBuffer.indexOf(this.names);
        if (this.depth == this.depthStack.length) {
            this.depthStack = grow(this.depthStack);
        }
        this.depthStack[this.depth++] = this.currentToken;
        // Token 11 ends the element at once, so it is marked both empty and done.
        if (this.collectMatches() == 11) {
            this.emptyElement = true;
            this.done = true;
        } else {
            this.emptyElement = false;
            this.done = false;
        }

    }

    private void pop() throws IOException {
        // Empty elements have already been consumed, so only other elements need the lexer to skip
        // up to the next '>'.
        if (!this.emptyElement) {
            this.lexer.skipUntilChar('>');
        }

        // The parent's index becomes current again, or -1 once the outermost element is closed.
        --this.depth;
        if (this.depth != 0) {
            this.currentToken = this.depthStack[this.depth - 1];
        } else {
            this.currentToken = -1;
        }

        this.emptyElement = false;
        this.done = false;
    }

    // Reads the attributes of the current tag, keeping the values of those listed in keys;
    // returns the token that ended the attribute list.
    private int collectMatches() throws IOException {
        // Clearing here limits locate to the attributes of the tag just read.
        this.matchCount = 0;
        this.buffer.clear();

        int token;
        while((token = this.lexer.nextAttrToken()) == 13) {
            this.lexer.readName();
            int keyIndex;
            if ((keyIndex = this.lexer.textBuffer.indexOf(this.keys)) != -1) {
                // Both arrays grow together so that each slot in matchIndexes still lines up with
                // its end position.
                if (this.matchCount == this.matchIndexes.length) {
                    this.matchIndexes = grow(this.matchIndexes);
                    this.matchEnds = grow(this.matchEnds);
                }
                this.matchIndexes[this.matchCount] = keyIndex;
                // The lexer's buffer is swapped for the shared one so the value is appended after
                // earlier values, then restored so later name reads do not land in the shared
                // buffer.
                TextBuffer savedCollector = this.lexer.textBuffer;
                this.lexer.textBuffer = this.buffer;
                this.lexer.readAttrValue(false);
                this.matchEnds[this.matchCount++] = this.buffer.length();
                this.lexer.textBuffer = savedCollector;
            } else {
                // Attributes that are not listed are still read, with flag true, so the lexer
                // moves past them.
                this.lexer.readAttrValue(true);
            }
        }

        return token;
    }

    /**
     * Moves past the rest of the current element and enters the element that follows it, returning
     * false when the outermost element closes or when tryStart finds nothing to enter.
     */
    public final boolean moveNext() throws IllegalStateException, IOException {
        this.ensureStarted();
        if (this.inCommentOrPI) {
            this.lexer.skipUntilChar('<');
            this.inCommentOrPI = false;
        } else {
            // When the element is not done, its remaining text is skipped before the closing tag
            // is consumed by pop.
            if (!this.done) {
                this.lexer.skipToText();
            }

            this.pop();
            if (this.depth == 0) {
                this.done = true;
                return false;
            }
        }

        return this.tryStart();
    }

    /**
     * Enters the next element if one follows; empty elements and label pseudo-elements cannot hold
     * children, so they return false without reading.
     */
    public final boolean tryStart() throws IOException {
        if (!this.emptyElement && !this.inCommentOrPI) {
            this.ensureNotDone();
            int tokenType;
            // At depth 0, skipToStart passes over everything up to the first token 1.
            if (this.depth == 0) {
                tokenType = this.skipToStart();
            } else {
                tokenType = this.lexer.nextTokenType();
            }

            switch(tokenType) {
                case 1:
                    this.advance();
                    return true;
                // Marks the current element done, so the next moveNext pops it without skipping
                // text.
                case 2:
                    this.done = true;
                    return false;
                // Without a label, this case falls through to default and returns false.
                case 7:
                    if (this.hasLabel) {
                        this.inCommentOrPI = true;
                        this.done = false;
                        this.emptyElement = false;
                        this.matchCount = 0;
                        return true;
                    }
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public final String currentText() throws IllegalStateException, IOException {
        TextBuffer text;
        return (text = this.currentBuffer()) == null ? null : text.toString();
    }

    /**
     * Reads text up to the next '<' into the lexer's own buffer when the lexer sits on text; the
     * buffer returned is the lexer's, which later reads refill.
     */
    public final TextBuffer currentBuffer() throws IllegalStateException, IOException {
        if (this.emptyElement) {
            return null;
        } else if (this.done) {
            return null;
        } else {
            if (this.lexer.atText()) {
                this.lexer.readValueUntil('<');
                return this.lexer.textBuffer;
            } else {
                return this.lexer.textBuffer;
            }
        }
    }

    /**
     * Returns null when the element's name was not found in names.
     */
    public final String currentName() throws IllegalStateException {
        this.ensureStarted();
        if (this.inCommentOrPI) {
            return this.label;
        } else {
            return this.currentToken != -1 ? this.names[this.currentToken] : null;
        }
    }

    /**
     * Returns -1 for an unknown name and names.length for a label pseudo-element.
     */
    public final int currentIndex() throws IllegalStateException {
        this.ensureStarted();
        return this.inCommentOrPI ? this.names.length : this.currentToken;
    }

    /**
     * Consumes one character, then skips tag by tag until a token of type 1 is found.
     */
    private int skipToStart() throws IOException {
        this.lexer.nextChar();
        int tokenType = this.lexer.nextTokenType();

        while(tokenType != 1) {
            this.lexer.skipUntilChar('>');
            tokenType = this.lexer.nextTokenType();
        }

        return tokenType;
    }

    public final String textOf(String key) throws IllegalStateException, IOException {
        TextBuffer text;
        return (text = this.locate(key)) == null ? null : text.toString();
    }

    /**
     * Keys are compared with ==, so the argument must be the same String instance held in keys;
     * scanning runs from the last match backwards, so a repeated attribute yields its last value.
     */
    public final TextBuffer locate(String key) throws IllegalStateException, IOException {
        this.ensureStarted();
        for (int slot = this.matchCount; slot != 0; ) {
            if (this.keys[this.matchIndexes[--slot]] == key) {
                // The shared buffer is narrowed to one value, so a later call to locate or a new
                // tag changes what the returned buffer shows.
                this.buffer.setRange(slot == 0 ? 0 : this.matchEnds[slot - 1], this.matchEnds[slot]);
                return this.buffer;
            }
        }

        return null;
    }

    /**
     * Returns a copy of twice the length, with the old entries at the start and zeros after them.
     */
    private static int[] grow(int[] array) {
        int[] larger = new int[array.length * 2];
        System.arraycopy(array, 0, larger, 0, array.length);
        return larger;
    }

    private void ensureNotDone() throws IllegalStateException {
        if (this.done) {
            throw new IllegalStateException();
        }
    }

    private void ensureStarted() throws IllegalStateException {
        if (this.depth == 0) {
            throw new IllegalStateException();
        }
    }
}
