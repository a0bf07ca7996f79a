/*
 * Mutable holder pairing a RouteString with a BitBuffer, both set by the constructor.
 */
package unnamed;

public final class FileReaderPair {
    public RouteString file;
    public BitBuffer reader;

    public FileReaderPair(RouteString file, BitBuffer reader) {
        this.file = file;
        this.reader = reader;
    }
}
