package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import wmmg.MIDletBoot;

/**
 * Client for the xml service. It picks a url from groups of hosts, sends requests that retry, and
 * downloads files over HTTP.
 */
public final class ServerClient {
	/**
	 * Primary and alternative server url. Each one seeds one of the default host groups in routes.
	 */
	private static final String[] urls;

	public String url;

	/** Url of the xml service, also used to get the region (eu/na). */
	private String xmlUrl;

	private String currentUrl;
	
	private int idCounter = 0;

	public int lastResult;

	private ByteArrayOutputStream cachedBuffer;

	/**
	 * True while cachedBuffer is lent out by acquireBuffer.
	 */
	public boolean bufferInUse = false;

	public static final String defaultValue;

	public String prefix;

	public String host = "";

	static {
		StringBuffer buffer = new StringBuffer(100);
		String serverUrl = "http://xml-jn-6-semcse-eu.services.example:80";
		String alternativeUrl = "http://xml-jn-6-semcse-eu.services.example:80";
		// The port is parsed from the part after "http://" but not kept
		String hostAndPort;
		int colon;
		if ((colon = (hostAndPort = serverUrl.substring(7)).indexOf(':')) != -1) {
			final int port = Integer.parseInt(hostAndPort.substring(colon + 1));
			final int[] ports = new int[] { port };
		} else {
			final int[] ports = new int[] { 80 };
		}
		urls = new String[] { serverUrl, alternativeUrl };

		// The resource url below is built but not kept
		buffer.setLength(0);
		buffer.append("http://java-res-");
		if (ConfigFlags.isLogEnabled()) buffer.append("na");
		else buffer.append("eu");
		buffer.append(".services.example/");
		buffer.append(ConfigFlags.getAppId());
		if (ConfigFlags.isLogEnabled()) buffer.append("-na/");
		else buffer.append("-eu/");
		// Always null.
		defaultValue = null;
	}

	/**
	 * Returns the local url if one is set, otherwise the current url.
	 * 
	 * @return the url to use
	 */
	public final synchronized String getUrl() {
		return currentUrl != null ? currentUrl : url;
	}

	private static String getGzipEncoding() {
		return "gzip";
	}

	public ServerClient() {
		// Field initializers, including routes, run before this body, so nextUrl can already read
		// the default groups.
		setUrl(nextUrl());
	}

	/**
	 * Fetches the records 0 to 19 and stores them in <code>itemSlots</code>.
	 * 
	 * @param itemSlots
	 *            array of records.
	 * @return the error code of the last request.
	 * @throws InterruptedException
	 */
	public final synchronized int fetchRecords(ItemSlots itemSlots) throws IOException, DataException2, InterruptedException {
		// Both indexes are inclusive, so 20 records are asked for.
		return fetchRange(itemSlots, 0, 19);
	}

	/**
	 * Fetches the records following the already loaded ones and stores them in
	 * <code>itemSlots</code>. At least 20 records are requested, but not past the last stored one.
	 * 
	 * @param itemSlots
	 *            array of records.
	 * @return the error code of the last request, or 0 if nothing is left to fetch.
	 * @throws InterruptedException
	 */
	public final int fetchWindow(final ItemSlots itemSlots, int holeSize) throws IOException, DataException2, InterruptedException {
		if (itemSlots == null || holeSize <= 0) throw new IllegalArgumentException();
		// Nothing is left once every stored record has been loaded.
		if (itemSlots.getItemCount() == itemSlots.getStoredCount()) return 0;
		final int start = itemSlots.getItemCount();
		// Example: 40 loaded, 55 stored, holeSize 5. fetchSize is 20, lastUnloadedIndex 59,
		// lastStoredIndex 54, so records 40 to 54 are fetched.
		int fetchSize = Math.max(20, holeSize);
		int lastUnloadedIndex = start + fetchSize - 1;
		int lastStoredIndex = itemSlots.getStoredCount() - 1;
		int end = Math.min(lastUnloadedIndex, lastStoredIndex);

		return fetchRange(itemSlots, start, end);
	}

