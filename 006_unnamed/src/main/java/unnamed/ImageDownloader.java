/*
 * Downloads one image for an ImageLabel: reads the response body, decodes it into an Image and
 * returns the label to the loader through storeResource. The label is also stored on connect and
 * on failure, so the loader gets it back whether or not an image was set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ImageDownloader extends DownloadTask {

	public ImageDownloader(ResourceLoader2 resourceLoader, ImageLabel imageLabel) {
		super(resourceLoader, imageLabel.url);
		resource = imageLabel;
	}

	public final void onData(ResourceLoader2 loader, HttpConnection connection, DataInputStream stream)
			throws IOException {
		int length;
		if (connection != null) {
			length = (int) connection.getLength();
		} else {
			length = -1;
		}
		byte[] data;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// A known length reads exactly that many bytes and throws EOFException if the stream ends
		// early. An unknown length (-1, or no connection) reads until end of stream.
		if (length >= 0) {
			for (int remaining = length; remaining > 0; remaining--) {
				int read = stream.read();
				if (read == -1) {
					throw new EOFException();
				}
				buffer.write(read);
			}
		} else {
			for (int read; (read = stream.read()) != -1; buffer.write(read))
				;
		}
		data = buffer.toByteArray();
		try {
			resource.setImage(Image.createImage(data, 0, data.length));
		} catch (Exception e) {
			onFailure(loader);
			return;
		}
		loader.storeResource(resource);
	}

	public final void onFailure(ResourceLoader2 loader) {
		loader.storeResource(resource);
	}

	public final void onConnected(ResourceLoader2 loader, HttpConnection connection) throws IOException {
		loader.storeResource(resource);
	}

	private ImageLabel resource;

}
