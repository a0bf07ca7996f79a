/*
 * Receives data to store: named byte arrays, bit-buffer records keyed by a route, and lists of
 * names.
 */
package unnamed;

public interface DataSink {

	void saveBytes(String fileName, byte[] result, boolean object);

	void saveRecord(RouteString path, BitBuffer buffer, boolean multiRecord);

	void saveNames(String[] names);

}
