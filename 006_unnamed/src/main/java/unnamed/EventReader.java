/*
 * Walks the ResourceParser's data as records aligned on twelve-byte boundaries and exposes the
 * current record through public fields. A state value drives the walk: 1 means a header is due, 4
 * reads flags, 2 and 3 read absolute or relative positions, and 0 means the data is used up.
 * advance stops at the next event, hold or position. advanceSkipping stops only at items that pass
 * isKnownTag, and copyFrom lets one reader resume at another's place.
 */
package unnamed;

import java.io.IOException;

public class EventReader {
	public MiniMap track;
	public short column;
	public short row;
	
	public int duration;
	public TextElement event;
	public String eventName;
	public int timeA;
	public int timeB;
	public int state;
	
	public int flags;
	
	public ResettableByteStream buffer;
	public LongDataInputStream input;
	private final ResourceParser owner;

	public EventReader(ResourceParser owner) throws IOException {
		super();
		this.owner = owner;
		this.buffer = new ResettableByteStream(owner.data);
		this.input = new LongDataInputStream(buffer);
		this.input.skip(0x24L);
		this.track = owner.firstChunk;
		this.state = 1;
		advance(false);
	}
	
	public final int getDuration() {
		// A duration of zero or less reads as 130 (0x82).
		return duration <= 0 ? 0x82 : duration;
	}
	
	public final boolean isNoteOn() {
		return ResourceParser.isKnownTag(flags);
	} 
	
	public final boolean isHold() {
		return ResourceParser.isTag32774(flags);
	}

	public void advance(boolean includeHold) throws IOException {
		if (state == 0) {
			return;
		} else {
			boolean repeat;
			do {
				repeat = false;
				switch (state) {
				default:
					break;
				case 4: // Read flags
					readHeader();
					if (state == 0) {
						break;
					}
					if (ResourceParser.isTag32770(this.flags)) {
						state = 2;
						repeat = true;
					} else if (ResourceParser.isTag32771(this.flags)) {
						state = 3;
						repeat = true;
					} else if (includeHold && isHold()) {
						// A hold record fills one slot: two flag bytes, two skipped bytes, then
						// two ints.
						input.skip(2);
						this.timeA = input.readInt();
						this.timeB = input.readInt();
						state = 1;
					} else if (ResourceParser.isSimpleTag(this.flags)) {
						readEvent();
						state = 1;
					} else {
						// Unrecognised records are skipped to the next boundary, and the loop
						// reads the following header.
						skipPadding();
						repeat = true;
					}
					break;
				case 1: // Continue with the next header
					state = 4;
					repeat = true;
					break;
				case 3: // Relative move
					byte dc = input.readByte();
					byte dr = input.readByte();
					// A zero pair ends the relative run. Any other pair moves the position, and
					// once the stream sits on a boundary the next call reads a header.
					if (dc == 0 && dr == 0) {
						skipPadding();
						state = 4;
						repeat = true;
					} else {
						column += dc;
						row += dr;
						if (paddingToBoundary() == 0) {
							state = 1;
						}
					}
					break;
				case 2: // Absolute position
					column = input.readShort();
					row = input.readShort();
					// A duration follows only when two bytes remain in the slot. Otherwise the
					// state stays 2, and the next call reads another coordinate pair.
					if (paddingToBoundary() == 2) {
						input.skip(1);
						duration = input.readUnsignedByte();
						state = 1;
					}
					break;
				}
			} while (repeat);
		}
	}

	public final void advanceSkipping() throws IOException {
		if (state == 0) {
			return;
		} else {
			boolean repeat;
			do {
				repeat = true;
				switch (state) {
				default:
					break;
				// Falls through to case 4, so the header is read in the same pass.
				case 1:
					state = 4;
				case 4:
					readHeader();
					if (state == 0) {
						repeat = false;
					} else if (ResourceParser.isKnownTag(this.flags)) {
						readEvent();
						state = 1;
						repeat = false;
					} else {
						skipPadding();
					}
					break;
				case 3:
				case 2:
					// Position records are skipped whole, and repeat stays true, so the loop goes
					// on to the next header.
					skipPadding();
					state = 1;
				}
			} while (repeat);
			return;
		}
	}

	public final void readHeader() throws IOException {
		if (state == 0) {
			return;
		} else if (buffer.available() == 0) {
			state = 0;
			return;
		} else {
			flags = input.readUnsignedShort();
			// This tag switches to the next track, resets column and row from it and seeks to its
			// data before reading the real header.
			if (ResourceParser.isTag32768(flags)) {
				track = track.next;
				column = track.tileWidth;
				row = track.tileHeight;
				buffer.seek(track.zoom);
				readHeader();
			}
		}
	}
	
	public final void skipPadding() throws IOException {
		int padding = paddingToBoundary();
		buffer.skip(padding);
	}

	public final int paddingToBoundary() {
		int position = buffer.getPosition();
		if (position % 12 == 0) {
			return 0;
		}
		// Position 13 gives 11 and position 24 gives 0.
		return (position / 12 + 1) * 12 - position;
	}

	public final void readEvent() throws IOException {
		// Consumes ten bytes after the two flag bytes, filling one slot: a skipped byte, duration,
		// column, row, then an index and two skipped bytes in an order set by the tag.
		input.skip(1);
		duration = input.readUnsignedByte();
		column = input.readShort();
		row = input.readShort();
		if (ResourceParser.isKnownTag(flags)) {
			event = (TextElement)owner.items.elementAt(input.readUnsignedShort());
			eventName = event.label;
			input.skip(2);
		} else {
			input.skip(2);
			eventName = (String)owner.strings.elementAt(input.readUnsignedShort());
		}
	}

	public final boolean isActive() {
		return state != 0;
	}

	public final boolean isTerminator() {
		return isNoteOn() && event.kind == 10;
	}

	public final int getTrackIndex() {
		return track.unprojectX(column);
	}

	public final int getRowIndex() {
		return track.unprojectY(row);
	}

	public final void copyFrom(EventReader other) {
		// Only readers over the same parser can share a position; any other pairing throws
		// IllegalArgumentException.
		if (other.owner != owner) {
			throw new IllegalArgumentException();
		} else {
			track = other.track;
			column = other.column;
			row = other.row;
			duration = other.duration;
			event = other.event;
			eventName = other.eventName;
			timeA = other.timeA;
			timeB = other.timeB;
			state = other.state;
			flags = other.flags;
			buffer.seek(other.buffer.getPosition());
		}
	}

}
