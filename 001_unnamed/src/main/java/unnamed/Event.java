package unnamed;

/**
 * next links events into a chain; toString shows it only by hash, so the chain is never walked.
 */
public final class Event {

	/**
	 * Type code of this event.
	 */
	public int type;

	/**
	 * Key code belonging to this event.
	 */
	public int keycode;

	/**
	 * Rectangle associated with this event.
	 */
	public Rect position;

	protected long time;

	protected Event next;



	/**
	 * No associated action or keycode.
	 */
	public Event() { }

	/**
	 * Event code (no additional keycode).
	 */
	public Event(int code) {
		this.type = code;
	}

	public Event(int code, int keycode) {
		this.type = code;
		this.keycode = keycode;
	}

	public final String toString() {
		StringBuffer b = new StringBuffer();
		b.append("Event");
		b.append("#");
		BufferFormatter.appendHex(b, hashCode());
		b.append(", type=");
		// Type and keycode are zero-padded to six digits.
		BufferFormatter.appendPadded(b, type, '0', 6);
		b.append(", keycode=");
		BufferFormatter.appendPadded(b, keycode, '0', 6);
		b.append(", sender=");
		// Sender and data are always printed as zero; this class holds neither.
		b.append("0x00000000");
		b.append(", data#");
		b.append("0x00000000");
		b.append(", time=");		
		BufferFormatter.appendDateTime(b, time, 4);
		b.append(", next#");
		if(next != null) 
			BufferFormatter.appendHex(b, next.hashCode());
		else 
			b.append("0x00000000");
		String s = b.toString();
		return s;
	}

}
