/*
 * Base for remote queries that fetch through the app's shared ServerClient and turn its
 * DataException2 failures into IOException.
 */
package unnamed;

import java.io.IOException;

public abstract class NetworkRequest extends RemoteQuery {

	private ServerClient connector;

	public NetworkRequest(String name, int priority, boolean i, GeoPoint point,
			EntryFormatter formatter) {
		super(name, priority, true, i, 1, point, formatter);

		connector = AppContext.getInstance().resources;
	}

	/**
	 * Returns fetchQuery's int result unchanged; on failure the new IOException keeps only the
	 * original message.
	 */
	public final int request(int type, int limit, String userPwd, String accountID,
			String serviceID) throws IOException, InterruptedException {
		try {
			return connector.fetchQuery(type, limit, userPwd, accountID,
					serviceID);
		} catch (DataException2 e) {
			throw new IOException(e.getMessage());
		}

	}

}
