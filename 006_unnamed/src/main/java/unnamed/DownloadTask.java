/*
 * Handles an HTTP response on a worker: handleResponse stores the connection and stream and hands
 * the task to the listener, and run then reads the body, follows a redirect or reports failure
 * through the subclass hooks. The connection and stream are task state that run closes and clears
 * in its finally block, so a redirected task can be dispatched again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public abstract class DownloadTask extends ResourceRequest implements Runnable {
	
	private final ResourceLoader2 listener;
	private HttpConnection connection;
	private InputStream stream;

	public DownloadTask(ResourceLoader2 listener, String url) {
		this(listener, url, false);
	}

	public DownloadTask(ResourceLoader2 listener, String url, boolean flag) {
		super(url, flag);
		this.listener = listener;
	}

	public final void handleResponse(HttpConnection connection, InputStream stream) {
		this.connection = connection;
		this.stream = stream;
		listener.runOnWorker(this);
	}

	public final void handleError(Exception e) {
		onFailure(listener);
	}

	public final void run() {
		boolean redirected = false;
		DataInputStream dataStream = null;
		try {
			int responseCode;
			if (connection != null)
			{
				if ((responseCode = connection.getResponseCode()) == 200)
				{
					// A 200 replaces any stream handed in with the connection's own data stream.
					stream = connection.openDataInputStream();
				}
				else if (responseCode >= 300 && responseCode < 400)
				{
					String redirectUrl = connection.getHeaderField("location");
					if (redirectUrl != null)
					{
						// HTTPS targets go to the listener's navigate instead of being fetched
						// here; other redirects rewrite url and are re-dispatched from the finally
						// block after cleanup.
						if (redirectUrl.toLowerCase().startsWith("https"))
						{
							listener.navigate(redirectUrl);
							return;
						}
						url = redirectUrl;
						redirected = true;
						return;
					}
				}
			}
			// Other status codes, and redirects without a location header, fall through: a stream
			// given to handleResponse still goes to onData, otherwise onConnected gets the bare
			// connection.
			if (stream != null)
			{
				if (stream instanceof DataInputStream)
					dataStream = (DataInputStream)stream;
				else
					dataStream = new DataInputStream(stream);
				onData(listener, connection, dataStream);
			}
			else
			{
				onConnected(listener, connection);
			}
		} catch (Exception e) {
			// Any exception, including one thrown from onData or onConnected, ends in onFailure.
			onFailure(listener);
		} finally {
			if (dataStream != null)
			{
				try
				{
					dataStream.close();
				} catch (IOException ioexception) {
				}
			}
			if (stream != null)
			{
				try {
					stream.close();
				} catch (IOException ex) {
				}
				stream = null;
			}
			if (connection != null)
			{
				try
				{
					connection.close();
				} catch (IOException ioexception2) {
				}
				connection = null;
			}
			// Re-dispatching only after the connection is closed and cleared lets the next run
			// start fresh from the new url.
			if (redirected)
				listener.dispatchMessage(this);
		}
	}

	public abstract void onData(ResourceLoader2 listener, HttpConnection connection, DataInputStream dataStream) throws IOException;
	public abstract void onFailure(ResourceLoader2 listener);
	public abstract void onConnected(ResourceLoader2 listener, HttpConnection connection) throws IOException;

}
