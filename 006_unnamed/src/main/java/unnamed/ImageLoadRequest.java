/*
 * Sends one request naming every item's url and fills the items with images decoded from the
 * combined reply. The constructor builds the request body from the urls in array order. onData
 * reads a count, then for each item a length followed by that many image bytes, and matches reply
 * entries to items by position. Every completion path, failure included, hands the same items
 * array back to the loader through storeResources, so items that got no image are still returned.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Batch image download request.
 * Requests multiple images in a single HTTP request.
 */
public final class ImageLoadRequest
        extends DownloadTask {

    /**
     * Shared by the constructor and onData: the i-th reply entry is assigned to items[i], so the
     * array order must not change after the request body is built.
     */
    private ImageLabel[] items;

    public ImageLoadRequest(ResourceLoader2 dest, String appVersion, String carrier, ImageLabel[] items) {
        super(dest, "http://services-1-eu.maps.example/java/concat.php");

        this.items = items;

        // Collect names of images we want to get.
        String[] requestItems = new String[items.length];
        for (int i = 0; i < requestItems.length; i++) {
            requestItems[i] = items[i].url;
        }

        // Write request body.
        data = ResourceRequests.buildRequestBody(appVersion, carrier, requestItems);
    }

    public void onData(ResourceLoader2 dest, HttpConnection httpConnection, DataInputStream din) throws IOException {
        // Get number of images in return.
        int numImages = ResourceRequests.readEncodedLength(din);

        // A count that differs from the request means entries can't be matched by position, so
        // nothing is decoded and the items go back unchanged.
        if (numImages != items.length) {
            dest.storeResources(items);
            return;
        }

        for (int i = 0; i < numImages; i++) {
            // Get size of image.
            int size = ResourceRequests.readEncodedLength(din);
            // A zero size marks an entry with no image data; that item is skipped and keeps
            // whatever image it already had.
            if (size > 0) {
                // Read image data.
                byte[] dest2 = readBytes(din, size);

                // Construct image.
                try {
                    Image img = Image.createImage(dest2, 0, dest2.length);
                    items[i].setImage(img);
                } catch (Exception e) {
                    // Leave the item without an image.
                }
            }
        }

        dest.storeResources(items);
    }

    private static byte[] readBytes(DataInputStream din, int size) throws IOException {
        // Reads in chunks of at most 4096 bytes because read may return fewer bytes than asked;
        // for size 10000 it asks for 4096, 4096, then 1808, and a stream that ends early throws
        // EOFException instead of giving a short array.
        int chunkSize = Math.min(size, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public void onFailure(ResourceLoader2 dest) {
        dest.storeResources(items);
    }

    public void onConnected(ResourceLoader2 dest, HttpConnection conn) throws IOException {
        dest.storeResources(items);
    }
}
