/*
 * Record storage behind opaque handles: open by name, query the size, read into a buffer, write
 * and close.
 */
package unnamed;

import java.io.IOException;

public interface RecordStore2 {
	 Object open(String name) throws IOException;

	 void close2(Object record);

	 int sizeOf(Object record) throws IOException;
	
	 int readInto(Object record, byte[] buffer) throws IOException;
	 
	 void writeBytes(Object record, byte[] bytes, int size) throws IOException;
}
