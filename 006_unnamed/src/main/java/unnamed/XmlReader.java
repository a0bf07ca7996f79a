/*
 * Tokenizes XML from a Reader, or from an InputStream whose encoding it detects, holding one
 * character of lookahead in current and collecting names, attribute values and whitespace in
 * textBuffer. Callers drive it token by token: nextTokenType classifies what follows a '<',
 * readName, nextAttrToken and readAttrValue walk a start tag, and skipToText passes over whole
 * subtrees. Comments and processing instructions are skipped along the way. Through the Reader
 * methods the same object returns the character data up to the next '<' without consuming it, so
 * token reads and text reads can alternate. Every method relies on current already holding the
 * next unread character, and running out of input throws IOException instead of returning a
 * sentinel.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Small XML tokenizer that also acts as a Reader over the text content
 * up to the next '<'.
 */
public final class XmlReader extends Reader{

    private Reader input;
    /**
     * Holds decoded characters; setInputStream may leave characters it has already decoded here
     * before the reader's first refill.
     */
    private char[] buffer = new char[8192]; 
    /**
     * bufferPos is the next index to read and bufferLen the count of valid characters.
     */
    private int bufferPos, bufferLen;

    /**
     * The lookahead character that every method tests; a carriage return has already been turned
     * into '\n' here.
     */
    public char current;
    /**
     * Set after a '\r' so that a '\n' directly after it is dropped.
     */
    private boolean lastWasCr;

    /**
     * Zero-based line count and column within the line, advanced by nextChar.
     */
    private int line, column;

    /**
     * readValueUntil and readAttrValue append without clearing, so a caller collecting a value
     * must clear it first; readName and readWhitespace clear it themselves.
     */
    public TextBuffer textBuffer = new TextBuffer(128);

    /**
     * A null reader is stored and nothing else is reset.
     */
    public final void setInput(Reader reader) throws IOException{
        this.input = reader;

        if (reader == null) return;

        bufferPos = 0;
        bufferLen = 0;

        lastWasCr = false;

        textBuffer.clear();

        line = 0;
        column = 0;
    }