	/**
	 * Fetches records between <code>start</code> and <code>end</code> in the item array and stores
	 * them in <code>itemSlots</code>.
	 * 
	 * @param itemSlots
	 *            array of records.
	 * @param start
	 *            index to first item to fetch
	 * @param end
	 *            index to last item to fetch
	 * @return the error code of the last request.
	 * @throws InterruptedException
	 */
	private int fetchRange(final ItemSlots itemSlots, final int start, final int end) throws IOException, DataException2, InterruptedException {
		XmlPostRequest request = null;

		try {
			do {
				// Each retry closes the previous attempt's streams before it opens a new session.
				if (request != null) request.closeStreams();

				request = getSession(true);
				RequestWriter writer = request.openWriter();

				writer.writeAuthHeader(false);

				// Either all participants or only the last used one
				int itemId;
				int lastParticipantId;
				int participantId;
				int itemIndex;
				// A lastRow of -1 sends one request for each participant 0..maxId. Example: maxId
				// 2 sends three requests, each with its own transaction id.
				if ((itemId = itemSlots.lastRow) == -1) {
					participantId = 0;
					lastParticipantId = AppContext.getInstance().account.maxId;
					itemIndex = -1;
				} else {
					participantId = itemId;
					lastParticipantId = itemId;
					itemIndex = itemSlots.lastColumn;
				}
				int participantCount = lastParticipantId - participantId + 1;
				// The selection is sized to participantCount, so setSelection indexes 0..count-1
				// follow the loop order.
				itemSlots.initSelection(participantCount);

				int selectionIndex = 0;
				for (int i = participantId; i <= lastParticipantId; ++i) {

					itemId = nextId();
					itemSlots.setSelection(selectionIndex++, itemId);

					writer.writeCompactSearchRequest(itemSlots, itemId, start, end, i, itemIndex);
				}
				writer.flush();
				ResponseParser satParser;
				// Replies are parsed only if the send worked and the status is 0. Each participant
				// has one hit list and one transaction id, in request order.
				if (request.send() && ((satParser = request.openReader()).checkStatus(false) == 0)) {
					for (int i = 0; i < participantCount; ++i) {
						satParser.parseSearchHits(itemSlots);
						satParser.parseNextTransactionId();
					}
				}
			}
			// Start over while the request asks to be retried
			while (request.handleResponse());

			// Only the error code of the last attempt is returned.
			return request.errorCode;
		} finally {
			// Streams are closed even when an exception leaves the loop.
			if (request != null) request.closeStreams();
		}
	}

	public final int fetch(Route route) throws IOException, DataException2, InterruptedException {
		int disconnectReason = 0;
		XmlPostRequest request = null;
		try {
			do {
				if (request != null) request.closeStreams();
				request = getSession(true);
				request.openWriter().writeRouteRequestMessage(route);
				if (request.send()) {
					ResponseParser satParser = request.openReader();
					satParser.parseRoute(route);
				}
			}
			// Start over while the request asks to be retried
			while (request.handleResponse());
			disconnectReason = request.errorCode;
		}

		finally {
			if (request != null) request.closeStreams();
		}

		// On success the navigator route is fetched too; failing that is reported as an error
		if ((request.errorCode == 0 || request.errorCode == 524288) && !fetchNavigatorRoute(route)) disconnectReason = 131072;
		return disconnectReason;
	}

