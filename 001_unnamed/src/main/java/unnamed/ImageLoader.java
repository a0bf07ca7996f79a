package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Decodes a JPEG file step by step into a target bitmap: the part of the
 * image in outputRect (all of it if null) is scaled to the target. The
 * image is decoded at the smallest scale of n/8 that still gives the target
 * enough pixels.
 * <p>
 * decodeStep() returns 2 once the header is read (the caller may then set
 * outputRect and target, or put another image in and reset()), 4 and 5
 * while decoding, 1 when the target is done and 3 if the file can't be read.
 */
public final class ImageLoader {

	/** the image being decoded. */
	public JpegDecoder image;

	/** the bitmap the image is scaled into. */
	public Bitmap target;

	/** the part of the image to decode, in its pixels. */
	public Rect outputRect;

	private final String url;
	private FileConnection file;
	private InputStream stream;

	/** 0 header not read, 1 header read, 2 decoding, 3 done. */
	private int state;

	private HuffmanDecoder huffman;
	private Idct idct;
	private final int[] coefs = new int[64];
	private int[][] planes;
	private int[] planeWidths;
	private int mcuRow;
	private int mcuRows;
	private int targetRow;
	private Rect region;

	/** @param url the file URL of the JPEG, or null if image is set directly */
	public ImageLoader(String url) {
		this.url = url;
	}

	/** Starts decoding the current image again; closes the file if unused. */
	public final void reset() {
		if (stream != null && (image == null || image.getEntropyStream() != stream)) {
			close();
		}
		huffman = null;
		planes = null;
		state = image == null ? 0 : 1;
	}

	private void close() {
		try {
			if (stream != null) {
				stream.close();
			}
			if (file != null) {
				file.close();
			}
		} catch (IOException e) {
			// nothing more to do
		}
		stream = null;
		file = null;
	}

	public final int decodeStep() {
		if (state == 0) {
			try {
				file = (FileConnection) Connector.open(url, Connector.READ);
				stream = file.openInputStream();
				image = JpegReader.readHeader(stream);
			} catch (Throwable t) {
				close();
				return 3;
			}
			state = 1;
			return 2;
		}
		if (state == 1) {
			start();
			return 4;
		}
		if (state == 2) {
			decodeRow();
			if (mcuRow < mcuRows && targetRow < target.height) {
				return 5;
			}
			close();
			state = 3;
		}
		return 1;
	}

	private void start() {
		region = outputRect != null ? outputRect
			: new Rect(image.getWidth(), image.getHeight());
		if (target == null) {
			target = new Bitmap(region.width, region.height);
		}
		if (target.width * region.height >= target.height * region.width) {
			idct = Idct.create(region.width, target.width);
		} else {
			idct = Idct.create(region.height, target.height);
		}
		int maxH = image.getMcuWidth() >> 3;
		int maxV = image.getMcuHeight() >> 3;
		int n = idct.width;
		planes = new int[3][];
		planeWidths = new int[3];
		for (int c = 0; c < 3; c++) {
			int h = image.components[c][1];
			int v = image.components[c][2];
			planeWidths[c] = image.getMcuCols() * h * n;
			planes[c] = new int[planeWidths[c] * v * n];
		}
		mcuRows = (image.getHeight() + (maxV << 3) - 1) / (maxV << 3);
		mcuRow = 0;
		targetRow = 0;
		huffman = new HuffmanDecoder();
		huffman.setSource(image);
		state = 2;
	}

	private void decodeRow() {
		int n = idct.width;
		int maxH = image.getMcuWidth() >> 3;
		int maxV = image.getMcuHeight() >> 3;
		int stripHeight = maxV * n;
		int stripTop = mcuRow * stripHeight;
		int nextRowY = scaledY(targetRow, n);
		if (nextRowY >= stripTop + stripHeight) {
			// nothing of the target in this row of MCUs
			huffman.skipBlocks(image.getMcuCols() * image.getBlockCount());
			mcuRow++;
			return;
		}
		for (int col = 0, cols = image.getMcuCols(); col < cols; col++) {
			for (int c = 0; c < 3; c++) {
				int h = image.components[c][1];
				int v = image.components[c][2];
				int w = planeWidths[c];
				for (int by = 0; by < v; by++) {
					for (int bx = 0; bx < h; bx++) {
						huffman.decodeBlock(coefs, idct.bits);
						idct.transform(coefs, planes[c], (col * h + bx) * n + by * n * w, w);
					}
				}
			}
		}
		int[] pixels = target.pixels;
		while (targetRow < target.height && (nextRowY = scaledY(targetRow, n)) < stripTop + stripHeight) {
			int y = nextRowY - stripTop;
			int o = targetRow * target.width;
			for (int tx = 0; tx < target.width; tx++) {
				int x = (region.x + ((tx << 1) + 1) * region.width / (target.width << 1)) * n >> 3;
				int lum = sample(0, x, y, maxH, maxV) + 128;
				int cb = sample(1, x, y, maxH, maxV);
				int cr = sample(2, x, y, maxH, maxV);
				int r = lum + ((91881 * cr + 32768) >> 16);
				int g = lum - ((22554 * cb + 46802 * cr - 32768) >> 16);
				int b = lum + ((116130 * cb + 32768) >> 16);
				pixels[o + tx] = 0xFF000000 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
			}
			targetRow++;
		}
		mcuRow++;
	}

	/** @return the row, in the image scaled by n/8, of the target row */
	private int scaledY(int row, int n) {
		return (region.y + ((row << 1) + 1) * region.height / (target.height << 1)) * n >> 3;
	}

	private int sample(int c, int x, int y, int maxH, int maxV) {
		int px = x * image.components[c][1] / maxH;
		int py = y * image.components[c][2] / maxV;
		int w = planeWidths[c];
		if (px >= w) {
			px = w - 1;
		}
		return planes[c][px + py * w];
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
