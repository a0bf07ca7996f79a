/*
 * GPS session that gives states localized labels, builds cache entries from the current raw
 * position and course, and writes record 1 itself while handing other records to GpsSession.
 * Record 1 is written as its number, a timestamp and two ints. Writing and the validity check are
 * synchronized methods.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class SavedState extends GpsSession {

	private LaneIconLoader strings;

	private int savedCount;

	private int savedIndex;

	private long savedTimestamp;

	public SavedState(WorkScheduler workScheduler, ProtocolHandler protocol,
			LaneIconLoader stringTable) {
		super(workScheduler, protocol);
		this.strings = stringTable;
	}

	public final String getLabel(int state) {
		// States 1 to 3 map to string-table entries; any other state returns null.
		switch(state) {
		case 1:
			return strings.lookupString((short) 585);
		case 2:
			return strings.lookupString((short) 587);
		case 3:
			return strings.lookupString((short) 584);
		}
		return null;
	}

	public final CacheEntry createRecord() {
		// The entry starts with empty names, and the position and course are taken from the
		// session at the moment of the call.
		return new CacheEntry("", "", rawLat, rawLon, course);
	}

	public final synchronized void writeEntry(int record, DataOutput output)
			throws IOException {
		if(record == 1) {
			output.writeInt(record);
			int lat;
			int lon;
			long stamp;
			if(usesSavedState()) {
				lat = savedCount;
				lon = savedIndex;
				stamp = savedTimestamp;
			} else {
				lat = rawLat;
				lon = rawLon;
				stamp = timestamp;
			}
			// A negative timestamp or status 3 writes zeros for the stamp and both coordinates
			// instead.
			if(stamp < 0 || status == 3) {
				stamp = 0;
				lon = 0;
				lat = 0;
			}
			// The order is fixed (record number, long stamp, then the two ints), and any reader
			// must use the same order.
			output.writeLong(stamp);
			output.writeInt(lat);
			output.writeInt(lon);
		} else
			super.writeEntry(record, output);
	}

	public final synchronized boolean usesSavedState() {
		return false;
	}

	/** Whether a position has been had that is good to use (what writeEntry keeps). */
	public final synchronized boolean isValid() {
		return timestamp > 0 && status != 3;
	}
}
