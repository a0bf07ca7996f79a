/*
 * Fetches one variable-length block from a FileSource in two asynchronous reads, with state
 * tracking which read is pending. State 1 waits for the index entry and state 2 waits for the
 * block. After the second read, onIndex hands the MapLoader a copy of the block, or null if the
 * block is empty.
 */
package unnamed;

public final class BufferLoader implements IndexListener {
    public FileSource source;
    public RouteFile header;
	private int state;
	private MapLoader callback;
	public BitBuffer buffer, result;
	
	public BufferLoader(RouteFile header, FileSource source, 
	MapLoader callback) {
        this.header = header;
		this.buffer = new BitBuffer(8);
		this.callback = callback;
		this.source = source;
		this.state = 0;
		this.result = null;
	}
	
	public final void request(int index) {
		int offset = offsetOf(index);
		startRead(offset);
	}

	public final void startRead(int offset) {
		if (this.state == 400) {
			this.callback.onDataReceived(null);
			return;
		}
		this.state = 1;
		this.source.readAt(this.buffer.data, this.buffer.size(), this, offset);
	}

	public final void onIndex(int index) {
		if (this.state == 1) {
			this.state = 2;
			this.buffer.rewind();
			int start = (int) this.buffer.readUnsignedInt();
			// The entry gives a start and an end offset: 500 and 620 mean 120 bytes read from
			// offset 500, while equal values abort with null.
			int size = (int) this.buffer.readUnsignedInt() - start;
			if (size == 0) {
				System.out.println("Empty buffer, that's bad");
				this.state = 0;
				this.callback.onDataReceived(null);
				return;
			}
			this.result = new BitBuffer(size);
			this.source.readAt(this.result.data, this.result.size(), this, 
			                   start);
		} else if (this.state == 2) {
			this.state = 0;
			// The callback gets its own array, separate from this.result.
			byte[] result = new byte[this.result.data.length];
			System.arraycopy(this.result.data, 0, result, 0, 
			                 this.result.data.length);
			BitBuffer buffer = new BitBuffer(result);
			this.callback.onDataReceived(buffer);
		}
	}

	private int offsetOf(int index) {
        // Four-byte entries follow header.tileCount, so tileCount 100 and index 3 give offset 112.
        return header.tileCount + index * 4;
	}
}
