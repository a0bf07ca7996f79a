/*
 * Holds one level's index: segments, one tile pair per segment, names, a version, a label and
 * optional per-name extras. readFrom and writeTo persist these in a single stream layout. decode
 * fills the same fields from a BitBuffer in a similar order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LevelData implements Persistable {

	public String label;
	public int version;
	
	public MapIndexEntry[] segments;
	public IntPair[] tiles;
	
	public String[] names;
	
	private String header = "";
		
	public int[] extras;


	public LevelData() {
		label = "";
		version = 0;
	}

	public final void readFrom(DataInputStream stream) throws IOException {
		header = stream.readUTF();
		int segCount = stream.readInt();
		segments = new MapIndexEntry[segCount];
		for(int i = 0; i < segCount; i++) {
			segments[i] = new MapIndexEntry();
			segments[i].readFromStream(stream);
		}
		// No separate count precedes the tiles; there is exactly one per segment.
		tiles = new IntPair[segCount];
		for(int i = 0; i < segCount; i++) {
			tiles[i] = new IntPair();
			tiles[i].readFrom(stream);
		}
		int tileCount = stream.readInt();
		names = new String[tileCount];
		for(int i = 0; i < tileCount; i++) {
			names[i] = stream.readUTF();
		}
		version = stream.readInt();
		label = stream.readUTF();
		// Extras, one int per name, are read only when bytes remain, which matches writeTo writing
		// them only when present.
		if(stream.available() > 0) {
			extras = new int[names.length];
			for(int i = 0; i < extras.length; i++) {
				extras[i] = stream.readInt();
			}
		}
	}
	
	public final void writeTo(DataOutputStream stream) throws IOException {
		// The order must mirror readFrom field for field.
		stream.writeUTF(header);
		stream.writeInt(segments.length);
		for (int i = 0; i < segments.length; i++) {
			segments[i].writeToStream(stream);
		}
		for (int i = 0; i < tiles.length; i++) {
			tiles[i].writeTo(stream);
		}
		stream.writeInt(names.length);
		for (int i = 0; i < names.length; i++) {
			stream.writeUTF(names[i]);
		}
		stream.writeInt(version);
		stream.writeUTF(label);
		if (extras != null) {
			for (int i = 0; i < extras.length; i++) {
				stream.writeInt(extras[i]);
			}
		}
	}

	public final boolean decode(BitBuffer buffer) {
		buffer.readUnsignedInt(); // leading value is skipped
		int count = (int) buffer.readUnsignedInt();
		// A zero count leaves every field as it was and still reports success.
		if (count > 0) {
			segments = new MapIndexEntry[count];
			for (int i = 0; i < count; i++) {
				MapIndexEntry cell = new MapIndexEntry();
				if (!cell.decodeFrom(buffer)) {
					// A segment that fails to decode discards the whole array and reports failure.
					segments = null;
					return false;
				}
				segments[i] = cell;
			}
			tiles = new IntPair[count];
			for (int i = 0; i < count; i++) {
				// Each tile is two values, a key and then a position.
				int key = (int) buffer.readUnsignedInt();
				int pos = (int) buffer.readUnsignedInt();
				IntPair pair = new IntPair(key, pos);
				tiles[i] = pair;
			}
			count = (int) buffer.readUnsignedInt();
			names = new String[count];
			for (int i = 0; i < count; i++) {
				names[i] = buffer.readUTF();
			}
			version = (int) buffer.readUnsignedInt();
			label = buffer.readUTF();
			if (buffer.remaining() > 0) {
				// count now holds the name count, so the extras again get one value per name.
				extras = new int[count];
				for (int i = 0; i < count; i++) {
					extras[i] = (int) buffer.readUnsignedInt();
				}
			}
		}
		return true;
	}

}
