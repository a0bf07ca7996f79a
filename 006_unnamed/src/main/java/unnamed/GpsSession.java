/*
 * Keeps the latest position fix and connection state for a single current GpsLink and ignores
 * fixes and mode changes from any other link. startRequest closes the previous link through
 * disconnect, then creates and starts a new one from the given request. Changes reach listeners
 * through a StatusNotifier that is submitted to the WorkScheduler, throttled by notifyChanged.
 * readState and writeState save and restore the selected request id and the last fix as tagged
 * integer records. setPosition splits the raw coordinates into the degree, minute and second
 * fields that formatPosition prints.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class GpsSession {

	public WorkScheduler scheduler;
	public ProtocolHandler protocol;
	private StatusNotifier listeners;
	public int rawLat;
	public int rawLon;
	public long timestamp;
	/**
	 * Holds the id of the active request when the last fix arrived; a value of 3 stops writeEntry
	 * from saving that fix.
	 */
	public int status;
	public short course;
	public float speed;
	/**
	 * Limited to 1..4 by setMode; canConnect requires 2 or lower.
	 */
	public byte mode;
	private int state;
	private int previousState;
	public ConnectRequest defaultRequest;
	/**
	 * Lookup table that readEntry searches by id to restore the pending request.
	 */
	public final RenderContext[] requests;
	public RenderContext activeRequest;
	private RenderContext pendingRequest;
	public GpsLink link;
	public Slot[] slots;
	public int latDeg;
	public int latMin;
	private int latSec;
	private char latHemi;
	public int lonDeg;
	private int lonMin;
	private int lonSec;
	private char lonHemi;
	public short minSignal;
	private long lastSendTime;
	public int refX;
	public int refY;
	public int version;
	public int slotCount;
	private int cursorX;
	private int cursorY;
	private int rawX;
	private int rawY;
	private float deltaX;
	private float deltaY;
	public int minVersion;

	/**
	 * The record tags that writeState emits, tag 0 first and then tag 1.
	 */
	private static int[] indexes;
	/**
	 * One buffer shared by every instance; formatPosition clears it on each call and returns a
	 * String copy.
	 */
	private static StringBuffer coordBuffer;

	public GpsSession(final WorkScheduler scheduler, final ProtocolHandler protocol) {
		this.rawLat = 0;
		this.rawLon = 0;
		this.timestamp = 0L;
		this.course = -1;
		this.speed = -1.0f;
		this.mode = 4;
		this.state = 0;
		this.previousState = 0;
		this.defaultRequest = new ConnectRequest(1, this);
		this.requests = new RenderContext[] { this.defaultRequest };
		this.latDeg = -1;
		this.latMin = -1;
		this.latSec = -1;
		this.latHemi = 'X';
		this.lonDeg = -1;
		this.lonMin = -1;
		this.lonSec = -1;
		this.lonHemi = 'X';
		this.minSignal = -1000;
		this.lastSendTime = 0L;
		this.cursorX = 0;
		this.cursorY = 0;
		this.rawX = 0;
		this.rawY = 0;
		this.deltaX = 0.0f;
		this.deltaY = 0.0f;
		this.scheduler = scheduler;
		this.protocol = protocol;
		this.listeners = new StatusNotifier(this);
		this.slots = new Slot[32];
		for (int length = 32, i = 0; i < length; ++i) {
			this.slots[i] = new Slot();
		}
	}

	public final void setMode(final GpsLink owner, final byte state) {
		// Calls from a link other than the current one are ignored, and values outside 1..4 fall
		// back to 4.
		if (owner == this.link) {
			switch (state) {
			case 1:
			case 2:
			case 3:
			case 4: {
				this.mode = state;
				return;
			}
			default: {
				this.mode = 4;
				return;
			}
			}
		}
	}

	public final synchronized void updateState(final GpsLink owner, final int state) {
		// The state changes only for the current link, but the notify check runs either way; while
		// state is 2 this method does not notify, and notifications come from onFix instead.
		if (this.link == owner) {
			this.previousState = this.state;
			this.state = state;
		}
		if (this.state != 2) {
			this.notifyChanged();
		}
	}

	public final short getState() {
		return (short)this.state;
	}

	public final boolean isIdle() {
		// True only when no request of any kind is ready: no active request, no pending request
		// that can be sent, and no default request.
		return this.activeRequest == null && (this.pendingRequest == null || !RenderContext.canSend()) && this.defaultRequest == null;
	}

	public final boolean isAvailable() {
		final boolean result = this.isIdle();
		return result;
	}

	public final synchronized void readState(final DataInput input) throws IOException {
		// The format is a count followed by that many records, each starting with its tag.
		for (int count = input.readInt(), i = 0; i < count; ++i) {
			this.readEntry(input.readInt(), input);
		}
	}

	synchronized private void readEntry(final int slot, final DataInput input) throws IOException {
		// Tag 0 selects the request whose id matches as pending, and an unknown id is ignored; tag
		// 1 restores a fix; any other tag reads no bytes.
		if (slot == 0) {
			final int key = input.readInt();
			for (int i = 0; i < this.requests.length; ++i) {
				final RenderContext request = this.requests[i];
				if (request.id == key) {
					this.pendingRequest = request;
					return;
				}
			}
		}
		else {
			if (slot == 1) {
				final long timeMs = input.readLong();
				final int lat = input.readInt();
				final int lon = input.readInt();
				this.rawLat = lat;
				this.rawLon = lon;
				this.timestamp = timeMs;
				this.setPosition(lat, lon);
			}
			return;
		}
	}

	public final synchronized void writeState(final DataOutput output) throws IOException {
		for (int count = GpsSession.indexes.length, i = 0; i < count; ++i) {
			this.writeEntry(GpsSession.indexes[i], output);
		}
	}

	synchronized public void writeEntry(final int slot, final DataOutput output) throws IOException {
		// The layout mirrors readEntry: tag 0 carries the active request id, or 0 if there is
		// none; tag 1 carries the time, latitude and longitude.
		output.writeInt(slot);
		if (slot == 0) {
			if (this.activeRequest != null) {
				output.writeInt(this.activeRequest.id);
			}
			else {
				output.writeInt(0);
			}
		}
		else if (slot == 1) {
			long timeMs = 0L;
			int lat = 0;
			int lon = 0;
			// Zeros are written unless a fix has been recorded and its status is not 3.
			if (this.timestamp > 0L && this.status != 3) {
				timeMs = this.timestamp;
				lat = this.rawLat;
				lon = this.rawLon;
			}
			output.writeLong(timeMs);
			output.writeInt(lat);
			output.writeInt(lon);
		}
	}

	public final synchronized boolean sendPendingRequest() {
		// Priority runs active request, then pending request (only if RenderContext.canSend()),
		// then the default request.
		if (this.activeRequest != null) {
			this.activeRequest.send();
			return true;
		}
		if (this.pendingRequest != null && RenderContext.canSend()) {
			this.pendingRequest.send();
			return true;
		}
		if (this.defaultRequest != null) {
			this.defaultRequest.send();
			return true;
		}
		return false;
	}

	public final synchronized void startRequest(final RenderContext request) {
		// The old link is closed and its state reset to 0 before the new request and link replace
		// it.
		this.disconnect();
		this.activeRequest = request;
		this.link = this.activeRequest.createLink();
		this.link.start();
	}

	public final void disconnect() {
		synchronized (this) {
			if (this.link == null) {
				return;
			}
			this.updateState(this.link, 0);
		}
		// close runs outside the lock; any error it throws is swallowed, and link is cleared in
		// every case.
		if (this.link != null) {
			try {
				this.link.close();
			}
			catch (Throwable t) {}
			finally {
				this.link = null;
			}
		}
		System.gc();
	}

	public final synchronized boolean isConnected() {
		return this.link != null;
	}

	public static boolean isConnectable(final int mode, final int state) {
		return mode <= 2 && state == 2;
	}

	public final boolean canConnect() {
		return isConnectable(this.mode, this.state);
	}

	public final boolean isFresh() {
		if (this.canConnect() && this.isConnected()) {
			// A fix counts as fresh when it is under 5000 ms old while connected in a connectable
			// mode and state.
			final long ageMs = this.getAge();
			boolean result = false;
			if (ageMs < 5000L) {
				result = true;
			}
			return result;
		}
		return false;
	}

	public final long getAge() {
		final long now = System.currentTimeMillis();
		return now - this.timestamp;
	}

	public final synchronized void onFix(final GpsLink from, final int lat, final int lon, final short speed, final short course) {
		if (this.link != null && from == this.link) {
			this.timestamp = System.currentTimeMillis();
			this.rawLat = lat;
			this.rawLon = lon;
			this.speed = speed;
			// The course is kept only while moving, so a stationary fix leaves the previous
			// heading in place.
			if (this.speed > 0.0f) {
				this.course = course;
			}
			if (this.activeRequest != null) {
				this.status = this.activeRequest.id;
			}
			this.notifyChanged();
		}
	}

	public final boolean isRecent() {
		final long delta = System.currentTimeMillis() - this.timestamp;
		boolean result = false;
		if (delta < 2000L) {
			result = true;
		}
		return result;
	}

	public final String formatPosition() {
		this.setPosition(this.rawLat, this.rawLon);
		GpsSession.coordBuffer.setLength(0);
		GpsSession.coordBuffer.append(this.latDeg);
		GpsSession.coordBuffer.append('\u00b0');
		GpsSession.coordBuffer.append(this.latMin);
		GpsSession.coordBuffer.append('\'');
		// The stored seconds are a 0..9999 fraction of a minute; for example, 5000 * 60 / 10000
		// prints as 30.
		GpsSession.coordBuffer.append((int)(this.latSec * 60.0 / 10000.0));
		GpsSession.coordBuffer.append('\"');
		GpsSession.coordBuffer.append(this.latHemi);
		GpsSession.coordBuffer.append(',');
		GpsSession.coordBuffer.append(' ');
		GpsSession.coordBuffer.append(this.lonDeg);
		GpsSession.coordBuffer.append('\u00b0');
		GpsSession.coordBuffer.append(this.lonMin);
		GpsSession.coordBuffer.append('\'');
		GpsSession.coordBuffer.append((int)(this.lonSec * 60.0 / 10000.0));
		GpsSession.coordBuffer.append('\"');
		GpsSession.coordBuffer.append(this.lonHemi);
		return GpsSession.coordBuffer.toString();
	}

	public final void setPosition(final int lat, final int lon) {
		int tempLat = 0;
		int tempLatMin = 0;
		int tempLatSec = 0;
		char tempLatHemi = 'N';
		int latVal = lat;
		// A negative value sets the hemisphere to S (W for longitude) and uses the magnitude. Two
		// fixed divisors give the whole parts for degrees and minutes, and the remainder is scaled
		// to a 0..9999 fraction; an input of 0 yields 0, 0, 0 and N.
		if (latVal < 0) {
			tempLatHemi = 'S';
			latVal *= -1;
		}
		tempLat = (int)(latVal / 1.1930465E7f);
		latVal = (int)(latVal - tempLat * 1.1930465E7f);
		tempLatMin = (int)(latVal / 198841.08f);
		latVal = (int)(latVal - tempLatMin * 198841.08f);
		tempLatSec = (int)(latVal / 60 / 3314.018f * 10000.0f) % 10000;
		this.latDeg = tempLat;
		this.latMin = tempLatMin;
		this.latSec = tempLatSec;
		this.latHemi = tempLatHemi;
		tempLat = 0;
		tempLatMin = 0;
		tempLatSec = 0;
		tempLatHemi = 'E';
		latVal = lon;
		if (latVal < 0) {
			tempLatHemi = 'W';
			latVal *= -1;
		}
		tempLat = (int)(latVal / 1.1930465E7f);
		latVal = (int)(latVal - tempLat * 1.1930465E7f);
		tempLatMin = (int)(latVal / 198841.08f);
		latVal = (int)(latVal - tempLatMin * 198841.08f);
		tempLatSec = (int)(latVal / 60 / 3314.018f * 10000.0f) % 10000;
		this.lonDeg = tempLat;
		this.lonMin = tempLatMin;
		this.lonSec = tempLatSec;
		this.lonHemi = tempLatHemi;
	}

	public final void addListener(final UpdateListener listener) {
		this.listeners.addListener(listener);
	}

	public final void removeListener(final UpdateListener listener) {
		this.listeners.removeListener(listener);
	}

	public final void notifyChanged() {
		// Listeners are notified only while a link exists, and either when the state differs from
		// the previous one or when 500 ms have passed since the last submit. With the same state,
		// calls at 0, 200 and 600 ms submit twice.
		if (this.link != null && (this.state != this.previousState || System.currentTimeMillis() - this.lastSendTime >= 500L)) {
			this.lastSendTime = System.currentTimeMillis();
			this.scheduler.submitWithPriority(this.listeners, 0);
		}
	}

	private void normalizeDeltas() {
		// Reduces each delta to its remainder modulo 60, keeping the sign; for example, 125.5
		// becomes 5.5.
		this.deltaX %= 3600.0f;
		this.deltaX %= 60.0f;
		this.deltaY %= 3600.0f;
		this.deltaY %= 60.0f;
	}

	public final synchronized boolean updateDelta(final int version, final int tileX, final int tileY) {
		// Updates older than minVersion are rejected, and false tells the caller that nothing
		// changed.
		if (version < this.minVersion) {
			return false;
		}
		this.rawX = tileX;
		this.rawY = tileY;
		// Example: rawX 70656 with refX 0 gives 69.0, which normalizeDeltas turns into 9.0.
		this.deltaX = (this.rawX - this.refX) / 1024.0f;
		this.deltaY = (this.rawY - this.refY) / 1024.0f;
		this.normalizeDeltas();
		return true;
	}

	static {
		GpsSession.indexes = new int[] { 0, 1 };
		GpsSession.coordBuffer = new StringBuffer(10);
		final String[] stateNames = { "NOT_STARTED", "SEARCHING", "CONNECTED", "DEAD", "NOT_FOUND", "DEACTIVATED", "NO_RIGHTS", "POS_TRYCONNECT", "TERMINATING", "WAIT_COOLDOWN", "INVALID_COORDS" };
	}
}
