/*
 * Declares access to a primary and a secondary pair of input and output streams, plus a call to
 * close the streams.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamPair
{
	public InputStream getInputStream();
	public OutputStream getOutputStream();
	public InputStream getSecondaryInputStream();
	public OutputStream getSecondaryOutputStream();
    public void closeStreams();
}
