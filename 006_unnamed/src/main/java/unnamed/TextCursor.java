package unnamed;

/** Reads the name at a place of a map file's name index and tells the search (TextSearch) when it has it. */
public final class TextCursor extends Probe implements IndexListener {
    private final FileSource source;
    private final TextSearch search;
    private final RouteFile file;
    private final byte[] offsets = new byte[8];
    private byte[] name;
    private int state;

    public TextCursor(FileSource source, TextSearch search, RouteFile file) {
        this.source = source;
        this.search = search;
        this.file = file;
    }

    public final void seek(int index) {
        this.index = index;
    }

    /** Reads the name at the place: its two offsets, then its text. */
    public final void probe() {
        this.state = 1;
        this.source.readAt(this.offsets, 8, this, this.file.nameTable + this.index * 4);
    }

    public final void onIndex(int offset) {
        if (offset < 0) {
            this.search.onResult(-1);
        } else if (this.state == 1) {
            BitBuffer table = new BitBuffer(this.offsets);
            int start = (int) table.readUnsignedInt();
            this.name = new byte[Math.max(0, (int) table.readUnsignedInt() - start - 1)];
            this.state = 2;
            this.source.readAt(this.name, this.name.length, this, start);
        } else {
            this.state = 0;
            this.text = new String(this.name);
            this.search.onResult(this.index);
        }
    }
}
