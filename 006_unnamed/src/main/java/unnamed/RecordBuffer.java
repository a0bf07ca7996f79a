/*
 * Reusable byte buffer for reading and writing record-store records through data streams. Writes
 * go into the buffer through getOutput and are stored with writeRecord or addRecord. readRecord
 * copies a record into the same array and returns a reader limited to its size, so a read
 * overwrites any pending write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordBuffer {
  private ResettableByteStream byteSource;
  private DataInputStream input;
  private ExposedByteStream bytes;
  private DataOutputStream output;

  public RecordBuffer(int initialSize) {
    this.bytes = new ExposedByteStream(initialSize);
    this.output = new DataOutputStream(this.bytes);
    this.byteSource = new ResettableByteStream(this.getBytes());
    this.input = new DataInputStream(this.byteSource);
  }

  public final DataOutputStream getOutput() {
    // Rewinds the writer so each record starts at byte zero and size counts only that record's
    // bytes.
    this.bytes.reset();
    return this.output;
  }

  public final byte[] getBytes() {
    return this.bytes.getBuffer();
  }

  public final DataInputStream readRecord(RecordStore store, int recordId)
        throws RecordStoreException, IOException {
    this.ensureCapacity(store.getRecordSize(recordId));
    this.byteSource.reset();
    this.input.reset();
    store.getRecord(recordId, this.getBytes(), 0);
    int recordSize = store.getRecordSize(recordId);
    // The limit stops reads at the record's end, since the array may be longer.
    this.byteSource.setLimit(recordSize);
    return this.input;
  }

  public final void writeRecord(RecordStore store, int index)
        throws RecordStoreException {
    store.setRecord(index, this.getBytes(), 0, this.bytes.size());
  }

  public final int addRecord(RecordStore store) throws RecordStoreException {
    int newid;
    return newid = store.addRecord(this.getBytes(), 0, this.bytes.size());
  }

  public final int size() {
    return this.bytes.size();
  }

  private void ensureCapacity(int minCapacity) {
    byte[] buf = this.getBytes();
    if (buf.length < minCapacity) {
      this.bytes.setBuffer(null);
      this.byteSource = null;
      this.input = null;
      // The array grows to a third above what is needed. For example, a 300-byte record with a
      // 256-byte array gets a 400-byte array.
      buf = new byte[minCapacity * 4 / 3];
      this.byteSource = new ResettableByteStream(buf);
      this.input = new DataInputStream(this.byteSource);
      this.bytes.setBuffer(buf);
    } else if (this.getBytes() != this.byteSource.getBuffer()) {
      this.byteSource = new ResettableByteStream(this.getBytes());
      this.input = new DataInputStream(this.byteSource);
    }

  }
}
