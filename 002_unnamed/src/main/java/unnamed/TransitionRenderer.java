/*
 * Animates a page change between two effect images inside the screen strip between the top panel
 * and the microphone overlay. initBuffers must run first: it sizes that strip and allocates a work
 * bitmap through Resources. startTransition places both images side by side in the work bitmap,
 * smooths each row, then draws three frames in which a window of the work bitmap slides across.
 * Each window pixel is stretched to 16 screen pixels over the background. Static fields carry the
 * strip, the direction and the page indices between these calls.
 */
package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

public final class TransitionRenderer {
	/**
	 * Screen strip the transition covers, set by initBuffers.
	 */
	private static Rectangle renderer;

	/**
	 * Resource index of the work bitmap.
	 */
	private static int bodyBuffer;
	private static int trackCount;
	private static int nextIndex;
	private static int currentTrack;
	private static boolean reverse;
	static {
		renderer = new Rectangle();
	}

	public static final void initBuffers() {
		int y1, y2;
		// The strip starts one row below the panel's edge 2 and ends on the mic overlay's edge 2;
		// edges 40 and 200 give y 41 and height 160.
		Rectangle.setRect(renderer, 0, (y1 = Rectangle.getEdge(Overlay.panelRect, 2) + 1),
			Engine.frame.width, (y2 = Rectangle.getEdge(VoiceResources.micOverlay, 2)) - y1 + 1);
		bodyBuffer = Resources.addRange((Engine.frame.width >>> 3) + 1, renderer.height);
		trackCount = VoiceResources.effects.length;
	}

	/**
	 * Animates the switch from the current effect page to the previous one (reverse) or to the
	 * next one.
	 */
	public static final void startTransition(boolean reverse) {
		boolean direction;

		Overlay.configure(true, false, reverse, !reverse);
		Overlay.draw(true);
		TransitionRenderer.reverse = direction = reverse;

		Bitmap workBmp = Resources.getBitmap(bodyBuffer);
		workBmp.fill(0);

		currentTrack = VoiceResources.pageIndex;
		// Steps back when reversing and forward otherwise, wrapping at both ends: with 5 effects,
		// page 0 reversed goes to 4 and page 4 forward goes to 0.
		nextIndex = currentTrack + (direction ? -1 : 1);
		if (nextIndex < 0) nextIndex = trackCount - 1;
		else if (nextIndex == trackCount) nextIndex = 0;

		PaintImage image1 = VoiceResources.effects[currentTrack].mainImage;
		PaintImage image2 = VoiceResources.effects[nextIndex].mainImage;

		int s1, s2;
		final Bitmap b1 = Resources.getBitmap(image1.getImageIndex());
		final Bitmap b2 = Resources.getBitmap(image2.getImageIndex());
		s1 = Rectangle.getEdge(image1, 4);
		s2 = Rectangle.getEdge(image1, 1);
		// The current image is offset by the strip width when reversing and the next image
		// otherwise, so the two sit side by side; subtracting renderer.y makes vertical positions
		// relative to the strip.
		Blitter.averageDownscale(b1, workBmp, s1 + (direction ? renderer.width : 0), s2
			- renderer.y);
		s1 = Rectangle.getEdge(image2, 4);
		s2 = Rectangle.getEdge(image2, 1);
		Blitter.averageDownscale(b2, workBmp, s1 + (direction ? 0 : renderer.width), s2
			- renderer.y);

		/* Smooths every row: left to right, right to left, then left to right twice */
		int[] data;
		int w, h;
		int x1, y1;
		int v1;
		data = workBmp.pixels;
		y1 = h = workBmp.height;
		s1 = w = workBmp.width;

		int average;
		while (y1-- != 0) {
			x1 = 0;
			v1 = data[y1 * s1];
			while (x1 != s1) {
				// Clearing each channel's low bit before halving averages all four channels in one
				// add with no carry between them; v1 is a running average, so every pixel takes in
				// those before it.
				v1 = ((v1 & 0xFEFEFEFE) >>> 1) + ((data[x1 + y1 * s1] & 0xFEFEFEFE) >>> 1);
				data[x1++ + y1 * s1] = v1;
			}
			x1 = s1 - 1;
			average = data[x1 + y1 * s1];
			while (x1 >= 0) {
				average = ((average & 0xFEFEFEFE) >>> 1) + ((data[x1 + y1 * s1] & 0xFEFEFEFE) >>> 1);
				data[x1-- + y1 * s1] = average;
			}
			x1 = 0;
			v1 = data[x1 + y1 * s1];
			while (x1 != s1) {
				v1 = ((v1 & 0xFEFEFEFE) >>> 1) + ((data[x1 + y1 * s1] & 0xFEFEFEFE) >>> 1);
				// Averaging twice gives a quarter of the running value and three quarters of the
				// pixel.
				v1 = ((v1 & 0xFEFEFEFE) >>> 1) + ((data[x1 + y1 * s1] & 0xFEFEFEFE) >>> 1);
				data[x1++ + y1 * s1] = v1;
			}
		}

		// Draws the start, middle and end positions of the slide, refreshing after each.
		int percent = 0;
		blendFrame(true, percent);
		Engine.refresh();
		blendFrame(true, percent = 512);
		Engine.refresh();
		blendFrame(true, percent = 1024);
		Engine.refresh();
		// The page index changes only after the slide, so drawFrame then paints the new effect's
		// image.
		VoiceResources.pageIndex = nextIndex;
		Overlay.configure(true, true, false, false);
		Overlay.draw(true);
		drawFrame(true);
		Engine.refresh();
	}

