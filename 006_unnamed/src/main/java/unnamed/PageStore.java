/*
 * Keeps paged data in record stores: each page has a CPage store for data and a CIndex store for
 * its index, plus one CInfo store for the current page and write offset. Writes build up in one
 * in-memory output buffer, which finishWrite saves as record 1 of the current page. Reads of the
 * current page are served from that buffer, and other pages from their store. Every read shares
 * one input buffer and stream, so a stream returned earlier must be consumed before the next open
 * call, and openStore must succeed before any other call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PageStore extends RecordCache {

	private RecordStore pageStores[];
	private RecordStore indexStores[];
	private RecordStore infoStore;
	
	private ResettableByteStream inputBuffer;
	private DataInputStream inputStream;

	private ExposedByteStream outputBuffer;
	private DataOutputStream outputStream;
	private ExposedByteStream indexBuffer;
	private DataOutputStream indexStream;
	public int currentPage2 = -1;

	public PageStore() {
		// The output and input buffers are sized by pageSize, and the index buffer is fixed at
		// 32000 bytes.
		super(10, 64000);
		outputBuffer = new ExposedByteStream(pageSize);
		outputStream = new DataOutputStream(outputBuffer);
		indexBuffer = new ExposedByteStream(32000);
		indexStream = new DataOutputStream(indexBuffer);
		inputBuffer = new ResettableByteStream(new byte[pageSize]);
		inputStream = new DataInputStream(inputBuffer);
	}

	public final boolean openStore() {
		pageStores = new RecordStore[pageCount];
		indexStores = new RecordStore[pageCount];
		try {
			for (int i = 0; i < pageCount; i++) {
				pageStores[i] = RecordStore.openRecordStore(new StringBuffer().append("CPage").append(i).toString(), true);
				indexStores[i] = RecordStore.openRecordStore(new StringBuffer().append("CIndex").append(i).toString(), true);
			}
			infoStore = RecordStore.openRecordStore("CInfo", true);
		} catch (RecordStoreException e) {
			// Stores opened before the failure stay open, and currentPage is left unchanged.
			return false;
		}
		currentPage = 0;
		return true;
	}

	public final DataOutputStream openOutput(int pageIndex) {
		try {
			RecordStore store;
			// Loads the saved page into the output buffer so new writes append after its bytes;
			// returns null for an empty store or any error, including a record larger than the
			// buffer.
			if ((store = pageStores[pageIndex]).getNumRecords() < 1)
				return null;
			outputBuffer.reset();
			store.getRecord(1, outputBuffer.getBuffer(), 0);
			int recordSize = store.getRecordSize(1);
			outputBuffer.setCount(recordSize);
			return outputStream;
		} catch (Exception exception) {
			return null;
		}
	}

	public final DataOutputStream createOutput() {
		return outputStream;
	}

	public final DataInputStream openReadPage(int pageIndex) throws IOException {
		if (pageIndex == currentPage) {
			inputBuffer.reset();

			// The copy is skipped only when this page was copied last time and the sizes still
			// match, reusing the bytes already in the input buffer.
			if (pageIndex != currentPage2 || (pageIndex == currentPage2 && outputBuffer.size() != inputBuffer.available())) {
				currentPage2 = pageIndex;
				inputBuffer.reset();
				System.arraycopy(outputBuffer.getBuffer(), 0, inputBuffer.getBuffer(), 0, outputBuffer.size());
				inputBuffer.setLimit(outputBuffer.size());
			}
			return inputStream;
		} else {
			return readRecord(pageStores[pageIndex], 1);
		}
	}

	public final DataInputStream openPage(int pageIndex) throws IOException {
		return readRecord(indexStores[pageIndex], 1);
	}

	public final DataInputStream openHeader() throws IOException {
		return readRecord(infoStore, 1);
	}

	public final boolean finishWrite() {
		RecordStore store = pageStores[currentPage];
		try {
			// Each store holds a single record: record 1 is added on the first save and
			// overwritten afterwards.
			if (store.getNextRecordID() == 1)
				store.addRecord(outputBuffer.getBuffer(), 0, outputBuffer.size());
			else
				store.setRecord(1, outputBuffer.getBuffer(), 0, outputBuffer.size());
			// Reset on success and failure alike, so a failed save loses the buffered bytes.
			outputBuffer.reset();
			return true;
		} catch (Exception exception) {
			outputBuffer.reset();
			return false;
		}
	}

	public final boolean switchPage() throws IOException {
		try {
			indexBuffer.reset();
			// Five bytes: the page number's low byte, then the write offset as an int.
			indexStream.writeByte(currentPage);
			indexStream.writeInt(writeOffset);
			// Store errors are swallowed, so the result is true even when nothing was saved.
			if (infoStore.getNextRecordID() == 1)
				infoStore.addRecord(indexBuffer.getBuffer(), 0, indexBuffer.size());
			else
				infoStore.setRecord(1, indexBuffer.getBuffer(), 0, indexBuffer.size());
			indexBuffer.reset();
		} catch (RecordStoreException recordstoreexception) {
			indexBuffer.reset();
		}
		return true;
	}

	public final boolean clearPage(int pageIndex) throws IOException {
		try {
			indexBuffer.reset();
			writePage(indexStream, pageIndex);
			if (indexStores[pageIndex].getNextRecordID() == 1)
				indexStores[pageIndex].addRecord(indexBuffer.getBuffer(), 0, indexBuffer.size());
			else
				indexStores[pageIndex].setRecord(1, indexBuffer.getBuffer(), 0, indexBuffer.size());
			indexBuffer.reset();
		} catch (RecordStoreException recordstoreexception) {
			indexBuffer.reset();
		}
		return true;
	}

	private DataInputStream readRecord(RecordStore store, int record) throws IOException {
		try {
			// A store with fewer records than requested yields null; a store exception is
			// swallowed and the stream is still returned.
			if (store.getNumRecords() < record)
				return null;
			inputBuffer.reset();
			inputStream.reset();
			store.getRecord(record, inputBuffer.getBuffer(), 0);
			int recordSize = store.getRecordSize(record);
			inputBuffer.setLimit(recordSize);
		} catch (RecordStoreException recordstoreexception) { }
		return inputStream;
	}

	public final boolean closeStore() {
		for (int i = 0; i < pageStores.length; i++)
			try {
				if (pageStores[i] != null)
					pageStores[i].closeRecordStore();
				if (indexStores[i] != null)
					indexStores[i].closeRecordStore();
			} catch (RecordStoreException e) { }
		return true;
	}

}