	/**
	 * Gets the route from the navigator route file.
	 * 
	 * @param route
	 *            the route to be filled by the result
	 * @return true if the route was loaded, false otherwise
	 */
	public final boolean fetchNavigatorRoute(final Route route) throws IOException {
		StringBuffer buf = new StringBuffer();

		// Built on url rather than getUrl, so a url taken from a type-3 group is not used here.
		buf.append(this.url).append("/");
		buf.append("navigatorroute.bin").append("?");
		buf.append("r=");
		FileUtil.urlEncode(route.title, buf);
		buf.append('&');
		buf.append("protoVer=").append(11).append('&');
		buf.append("s=").append(60000).append('&');
		buf.append("lm=").append(1).append('&');

		buf.append("l=");
		FileUtil.urlEncode(AppContext.getInstance().language.code, buf);
		buf.append('&');
		buf.append("rv=2");

		HttpConnection connection = null;
		InputStream inputStream = null;
		try {
			connection = openAndPrepare(buf);

			int resultCode;
			// A 404 is raised as ConnectionNotFoundException. Any other status except 200 is
			// raised as IOException.
			if ((resultCode = connection.getResponseCode()) == HttpConnection.HTTP_NOT_FOUND) throw new ConnectionNotFoundException();
			if (resultCode != HttpConnection.HTTP_OK) throw new IOException("Error: HTTP response " + resultCode);

			inputStream = openInputStream(connection);

			return route.load(inputStream);

		} finally {
			// Errors while closing are swallowed, so they never hide the load result or an earlier
			// exception.
			try {
				if (inputStream != null) inputStream.close();
				if (connection != null) connection.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Sends a local map request.
	 * 
	 * @param positionX
	 *            horisontal coordinate of the searched position
	 * @param positionY
	 *            vertical coordinate of the searched position
	 * @param type
	 *            the query type
	 * @param query
	 *            the query search word
	 * @param copyright
	 *            the copyright string
	 * @return the error code of the last request.
	 * @throws InterruptedException
	 */
	public final int fetchQuery(final int positionX, final int positionY, final String type, final String query, final String copyright) throws IOException, DataException2, InterruptedException {
		XmlPostRequest request = null;
		try {
			do {
				if (request != null) request.closeStreams();

				request = getSession(true);
				request.openWriter().writeLocalMapRequest(positionX, positionY, type, query, copyright);
				// Only the status of the reply is read.
				if (request.send()) request.openReader().parseStatus();
			}
			// Start over while the request asks to be retried
			while (request.handleResponse());

			return request.errorCode;
		} finally {
			if (request != null) request.closeStreams();
		}
	}

	/**
	 * Fetches the favorites from the server.
	 * 
	 * @param queue
	 *            the queue to be filled by the result
	 * @return the error code of the last request.
	 * @throws InterruptedException
	 */
	public final int fetchAndStore(final FavoritesSource queue) throws IOException, DataException2, InterruptedException {
		XmlPostRequest request = null;
		try {
			while (true) {
				if (request != null) request.closeStreams();
				request = getSession(true);

				// If the writer returns nonzero, nothing is sent and the current errorCode is
				// returned.
				if (request.openWriter().writeFavoritesRequestMessage(queue) == 0) {
					String title;
					if (request.send() && (title = request.openReader().readFavorites(queue)) != null) AppContext.getInstance().setCustomTitle(title);
					// Start over while the request asks to be retried
					if (request.handleResponse()) continue;
				}
				return request.errorCode;
			}
		} finally {
			if (request != null) {
				// The buffer size is passed on before the streams close, also when an exception is
				// thrown.
				queue.setLastStatus(request.bufferSize);
				request.closeStreams();
			}
		}
	}

	/**
	 * Sends a server request to see if the UIN has been registered.
	 * 
	 * @return the error code of the last request, or a combined code if the UIN was registered.
	 * @throws RecordStoreException
	 * @throws InterruptedException
	 */
	public final int fetchWithFallback() throws IOException, DataException2, RecordStoreException, InterruptedException {
		XmlPostRequest request = null;
		boolean reg = false;
		boolean wasReg = false;

		try {
			do {
				if (request != null) request.closeStreams();

				// Passing false skips the activation check, so this works while the locator is
				// still empty.
				request = getSession(false);
				if (request.send()) {
					wasReg = request.openReader().isUinRegistered();
					// Once any attempt reports the UIN as registered, reg stays true even if a
					// later retry does not.
					if (!reg && wasReg) reg = true;
				}
				// Start over while the request asks to be retried and no stop was requested
			} while (request.handleResponse() && !stopRequested);

			// combine(589824, 1) is 0x90001 (589825), shown as " (9:1)".
			if (reg) return combine(589824, 1);
			return request.errorCode;
		} finally {
			if (request != null) request.closeStreams();
		}
	}

	/**
	 * Sends a registration request for the given UIN.
	 * 
	 * @param uuid
	 *            the user ID
	 * @param hasUuid
	 *            flag sent with the request
	 * @return the error code of the last request, or a combined code if the UIN was registered.
	 * @throws RecordStoreException
	 * @throws InterruptedException
	 */
	public final int fetchWithRetry(String uuid, boolean hasUuid) throws IOException, DataException2, RecordStoreException, InterruptedException {
		XmlPostRequest request = null;
		boolean reg = false;
		boolean wasReg = false;

		try {
			do {
				if (request != null) request.closeStreams();

				// Passing false skips the activation check, so registration works while the
				// locator is empty.
				request = getSession(false);
				request.openWriter().writeRegistrationRequest(uuid, hasUuid, null, null, null, false);
				if (request.send()) {
					wasReg = request.openReader().isUinRegistered();
					if (!reg && wasReg) reg = true;
				}
				// Start over while the request asks to be retried and no stop was requested
			} while (request.handleResponse() && !stopRequested);

			if (reg) return combine(589824, 1);
			return request.errorCode;
		} finally {
			if (request != null) request.closeStreams();
		}
	}

	/**
	 * Fetches the poi-info and stores it in the record.
	 * 
	 * @param record
	 *            record to be filled by poi info.
	 * @return the error code of the last request.
	 * @throws InterruptedException
	 */
	public final int fetchAndApply(final ResourceRecord record) throws IOException, DataException2, InterruptedException {
		XmlPostRequest request = null;
		try {
			do {
				if (request != null) request.closeStreams();

				request = getSession(true);
				request.openWriter().writePoiInfoRequest(record);
				if (request.send()) request.openReader().parseInfoFields(record);
			}
			// Start over while the request asks to be retried
			while (request.handleResponse());

			// Download the resource of the selected entry, if any
			if (request.errorCode == 0 || request.errorCode == 524288) {
				// -1 means no entry is selected. Otherwise column 1 of that row is used as the
				// full url. A failed download never changes the returned code.
				int selectedCategory = record.selectedIndex;
				if (selectedCategory != -1) {
					try {
						readResponse(openConcatenated("", record.table[selectedCategory][1]));
					} catch (IOException exc) {
					}
				}
			}
			return request.errorCode;
		}

		finally {
			if (request != null) request.closeStreams();
		}
	}

	/**
	 * Download a resource as a byte array.
	 * 
	 * @param path
	 *            the path to download from
	 * @return the requested file as a byte array or null if something goes wrong, typically if the
	 *         server is not answering.
	 */
	public final byte[] downloadBytes(StringBuffer path) {
		HttpConnection connection = null;
		InputStream is = null;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[1024];

		try {
			connection = openConnection(path);
			setHeaders(connection);

			is = connection.openInputStream();

			// The status is checked after the input stream is opened. The finally block closes
			// both on every return.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) return null;

			int len = (int) connection.getLength();
			int count;
			int read = 0;
			// An unknown length (-1) reads until the end of the stream.
			if (len == -1) {
				while ((count = is.read(b)) != -1)
					buf.write(b, 0, count);
				return buf.toByteArray();
			}
			// With a known length, available() is polled. Data must arrive within 21 empty polls
			// about 500 ms apart (roughly 10 s), or null is returned.
			while (true) {
				count = is.available();
				if (count == 0) {
					read++;
					if (buf.size() == len) return buf.toByteArray();
					if (read > 20) return null;

					try {
						Thread.sleep(500);
					} catch (InterruptedException isx) {
					}
				} else {
					if (count > b.length) count = b.length;
					read = 0;
					buf.write(b, 0, is.read(b, 0, count));
				}
			}
		} catch (Throwable x) {
			buf = null;

			try {
				Thread.sleep(1000);
			} catch (InterruptedException isx) {
			}

		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException ioe) {
			}

			try {
				if (connection != null) connection.close();
			} catch (IOException ioe) {
			}
		}

		if (buf == null) return null;

		else return buf.toByteArray();
	}

	private HttpConnection openConnection(StringBuffer path) throws IOException {
		return openHttp(path.toString());
	}

	public static HttpConnection openHttp(String url) throws IOException {
		return (HttpConnection) Connector.open(url);
	}

	/**
	 * Downloads an image and decodes it.
	 * 
	 * @param location
	 *            item to add the Image to
	 */
	public final int loadImage(final LocationItem location) throws IOException {
		byte[] data = readResponse(openConcatenated("", location.getImagePath()));
		if (data != null) {
			Image image = Image.createImage(data, 0, data.length);
			location.setImage(image);
		}
		return 0;
	}

	/**
	 * Lends the single cached buffer. If it is already lent, a fresh buffer is made that this call
	 * does not cache.
	 */
	private synchronized ByteArrayOutputStream acquireBuffer(int capacity) {
		if (cachedBuffer == null) {
			bufferInUse = true;
			cachedBuffer = new ByteArrayOutputStream(capacity);
		} else {
			if (bufferInUse) return new ByteArrayOutputStream(capacity);
			else {
				bufferInUse = true;
				cachedBuffer.reset();
			}
		}

		return cachedBuffer;
	}

	/**
	 * When both buffers came back, the one holding more bytes is kept as the cache.
	 */
	private synchronized void releaseBuffer(ByteArrayOutputStream buffer) {
		if (bufferInUse) {
			cachedBuffer = buffer;
			bufferInUse = false;
		} else {
			if (cachedBuffer.size() < buffer.size()) {
				try {
					cachedBuffer.close();
				} catch (IOException e) {
				}

				cachedBuffer = buffer;
			}
		}
	}

	private byte[] readResponse(HttpConnection connection) throws IOException {
		DataInputStream data = null;
		try {
			int response = connection.getResponseCode();
			if (response == HttpConnection.HTTP_NOT_FOUND) throw new ConnectionNotFoundException();
			if (response != HttpConnection.HTTP_OK) throw new IOException("Error: HTTP response " + response);
			int length = (int) connection.getLength();
			// If the content is compressed, the given length is the compressed one, so read to the end
			// of the stream with a buffer of twice that size
			int initialSize = 2048;
			// For gzip, the length is the compressed size. Example: 1000 gives an initial buffer
			// of 2000, and length becomes -1 so the stream is read to the end.
			if (getGzipEncoding().equals(connection.getEncoding()) && length != -1) {
				initialSize = length << 1;
				length = -1;
			}
			data = openDataStream(connection);
			byte[] buf;
			if (length != -1) {
				buf = new byte[length];
				data.readFully(buf);
			} else {
				ByteArrayOutputStream rawOut = acquireBuffer(initialSize);
				int ch;
				while ((ch = data.read()) != -1)
					rawOut.write(ch);
				buf = rawOut.toByteArray();
				releaseBuffer(rawOut);
			}
			return buf;
		} catch (IllegalArgumentException iae) {
			return null;
		} finally {
			if (data != null) data.close();
			// The connection is always closed here, so callers must not use it afterwards.
			connection.close();
		}
	}

	/**
	 * Prefix and path are joined with no separator.
	 */
	private HttpConnection openConcatenated(String prefix, String path) throws IOException {
		StringBuffer fullPath = new StringBuffer(prefix.length() + path.length());
		fullPath.append(prefix);
		fullPath.append(path);
		return openAndPrepare(fullPath);
	}

	private HttpConnection openAndPrepare(StringBuffer path) throws IOException {
		HttpConnection connection = openConnection(path);
		setHeaders(connection);
		return connection;
	}

	/*
	 * Check and returns a input stream based on the type of encoding that is used.
	 */
	private DataInputStream openDataStream(HttpConnection connection) throws IOException {
		if (getGzipEncoding().equals(connection.getEncoding())) {
			MIDletBoot mb = AppContext.getInstance().bootstrap;
			return new DataInputStream(mb.decodeStream(connection.openInputStream()));
		} else return connection.openDataInputStream();
	}

	/*
	 * Check and returns a input stream based on the type of encoding that is used.
	 */
	public final InputStream openInputStream(HttpConnection connection) throws IOException {
		if (getGzipEncoding().equals(connection.getEncoding())) {
			MIDletBoot mb = AppContext.getInstance().bootstrap;
			return mb.decodeStream(connection.openInputStream());
		} else return connection.openInputStream();
	}

	public final XmlPostRequest getSession(boolean requireAuth) throws IOException, InterruptedException {
		// A null url means every host has been tried.
		if (url == null) throw new ConnectionNotFoundException("There is no other url to try");
		// Requests that need authentication wait until a locator exists.
		if (requireAuth && Preferences.getInstance().isLocatorEmpty()) throw new InterruptedException("Wait until activated and try again");
		XmlPostRequest request = null;
		try {
			return request = XmlPostRequest.create(this);
		} catch (IOException e) {
			if (request != null) request.closeStreams();
			throw e;
		}
	}

	public final void setHeaders(HttpConnection connection) throws IOException {
		setUserAgent(connection);
		setSubscriptionHeader(connection);
	}

	private static void setUserAgent(HttpConnection connection) throws IOException {
		StringBuffer buf = new StringBuffer(50);
		buf.append("jn-8-semcseIX");
		buf.append("/");
		buf.append("8.5.4 (Sony-Ericsson").append('/').append("JP8_240x320_JSR179_NOBTAPI");
		// The uin is added only when Preferences exists.
		if (Preferences.getInstance() != null) buf.append("; uin=").append(Preferences.getInstance().locator);
		buf.append(')');

		connection.setRequestProperty("User-Agent", buf.toString());
	}

	private static void setSubscriptionHeader(HttpConnection connection) throws IOException {
		// The subscription header is sent only on beta builds and only when a token is present.
		if (ConfigFlags.isBetaBuild()) {
			ActivationData actInfo = AppContext.getInstance().serviceInfo;
			if (actInfo != null && actInfo.token != null) connection.setRequestProperty("x-wayf-subno", actInfo.token);
		}
	}

	/**
	 * Generates a new id to identify the server transaction.
	 * 
	 * @return the next transaction id.
	 */
	public final synchronized int nextId() {
		// Ids start at 1. Synchronization keeps concurrent requests from sharing an id.
		return ++idCounter;
	}

	/**
	 * Returns an error code combined from the request type and the error. The request type is
	 * expected in the upper 16 bits, the low 16 bits of the error are kept.
	 * 
	 * @param requestType
	 *            the request type number
	 * @param error
	 *            the error code
	 * @return a combined error code
	 */
	public static int combine(final int requestType, final int error) {
		// Example: combine(0x90000, -1) is 0x9FFFF. Only the low 16 bits of the error survive.
		return requestType | (error & 0x0000FFFF);
	}

	/**
	 * Returns the string containing the request type and the error number.
	 * 
	 * @param errorCode
	 *            the full error code (combined request type and error number)
	 * @return the readable error code
	 */
	public static String formatErrorCode(final int errorCode) {
		// The high part is printed in hex and the low 16 bits as a signed short, so 0x9FFFF gives
		// " (9:-1)".
		StringBuffer result = new StringBuffer(20);
		result.append(" (");
		result.append(Integer.toHexString(errorCode >> 16));
		result.append(":");
		result.append((short) (errorCode & 0x0000FFFF));
		result.append(")");
		return result.toString();
	}

	/**
	 * Switch to next url after a failed request.
	 * 
	 * @param checkedUrl
	 *            only if this url is the current url a new one is chosen.
	 * @param responseCode
	 *            decides whether the next host group or the next url of the same group is used
	 * @return false if there is no more url to try.
	 */
	public final synchronized boolean updateUrl(final String checkedUrl, final int responseCode) {
		// Compares references: only a caller holding the current url instance moves on, so a
		// request that started before a switch does not skip a host.
		if (url == checkedUrl) {
			final String nextUrl;
			// Statuses 403, 404, 410, 500 and 503 try the next host of the same group. Any other
			// status moves to the next group.
			if (isRetryableStatus(responseCode)) nextUrl = selectHost();
			else nextUrl = nextUrl();
			setUrl(nextUrl);
			if (nextUrl == null) return false;
		}
		return true;
	}

	/**
	 * The host related to the checked url worked, notify that it should be used first next time.
	 * 
	 * @param checkedUrl
	 *            if this url is the current url save it as preferred.
	 */
	public final synchronized void onSuccess(final String checkedUrl) {
		if (url == checkedUrl) {
			markCurrentHost();
		}
	}

	public final synchronized void setUrl(final String aUrl) {
		if (aUrl != null) {
			// Retry loops stop once the current group is offline.
			stopRequested = routes[currentIndex].isOffline();
			url = aUrl;
			xmlUrl = url + "/xmlfile";

			AppContext app = AppContext.getInstance();
			if (app != null) app.renderer.setCurrentUrl(getUrl());
		} else {
			// A null url leaves url unchanged and only clears xmlUrl, so getRegion then returns
			// "".
			xmlUrl = null;
		}
	}

	private static boolean isRetryableStatus(int responseCode) {
		switch (responseCode) {
			case 403:
			case 404:
			case 410:
			case 500:
			case 503:
				return false;

			default:
				break;
		}
		return true;
	}

	public final synchronized void setHostAndPath(final String newHost, final String newPrefix) {
		// Only a new host counts. A new prefix with the same host is not stored. newHost must not
		// be null.
		if (!newHost.equals(host)) {
			this.prefix = newPrefix;
			this.host = newHost;
			dirty = true;
		}
	}

	/**
	 * Sets new addresses to try and update current url.
	 * 
	 * @param routeName
	 *            the name of the new route info
	 * @param newRoutes
	 *            array of addresses to use for queries
	 */
	public final synchronized void setRoutes(final String routeName, final HostGroup[] newRoutes) {
		// Nothing to do if the route info is unchanged
		if (routeName.equals(this.routeName)) return;

		// The names differ
		this.routes = newRoutes;
		// routes and routeName must be set before refreshCurrentUrl, which reads routes.
		this.routeName = routeName;
		refreshCurrentUrl();
		// The newly set routes should be tried first next time.
		preferredIndex = 0;
		dirty = true;
		// Runs after preferredIndex is reset, so the selection restarts from group 0.
		resetRetry();
	}

	/** Groups of hosts to try */
	private HostGroup[] routes = { new HostGroup(0, 2, new String[] { urls[0] }), new HostGroup(0, 2, new String[] { urls[1] }) };

	/**
	 * the index of the preffered (last succesfully used) route type.
	 */
	private int preferredIndex = 0;

	/**
	 * Holds the name of the route info. This can be compared to the others to see if it has change
	 * before doing the work of sorting and re-acting on the info.
	 */
	public String routeName = "";

	private transient int currentIndex;

	private transient Enumeration hostEnumeration;

	/** Set when the current host group is offline. */
	public boolean stopRequested = false;

	/** <code>true</code> if host or route data has been updated since the last save */
	public boolean dirty = false;

	/**
	 * Takes the next host of the current group. When the group has no hosts left, it moves to
	 * another group.
	 */
	private String nextUrl() {
		String result = null;
		if (hostEnumeration != null && hostEnumeration.hasMoreElements()) result = (String) hostEnumeration.nextElement();
		if (result == null) result = selectHost();
		return result;
	}

	/**
	 * Selects next host to try
	 */
	private String selectHost() {
		// The first call starts at the preferred group. Later calls go to 0 first and skip the
		// preferred one. Example: preferred 1 with 3 groups gives 1, 0, 2, then null.
		if (hostEnumeration == null) currentIndex = preferredIndex;
		else {
			currentIndex = (preferredIndex == currentIndex ? 0 : currentIndex + 1);
			if (currentIndex == preferredIndex) currentIndex++;
		}

		if (currentIndex < routes.length) {
			HostGroup type = routes[currentIndex];
			if (type.isAvailable() || type.isOffline()) {
				hostEnumeration = type.getHosts();
				if (Preferences.getInstance() != null) Preferences.getInstance().setOfflineMode(type.isOffline());
				return nextUrl();
			} else {
				// A group that is neither available nor offline is skipped. Its enumeration is
				// still set, so the recursive call advances instead of restarting.
				hostEnumeration = type.getHosts();
				return selectHost();
			}
		}
		// Ok the set was exausted so reset to use the first one again
		resetRetry();
		return null;
	}

	/** makes the current url the preferred */
	private void markCurrentHost() {
		// Only an available group becomes preferred. Moving it marks the data dirty so it is
		// saved.
		if (preferredIndex != currentIndex && routes[currentIndex].isAvailable()) {
			preferredIndex = currentIndex;
			dirty = true;
		}
	}

	public final void resetRetry() {
		hostEnumeration = null;
		setUrl(nextUrl());
	}

	/**
	 * Takes the current url from the host group of type 3, if there is one.
	 */
	private synchronized void refreshCurrentUrl() {
		// Null when no group has type 3, and getUrl then falls back to url.
		currentUrl = findUrlByType(3);
		AppContext app = AppContext.getInstance();
		if (app != null) app.renderer.setCurrentUrl(getUrl());
	}

	private String findUrlByType(int type) {
		for (int i = 0; i < routes.length; i++) {
			if (type == routes[i].type) {
				// Takes the first host of the first matching group.
				return (String) routes[i].getHosts().nextElement();
			}
		}
		return null;
	}

	/**
	 * Returns the region of the xml url, "na" or "eu".
	 * 
	 * @return the region, or an empty string if there is no xml url
	 */
	public final synchronized String getRegion() {
		String temp;
		if ((temp = this.xmlUrl) != null) {
			String domain = (temp.indexOf('.') == -1) ? temp : temp.substring(0, temp.indexOf('.'));
			return domain.indexOf("-na") != -1 ? "na" : "eu";
		}
		return "";
	}

	/**
	 * Reads the layout written by save, in the same order. An empty route name keeps the current
	 * routes, and an empty host keeps host and prefix.
	 */
	public final synchronized void load(DataInputStream in) throws IOException {
		preferredIndex = in.readInt();
		String name = in.readUTF();
		if (name.length() != 0) {
			HostGroup[] hosts = new HostGroup[in.readInt()];
			for (int i = 0; i < hosts.length; i++) {
				HostGroup type = new HostGroup();
				type.readFrom(in);
				hosts[i] = type;
			}
			routes = hosts;
			routeName = name;
			refreshCurrentUrl();
		}

		String value1 = in.readUTF();
		if (value1.length() != 0) {
			prefix = in.readUTF();
			host = value1;
		}
		this.dirty = false;
		// Restarts host selection so the loaded preferredIndex takes effect.
		resetRetry();
	}

	/**
	 * Layout: preferredIndex, routeName, then the group count and groups if the name is not empty,
	 * then host, then prefix if host is not empty.
	 */
	public final synchronized void save(DataOutputStream out) throws IOException {
		out.writeInt(preferredIndex);
		out.writeUTF(routeName);
		if (routeName.length() != 0) {
			out.writeInt(routes.length);
			for (int i = 0; i < routes.length; i++) {
				HostGroup type = routes[i];
				type.writeTo(out);
			}
		}
		out.writeUTF(host);
		if (host.length() != 0) out.writeUTF(prefix);
		this.dirty = false;
	}

	/** The crc of the server's authentication blob (server_auth_bob), sent with each request. */
	public String serverAuthBobCrc = "";

	/** The server's authentication blob, sent back when the client activates again. */
	public String serverAuthBob;

	public final synchronized void storeServerAuth(final String crc, final String bob) {
		serverAuthBobCrc = crc;
		serverAuthBob = bob;
	}
}
