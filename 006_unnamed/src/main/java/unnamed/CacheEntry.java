/*
 * Holds a named, described point with two integer coordinates, a short flag value and a timestamp,
 * and serialises it to and from data streams. As a list data source its title, subtitle, index and
 * size are its name, description, mapX and mapY. It converts to and from GeoPoint, copying mapX
 * and mapY as latitude and longitude. Equality and hash use the coordinates alone, so two entries
 * at the same position match whatever their names.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CacheEntry implements DataSource, Persistable {

	public final String getSubtitle() {
		return description;
	}

	public final int getIndex() {
		return mapX;
	}

	public final int getSize() {
		return mapY;
	}

	public final String getTitle() {
		return name;
	}

	public final GeoPoint getEntry() {
		GeoPoint point;
		(point = new GeoPoint()).name = name;
		point.description = description;
		point.latitudeE6 = mapX;
		point.longitudeE6 = mapY;
		return point;
	}

	public CacheEntry() {
	}

	public CacheEntry(String name, String description, int x, int y,
			short timeStamp) {
		this.name = name;
		this.description = description;
		mapX = x;
		mapY = y;
		flags = timeStamp;
		timestamp = System.currentTimeMillis();
	}

	public CacheEntry(int x, int y, short timeStamp, long longDate) {
		timestamp = longDate;
		mapX = x;
		mapY = y;
		flags = timeStamp;
	}

	/**
	 * flags and timestamp are not set here and stay 0.
	 */
	public CacheEntry(GeoPoint wGeoPoint) {
		name = wGeoPoint.name;
		description = wGeoPoint.description;
		mapX = wGeoPoint.latitudeE6;
		mapY = wGeoPoint.longitudeE6;
	}

	public final boolean equals(Object obj) {
		if ((obj instanceof CacheEntry) && ((CacheEntry) obj).mapX == mapX
				&& ((CacheEntry) obj).mapY == mapY) {
			return true;
		}
		return false;
	}

	/**
	 * With mapX 2 and mapY 3: (31 + 2) * 31 + 3 = 1026.
	 */
	public final int hashCode() {
		byte bit = 31;
		int hashcode = bit + mapX;
		return hashcode * bit + mapY;
	}

	public String name;

	public String description;

	public int mapX;

	public int mapY;

	public short flags;

	public long timestamp;

	public final void readFrom(DataInputStream dataInputStream)
			throws IOException {
		// Empty strings come back as null, matching writeTo, which writes null as an empty string;
		// an empty name therefore reads back as null.
		name = dataInputStream.readUTF();
		if (name.length() == 0) {
			name = null;
		}
		description = dataInputStream.readUTF();
		if (description.length() == 0) {
			description = null;
		}
		// The order must match writeTo exactly: two UTF strings, two ints, a short, a long.
		mapX = dataInputStream.readInt();
		mapY = dataInputStream.readInt();
		flags = dataInputStream.readShort();
		timestamp = dataInputStream.readLong();
	}

	public final void writeTo(DataOutputStream dataOutputStream)
			throws IOException {
		if (name != null) {
			dataOutputStream.writeUTF(name);
		} else {
			dataOutputStream.writeUTF("");
		}
		if (description != null) {
			dataOutputStream.writeUTF(description);
		} else {
			dataOutputStream.writeUTF("");
		}
		dataOutputStream.writeInt(mapX);
		dataOutputStream.writeInt(mapY);
		dataOutputStream.writeShort(flags);
		dataOutputStream.writeLong(timestamp);
	}
}