	public static final void drawFrame(boolean background) {
		if (background) VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, renderer, null);
		VoiceResources.effects[VoiceResources.pageIndex].mainImage.paint(Engine.frame, 0, 0,
			VoiceResources.effects[VoiceResources.pageIndex].mainImage, null);
	}

	/**
	 * Draws one frame of the transition; percent runs from 0 to 1024.
	 */
	private static void blendFrame(boolean reverse, int percent) {
		int x0, y0, x1, h1, w1, opa, bg;
		int dPos;
		int border;
		int[] screen, background, wb;
		Bitmap workBmp;

		// Reversing mirrors the position so the slide runs the other way, e.g. 256 becomes 768.
		if (TransitionRenderer.reverse) percent = 1024 - percent;

		VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, renderer, null);

		bg = Engine.frame.width;
		screen = Engine.frame.pixels;
		background = Resources.getBitmap(VoiceResources.backgroundImage.getImageIndex()).pixels;

		workBmp = Resources.getBitmap(bodyBuffer);
		w1 = workBmp.width;
		h1 = workBmp.height;
		wb = workBmp.pixels;

		int start;
		// The window is half the work bitmap wide and its start moves from w1 / 8 by up to a third
		// of w1; with w1 81, start runs from 10 to 37 and x0 is start + 40.
		x0 = (start = w1 / 8 + (percent * (w1 * 2 / 6) >>> 10)) + (w1 >>> 1);

		for (y0 = 0; y0 < h1; ++y0) {
			// border is the screen index of the row's first pixel and moves on by one per drawn
			// pixel.
			border = (y0 + renderer.y) * bg;
			for (x1 = start; x1 < x0; ++x1) {
				int c0 = wb[x1 + y0 * w1];
				int c1 = wb[x1 + 1 + y0 * w1];
				/* Stretches each work pixel to 16 screen pixels, interpolating to its neighbour */
				for (int step = 0; step < 0x10; ++step) {
					// Interpolates c0 toward c1 in sixteenths for both channel pairs; the
					// alpha/green pair is shifted left by 4 rather than right so it lands in the
					// high bytes.
					int color = ((((c0 & 0x00FF00FF) * (0x10 - step) + (c1 & 0x00FF00FF) * step) >>> 4)
						& 0x00FF00FF)
						| (((((c0 >>> 8) & 0x00FF00FF) * (0x10 - step) + ((c1 >>> 8) & 0x00FF00FF)
							* step) << 4)
						& 0xFF00FF00);

					// Blends over the background image's pixels rather than the frame's; both
					// share screen indices, so the background image must be as wide as the frame.
					opa = 0x100 - (color >>> 24);
					screen
						[dPos = border++] =
						(((((color & 0x00FF00FF) << 8)
							+ opa * (background[dPos] & 0x00FF00FF)) >>> 8)
							& 0x00FF00FF)
							|
							(((((color >>> 8) & 0x00FF00FF) << 8) + opa
								* ((background[dPos] >>> 8) & 0x00FF00FF)) & 0xFF00FF00);
				}
			}
		}
		// The overlays are painted last so they stay above the moving strip.
		VoiceResources.micOverlay.paint(Engine.frame, 0, 0, VoiceResources.micOverlay, null);
		VoiceResources.wheelsOverlay.paint(Engine.frame, 0, 0, VoiceResources.wheelsOverlay, null);
	}
}
