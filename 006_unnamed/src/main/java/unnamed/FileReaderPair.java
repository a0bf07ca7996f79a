package unnamed;

public final class FileReaderPair {
    public Cursor file;
    public BitBuffer reader;

    public FileReaderPair(Cursor file, BitBuffer reader) {
        this.file = file;
        this.reader = reader;
    }
}