    /**
     * When enc is given, the stream is wrapped directly; when enc is null, the first four bytes
     * choose the encoding and any characters they already hold stay in buffer.
     */
    public final void setInputStream(InputStream is, String enc) throws IOException {
        bufferPos = bufferLen = 0;

        try {
            if (is == null) throw new IllegalArgumentException();

            if (enc == null) {

                // guess the encoding from the first four bytes
                int c, header = 0;

                // Packs up to four bytes big-endian into header and copies each byte into buffer
                // as a char; a stream shorter than four bytes skips detection and is read as UTF-8
                // with those bytes kept as characters.
                while (bufferLen < 4 && (c = is.read()) != -1) {
                    header = (header << 8) | c;
                    buffer[bufferLen++] = (char) c;
                }

                if (bufferLen == 4) {
                    switch (header) {
                    case 0x0000FEFF:
                        enc = "UTF-32BE";
                        // The byte-order mark is dropped, so the reader starts right after it.
                        bufferLen = 0;
                        break;

                    case 0xFFFE0000:
                        enc = "UTF-32LE";
                        bufferLen = 0;
                        break;

                    case 0x0000003c:
                        enc = "UTF-32BE";
                        // In UTF-32 the four bytes were one '<', so that character is kept for the
                        // reader to deliver first.
                        buffer[0] = '<';
                        bufferLen = 1;
                        break;

                    case 0x3c000000:
                        enc = "UTF-32LE";
                        buffer[0] = '<';
                        bufferLen = 1;
                        break;

                    case 0x003c003f:
                        enc = "UTF-16BE";
                        // In UTF-16 the four bytes hold the two characters '<' and '?'.
                        buffer[0] = '<';
                        buffer[1] = '?';
                        bufferLen = 2;
                        break;

                    case 0x3c003f00:
                        enc = "UTF-16LE";
                        buffer[0] = '<';
                        buffer[1] = '?';
                        bufferLen = 2;
                        break;

                    case 0x3c3f786D:
                        {
                            // "<?xm": read the declaration and look for an encoding attribute
                            int c2;

                            // The declaration is copied into buffer as chars up to its first '>',
                            // so it is still delivered through nextChar; the encoding name is the
                            // text between the quotes that follow "encoding".
                            while ((c2 = is.read()) != -1) {
                                buffer[bufferLen++] = (char) c2;
                                if (c2 == '>') {
                                    String s = new String(buffer, 0, bufferLen);
                                    int idx;
                                    if ((idx = s.indexOf("encoding")) != -1) {
                                        // advance to the opening quote
                                        while (s.charAt(idx) != '"'
                                            && s.charAt(idx) != '\'')
                                         idx++;
                                        char quote = s.charAt(idx++);
                                        int endIdx = s.indexOf(quote, idx);
                                        enc = s.substring(idx, endIdx);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // byte order marks, unless the encoding is already known
                    if (enc == null) {
                        // A UTF-16 byte-order mark in the first two bytes leaves one character in
                        // the other two, rebuilt in the mark's byte order; example: FE FF 00 3C
                        // gives '<'.
                        if ((header & 0xFFFF0000) == 0xFEFF0000) {
                            enc = "UTF-16BE";
                            buffer[0] = (char) ((buffer[2] << 8) | buffer[3]);
                            bufferLen = 1;
                        }
                        else if ((header & 0xFFFF0000) == 0xFFFE0000) {
                            enc = "UTF-16LE";
                            buffer[0] = (char) ((buffer[3] << 8) | buffer[2]);
                            bufferLen = 1;
                        }
                        else if ((header & 0xFFFFFF00) == 0xefbbbf00) {
                            // After the three-byte UTF-8 mark, the fourth byte is kept as a single
                            // character.
                            enc = "UTF-8";
                            buffer[0] = buffer[3];
                            bufferLen = 1;
                        }
                    }
                }
            }

            if(enc == null) enc = "UTF-8";

            // setInput resets the buffer; keep the characters already placed in it
            int savedLen = bufferLen;

            enc = normalizeEncoding(enc);
            setInput(new InputStreamReader(is, enc));
            bufferLen = savedLen;
        }
        catch (IOException e) {
            // Any IOException, including one for an unknown encoding name, is replaced by a fresh
            // one without its message.
            throw new IOException();
        }
    }

    /**
     * Refills buffer from input when it runs out; a read that returns zero or fewer characters
     * throws IOException, so end of input ends every scanning loop with an exception.
     */
    public final void nextChar() throws IOException {

        char c;

        if (bufferPos >= bufferLen) {
            bufferLen = input.read(buffer, 0, buffer.length);
            if (bufferLen > buffer.length) throw new IOException();
            if (bufferLen <= 0) throw new IOException();
            // The first character of the refill is returned now, so reading resumes at index 1.
            bufferPos = 1;
            c = buffer[0];
        }
        else {
            c = buffer[bufferPos++];
        }

        if (c == '\r') {
            lastWasCr = true;
            current = '\n';
        }
        else {

            current = c;

            // "\r\n" is reported as a single '\n'
            if (lastWasCr) {
                lastWasCr = false;
                // For "\r\n", the '\n' is dropped by reading the next character in its place.
                if (c == '\n') {
                    nextChar();
                }
            }
        }

        if (current == '\n') {
            line++;
            column = 0;
        }
        else
            column++;
    }

    /**
     * Every character up to ' ', control characters included, counts as whitespace.
     */
    private void skipWhitespace() throws IOException{
        while (current <= ' ') nextChar();
    }

    /**
     * Leaves the whitespace it skips in textBuffer, replacing its contents.
     */
    private void readWhitespace() throws IOException{
        textBuffer.clear();
        while (current <= ' ') {
            textBuffer.append(current);
            nextChar();
        }    
    }

    /**
     * Stops with current equal to stop, without consuming it.
     */
    public final void skipUntilChar(char stop) throws IOException{
        while (current != stop)
            nextChar();
    }

    /**
     * Consumes characters until stop has been read in full, leaving current on its last character.
     * Example: for "-->" the input "--->" mismatches at the third '-', falls back to two matched
     * characters and then completes on '>'.
     */
    private void skipUntilString(String stop) throws IOException{
        int len = stop.length();
        for (int i = 0; i != len; i++) {
            nextChar();
            if (current != stop.charAt(i)) {
                // keep the longest prefix of stop that the chars read so far still end with
                String seen = stop.substring(0, i) + current;
                int k = i;
                while (k > 0 && !stop.startsWith(seen.substring(i + 1 - k))) k--;
                i = k - 1;
            }
        }    
    }

    private void expectChar(char ch) throws IOException{
        nextChar();
        if (current != ch)
            throw new IOException();
    }

    /**
     * expectChar and this method both read a new character before checking, so they test the text
     * after current, not current itself.
     */
    private void expectString(String s) throws IOException{
        int len = s.length();
        for (int i = 0; i != len; i++) {
            nextChar();
            if (current != s.charAt(i))
                throw new IOException();
        }
    }

    // hexadecimal character reference, up to ';'
    private int readHexRef() throws IOException{
        // Leaves current on ';'. No digits yield 0, and readEntity's char cast truncates values
        // above 0xFFFF. Example: "41;" gives 0x41.
        int t = 0;
        while (current != ';') {
            int digit = Character.digit(current, 16);
            if (digit < 0) {
                throw new IOException();
            }
            t = (t == 0)? digit : (t << 4) + digit;
            nextChar();
        }    
        return t;
    }

    // decimal character reference, up to ';'
    private int readDecimalRef() throws IOException{
        int t = 0;
        while (current != ';') {
            int digit = Character.digit(current, 10);
            if (digit < 0) {
                throw new IOException();
            }
            // The shifts compute t*10 + digit; example: "65;" gives 6, then 65.
            t = (t == 0)? digit : (t << 3) + ((t << 1) + digit);
             
            nextChar();
        }    
        return t;
    }

    /**
     * Called with current on '&'. Recognized names and numeric references return with current on
     * ';'. An unrecognized first letter returns '&' with current on that letter, so readValueUntil
     * treats the letter as ordinary text.
     */
    private final char readEntity() throws IOException {

        nextChar();
        int ch = 0;
        boolean expectSemicolon = true;

        if(current == '#'){
            nextChar();
            if(current == 'x'){
                nextChar();
                return (char)readHexRef();
            } else {
                return (char)readDecimalRef();
            }
        }

        switch(current){
        case 'A':
            nextChar();
            if (current == 't') {
                expectString("ilde");
                // Several named entities here map to U+FFFD, the replacement character.
                ch = 0xFFFD;
            } else {
                ch = 'A';
            }
            break;
        case 'a':
            nextChar();
            if(current == 'm'){
                expectString("p");
                ch = '&';
            } 
            else if(current == 'p'){
                expectString("os");
                ch = '\'';
            }
            break;
        case 'c':
            expectString("opy");
            ch = 0xFFFD;
            break;
        case 'd':
            expectString("eg");
            ch = 0xFFFD;
            break;
        case 'g':
            expectChar('t');
            ch = '>';
            break;
        case 'l':
            nextChar();
            if (current == 't'){
                ch = '<';
            } else if (current == 'a') {
                expectString("quo");
                ch = 0xFFFD;
            }
            break;
        case 'n':
            nextChar();
            if (current == 'b'){
                expectString("sp");
                ch = ' ';
            } else if (current == 'd') {
                expectString("ash");
                ch = '-';
            }
            break;
        case 'q':
            expectString("uot");
            ch = '\"';
            break;
        case 'r':
            nextChar();
            if (current == 'e'){
                expectString("al");
                ch = 0x8476;
            } else if (current == 'a') {
                expectString("quo");
                ch = 0xFFFD;
            }
            break;
        default:
            // No semicolon is read here, leaving current on the unknown letter.
            expectSemicolon = false;
            ch = '&';
            break;
        }    
        if(expectSemicolon){
            expectChar(';');        
        }
        return (char)ch;
    }

    /**
     * Starts with current as the first name character and stops on whitespace, '>', '/', '=' or
     * '?', which stays in current.
     */
    public final void readName() throws IOException{
        textBuffer.clear();
        do {
            textBuffer.append(current);
            nextChar();
        }
        while (current > ' ' && current != '>' && current != '/' && current != '=' && current != '?');
    }

    /**
     * Expects current at '=' or at whitespace before it; afterwards current is the character after
     * the closing quote. With skip true the value is passed over and textBuffer is left untouched.
     */
    public final void readAttrValue(boolean skip) throws IOException{

        // 14: '=' was read
        if (nextAttrToken() != 14)
            throw new IOException();

        char delimiter = current;
        if(delimiter != '\'' && delimiter != '"')
            throw new IOException();

        nextChar();

        if (skip)
            skipUntilChar(delimiter);
        else
            readValueUntil(delimiter);

        nextChar();
    }

    /**
     * Appends characters and decoded entities until delimiter, which stays in current; after an
     * entity, a ';' is stepped over, while any other current character is examined again.
     */
    public final void readValueUntil(char delimiter) throws IOException
    {
        while (current != delimiter) {
            if (current == '&') {
                textBuffer.append(readEntity());
                if (current != ';') continue;
            }
            else textBuffer.append(current);
            nextChar();
        }
    }

    /**
     * For a start tag with content, skipToText passes over its children and text and stops at the
     * next end tag at this level, and skipUntilChar then moves to that tag's '>'; an empty element
     * returns at its own '>'.
     */
    private void skipToTagEnd() throws IOException{
        while (current != '>') {
            // empty element: <tag/>
            if (current == '/') {
                nextChar();
                if (current == '>') return;
            }
            nextChar();
        }    
        skipToText();
        skipUntilChar('>');    
    }

    /**
     * Start tags are skipped with their content, CDATA up to "]]>", and text by the next
     * skipUntilChar('<'). It returns on any other token, usually an end tag, with current then on
     * '/'.
     */
    public final void skipToText() throws IOException{
        for(;;){
            skipUntilChar('<');
            switch (nextTokenType()) {
                case 1:
                    skipToTagEnd();
                    break;
                case 5:
                    skipUntilString("]]>");
                    break;
                case 7:
                    break;
                default:
                    return;
            }
        }    
    }

    /**
     * Stepping past '>' stores the whitespace that follows in textBuffer; any character other than
     * '<' counts as text.
     */
    public final boolean atText() throws IOException{
        if (current == '>') { 
            nextChar();
            readWhitespace(); 
        }

        return current != '<';
    }

    // 1 start tag, 2 end tag, 5 CDATA, 6 DOCTYPE, 7 text
    public final int nextTokenType() throws IOException{
        // Whitespace after a preceding '>' is collected first, so it is in textBuffer for callers
        // that receive 7.
        if (current == '>') { 
            nextChar();
            readWhitespace(); 
        }    

        // For 1, current is the first name character and for 2 it is '/'; for 7 nothing is
        // consumed.
        if (current == '<') {
            nextChar();
            switch (current) {
                case '/':
                    return 2;

                case '?':
                    // Processing instructions and comments are skipped, and the next token is then
                    // classified recursively.
                    skipUntilString("?>");
                    return nextTokenType();

                case '!':
                    nextChar();
                    switch (current) {
                        case '-':
                            // A comment must open with "<!--"; any other "<!" form except CDATA
                            // and DOCTYPE throws.
                            expectChar('-');
                            skipUntilString("-->");
                            return nextTokenType();

                        case '[':
                            expectString("CDATA[");
                            return 5;

                        case 'D':
                            expectString("OCTYPE");
                            return 6;

                        default:
                            throw new IOException();
                    }

                default:
                    return 1;
            }
        }
        else return 7;
    }

    // 10 '>', 11 "/>", 12 "?>", 13 other, 14 '='
    public final int nextAttrToken() throws IOException
    {    
        // For 13, current is left on the first character of an attribute name, ready for readName;
        // '/' and '?' must be followed directly by '>'.
        skipWhitespace();

        switch (current) {
            case '>':
                return 10;

            case '/':
                expectChar('>');
                return 11;

            case '?':
                expectChar('>');
                return 12;

            case '=':
                // Whitespace after '=' is skipped too, so current is the opening quote.
                nextChar();
                skipWhitespace();
                return 14;

            default:
                return 13;
        }
    }

    /**
     * Upper-cases the name and maps common aliases to the names InputStreamReader is given; any
     * other name passes through upper-cased.
     */
    private static String normalizeEncoding(String enc) {
        enc = enc.toUpperCase();    // normalize don't-care-about-case
    
        if (enc.equals("UTF-8") || enc.equals("UTF8"))
            return "UTF-8";
        if(enc.equals("ISO-8859-1") || enc.equals("ISO_8859-1") || enc.equals("ISO8859_1"))
            return "ISO-8859-1";
    
        return enc;
    }

    public final int read() throws IOException {
        // Returns -1 at '<' without consuming it, so the text ends at markup while the tokenizer
        // can continue from the same character.
        if (current == '<') return -1; 
        else {
            int ch = current;    
            nextChar();
            return ch;
        }
    }

    public final int read(char[] buf, int offset, int len) throws IOException{
        int i = offset, max = offset + len;
        while (i < max && current != '<') {
            buf[i++] = current; 
            nextChar();
        }
        // Returns -1 only when nothing was copied for a nonzero len; a len of 0 returns 0.
        return (i == offset && len > 0) ? -1 : i - offset;
    }

    /**
     * Advances to the next '<' instead of closing the underlying input, so parsing can continue
     * with the markup.
     */
    public final void close() throws IOException{
        while (current != '<') nextChar();
    }
}
