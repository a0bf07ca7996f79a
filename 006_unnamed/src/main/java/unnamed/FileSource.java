package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** A map file read at any place (JSR 75): each read fills the buffer and tells the reader (listener). */
public final class FileSource {
    private final String url;
    private final long size;

    /** The file at the url (file:///...); IOException when it cannot be read. */
    public FileSource(String url) throws IOException {
        this.url = url;
        FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
        try {
            if (!file.exists()) {
                throw new IOException("no file " + url);
            }
            this.size = file.fileSize();
        } finally {
            file.close();
        }
    }

    public final int getSize() {
        return (int) this.size;
    }

    /** Reads length bytes at offset into the buffer, then tells the listener the offset (-1 if they could not be read). */
    public final void readAt(byte[] buffer, int length, IndexListener listener, int offset) {
        int result = offset;
        try {
            this.read(buffer, length, offset);
        } catch (IOException e) {
            result = -1;
        }
        listener.onIndex(result);
    }

    final void read(byte[] buffer, int length, int offset) throws IOException {
        FileConnection file = (FileConnection) Connector.open(this.url, Connector.READ);
        InputStream in = null;
        try {
            in = file.openInputStream();
            long skipped = 0;
            while (skipped < offset) {
                long n = in.skip(offset - skipped);
                if (n <= 0) {
                    throw new IOException("short file");
                }
                skipped += n;
            }
            int done = 0;
            while (done < length) {
                int n = in.read(buffer, done, length - done);
                if (n < 0) {
                    throw new IOException("short file");
                }
                done += n;
            }
        } finally {
            if (in != null) {
                in.close();
            }
            file.close();
        }
    }
}
