/*
 * Holds a route between two data sources. load parses a stream into steps and segments, links
 * neighbouring steps and derives each step's line width from the offsets. Most step accessors read
 * element 0 or 1 of steps, so they expect load to have run with enough steps; the offset, size and
 * enumeration accessors instead return 0 or null before then. Colors come from a fixed RGB table
 * addressed by a byte index, and isFarApart compares two sources by index and size.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class Route {

	public final DataSource start;
	public final DataSource end;
	public Vector steps;
	public Vector segments;
	/**
	 * Each entry is a red, green, blue triple with components from 0 to 255.
	 */
	private static int[][] colorTable = {
	  { 255, 250, 250 }, { 248, 248, 255 }, { 245, 245, 245 }, { 220, 220, 220 }, { 255, 250, 240 }, { 253, 245, 230 }, { 250, 240, 230 }, { 250, 235, 215 }, { 255, 239, 213 }, { 255, 235, 205 },
	  { 255, 228, 196 }, { 255, 218, 185 }, { 255, 222, 173 }, { 255, 228, 181 }, { 255, 248, 220 }, { 255, 255, 240 }, { 255, 250, 205 }, { 255, 245, 238 }, { 240, 255, 240 }, { 245, 255, 250 },
	  { 240, 255, 255 }, { 240, 248, 255 }, { 230, 230, 250 }, { 255, 240, 245 }, { 255, 228, 225 }, { 255, 255, 255 }, { 0, 0, 0 }, { 47, 79, 79 }, { 105, 105, 105 }, { 112, 128, 144 },
	  { 119, 136, 153 }, { 190, 190, 190 }, { 211, 211, 211 }, { 25, 25, 112 }, { 0, 0, 128 }, { 100, 149, 237 }, { 72, 61, 139 }, { 106, 100, 205 }, { 123, 104, 238 }, { 132, 112, 255 },
	  { 0, 0, 205 }, { 65, 105, 225 }, { 0, 0, 255 }, { 30, 144, 255 }, { 0, 191, 255 }, { 135, 206, 235 }, { 135, 206, 250 }, { 70, 130, 180 }, { 176, 196, 222 }, { 173, 216, 230 },
	  { 176, 224, 230 }, { 175, 238, 238 }, { 0, 206, 209 }, { 72, 209, 204 }, { 64, 224, 208 }, { 0, 255, 255 }, { 224, 255, 255 }, { 95, 158, 160 }, { 102, 205, 170 }, { 127, 255, 212 },
	  { 0, 90, 0 }, { 85, 107, 47 }, { 143, 188, 143 }, { 46, 139, 87 }, { 60, 179, 113 }, { 32, 178, 170 }, { 152, 251, 152 }, { 0, 255, 127 }, { 124, 252, 0 }, { 0, 255, 0 },
	  { 127, 255, 0 }, { 0, 250, 154 }, { 173, 255, 47 }, { 50, 205, 50 }, { 154, 205, 50 }, { 34, 139, 34 }, { 107, 142, 35 }, { 189, 183, 107 }, { 240, 230, 140 }, { 238, 232, 170 },
	  { 250, 250, 210 }, { 255, 255, 224 }, { 255, 255, 0 }, { 255, 215, 0 }, { 238, 221, 130 }, { 218, 165, 32 }, { 184, 134, 11 }, { 188, 143, 143 }, { 205, 92, 92 }, { 139, 69, 19 },
	  { 160, 82, 45 }, { 205, 133, 63 }, { 222, 184, 135 }, { 245, 245, 220 }, { 245, 222, 179 }, { 244, 164, 96 }, { 210, 180, 140 }, { 210, 105, 30 }, { 178, 34, 34 }, { 165, 42, 42 },
	  { 233, 150, 122 }, { 250, 128, 114 }, { 255, 160, 122 }, { 255, 165, 0 }, { 255, 140, 0 }, { 255, 127, 80 }, { 240, 128, 128 }, { 255, 99, 71 }, { 255, 69, 0 }, { 255, 0, 0 },
	  { 255, 105, 180 }, { 255, 20, 147 }, { 255, 192, 203 }, { 255, 182, 193 }, { 219, 112, 147 }, { 176, 48, 96 }, { 199, 21, 133 }, { 208, 32, 144 }, { 255, 0, 255 }, { 238, 130, 238 },
	  { 221, 160, 221 }, { 218, 112, 214 }, { 186, 85, 211 }, { 153, 50, 204 }, { 148, 0, 211 }, { 138, 43, 226 }, { 160, 32, 240 }, { 147, 112, 219 }, { 216, 191, 216 }, { 169, 169, 169 },
	  { 0, 0, 139 }, { 0, 139, 139 }, { 139, 0, 139 }, { 139, 0, 0 }, { 144, 238, 144 }, { 252, 239, 170 }, { 255, 198, 186 }, { 54, 73, 54 }, { 35, 32, 53 }, { 225, 225, 225 },
	  { 235, 235, 235 }, { 245, 245, 245 }
	};

	// Packs the table entry into a 0xRRGGBB value.
	public static int rgbOf(byte colorIndex) throws ArrayIndexOutOfBoundsException {
		// The triple 255, 165, 0 packs to 0xFFA500; a negative or too-large index throws.
		return (colorTable[colorIndex][0] << 16) + (colorTable[colorIndex][1] << 8) + colorTable[colorIndex][2];
	}

	public ResourceParser source;
	public String title;
	public String startName = null;
	public String endName = null;
	public boolean loaded;
	public int mode;
	public IntRect options;

	public Route(DataSource start, DataSource end, int mode) {
		this.start = start;
		this.end = end;
		this.mode = mode;
	}

	public final boolean hasEndName() {
		if (endName != null)
			return true;
		return false;
	}

	public final void setNames(String startName, String endName) {
		this.startName = startName;
		this.endName = endName;
	}

	public final int firstStepHeight() {
		return ((TextElement)steps.elementAt(0)).pixelHeight;
	}

	public final int firstStepWidth() {
		// Returns the first step's flags field.
		return ((TextElement)steps.elementAt(0)).flags;
	}

	public final int firstStepOffset() {
		if (steps == null)
			return 0;
		return ((TextElement)steps.elementAt(0)).offsetX;
	}

	public final int firstStepSize() {
		if (steps == null)
			return 0;
		return ((TextElement)steps.elementAt(0)).offsetY;
	}

	public final synchronized Enumeration stepElements() {
		if (steps == null)
			return null;
		return steps.elements();
	}

	public final TextElement secondStep() {
		return (TextElement)steps.elementAt(1);
	}

	/**
	 * Only the title and options are stored on the route.
	 */
	public final synchronized void setup(String title, String name, String unit, String note, SearchItem start, SearchItem end, IntRect options) {
		this.title = title;
		this.options = options;
		StringBuffer buffer = new StringBuffer();
		UnitFormatter.getInstance().appendSpeedString(unit, buffer);
	}

	public final synchronized boolean load(InputStream input) throws IOException {
		// Needs at least one parsed item, since element 0 is read below and an empty vector
		// throws.
		source = ResourceParser.parse(input);
		steps = source.items;
		linkSteps();
		TextElement current = (TextElement)steps.elementAt(0);
		TextElement prev = current.previous;
		// Walks from element 0 through the previous links: element i gets the offsetX of element
		// i-1 minus its own, so offsets 500, 300, 0 give widths 200 and 300, and element 0 keeps
		// its width.
		while (prev != null) {
			prev.lineWidth = current.offsetX - prev.offsetX;
			current = prev;
			prev = prev.previous;
		}
		segments = source.entries;
		StringBuffer buffer = new StringBuffer();
		UnitFormatter.getInstance().appendDistance(firstStepOffset(), buffer);
		// Set only after parsing succeeds; an exception leaves it unchanged.
		loaded = true;
		return true;
	}

	public final EventReader openReader() throws IOException {
		return new EventReader(source);
	}

	public final RouteSegment2 openWriter() throws IOException {
		return new RouteSegment2(source);
	}

	private void linkSteps() {
		// Links go by index: previous points to the following element and next to the one before,
		// which is the direction the walk in load follows.
		int count = steps.size() - 1;
		for (int i = 0; i < count; i++) {
			TextElement step = (TextElement)steps.elementAt(i);
			TextElement next = (TextElement)steps.elementAt(i + 1);
			step.previous = next;
			next.next = step;
		}
	}

	public static boolean isFarApart(DataSource a, DataSource b) {
		// Either source being null gives false.
		if (a == null || b == null)
			return false;
		// Sum of the absolute differences, scaled down; a sum of at least 1,073,847,374 exceeds
		// 10000 and counts as far apart.
		int indexDiff = Math.abs(a.getIndex() - b.getIndex());
		indexDiff += Math.abs(a.getSize() - b.getSize());
		indexDiff /= 107374;
		if (indexDiff > 10000)
			return true;
		return false;
	}
}
