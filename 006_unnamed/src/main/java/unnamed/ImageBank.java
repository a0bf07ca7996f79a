/*
 * Loads icon images lazily, one row at a time, from a resource stream and caches each row in one
 * of six arrays. createIcon loads the row on first use, while copyIcon fills missing entries from
 * the parent loader.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageBank extends LaneIconLoader {

    private Image[][] imagesByRow = new Image[6][];

    /**
     * Shared across instances and only ever grown; example: a 6000-byte image turns the 4096-byte
     * buffer into 6000 * 4 / 3 + 4 = 8004 bytes.
     */
    public static byte[] sharedBuffer = new byte[4096];

    public ImageBank(ResourceLoader loader, StringListBase strings) {
        super(loader, strings);
    }

    private static byte[] ensureBuffer(int size) {
        if (sharedBuffer.length < size) {
            sharedBuffer = new byte[(size * 4 / 3) + 4];
        }
        return sharedBuffer;
    }

    private static void readImages(DataInputStream stream, Image[] images) throws IOException {
        // Stream layout: a 4-byte header, then records of an int image id, an int byte length and
        // that many image bytes; ids past the array length are skipped.
        stream.skipBytes(4);
        while (stream.available() > 3) {
            int imageId1 = stream.readInt();
            int imageSize = stream.readInt();
            if (imageId1 < images.length) {
                byte[] buffer = ensureBuffer(imageSize);
                stream.readFully(buffer, 0, imageSize);
                images[imageId1] = Image.createImage(buffer, 0, imageSize);
            } else {
                stream.skipBytes(imageSize);
            }
        }
    }

    private void loadRow(int row) {
        if (this.imagesByRow[row] != null) {
            return;
        }
        System.gc();
        // Array length is codeAt(row) + iconKindFor(row), and row must be 0 to 5. The array is
        // stored before reading, so an IOException leaves a partly filled row that is never
        // reloaded.
        this.imagesByRow[row] = new Image[codeAt(row) + iconKindFor(row)];
        DataInputStream stream = null;
        try {
            stream = this.resources.open(row);
            readImages(stream, this.imagesByRow[row]);
        } catch (IOException e1) {
        } catch (Throwable e2) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e3) {
                }
            }
            throw e2;
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e4) {
            }
        }
    }

    @Override
    public final Image createIcon(int row, int column) {
        loadRow(row);
        return this.imagesByRow[row][column];
    }

    @Override
    public final Image copyIcon(int row, int column) {
        // Entries here are offset by codeAt(row), whereas createIcon indexes by column alone.
        int index = column + codeAt(row);
        if (this.imagesByRow[row] == null || this.imagesByRow[row][index] == null) {
            Image image = super.copyIcon(row, column);
            this.imagesByRow[row][index] = image;
            return image;
        }
        return this.imagesByRow[row][index];
    }
}
