/*
 * Read-only view of session and preference values: names, server list crc, uin, hardware id and a
 * recent GPS position. Each getter reads at call time from the AppContext and Preferences
 * instances captured at construction.
 */
package unnamed;

public final class SessionInfo {
	private AppContext session = AppContext.getInstance();
	private Preferences config = Preferences.getInstance();
	
	public final String getVersion() { return ConfigFlags.getAppKey(); }
	
	/**
	 * Locks the shared state so the position and its timestamp are read together. Returns {lat,
	 * lon} only when the state is not using saved data and was stamped less than 300000 ms ago.
	 * For example, 120000 ms ago gives the position and 300000 ms ago gives null.
	 */
	public final int[] getCachedPosition() {
		SavedState state = session.network;
		
		synchronized (state) {
			long now;
			
			if (!state.usesSavedState()) {
				long delta = (now = System.currentTimeMillis()) - state.timestamp;
				
				if (delta < 300000L) { // 5 minutes
					int[] position;
					(position = new int[2])[0] = state.rawLat;
					position[1] = state.rawLon;
					return position;
				}
			}
			
			return null;
		}
	}
	
	public final String getHost() { return session.language.localeName; }
	
	public final String getServerListCrc() { return session.resources.routeName; }
	
	public final String getUin() { return config.locator; }
	
	public final String getClientLang() { return ConfigFlags.getVersionName(); }
	
	/**
	 * Null when the session has no activation data.
	 */
	public final String getHardwareId() {
		ActivationData info;
		if ((info = session.serviceInfo) != null) return info.deviceId;
		
		return null;
	}
	
	public final boolean hasAuth() { return config.isLocatorEmpty(); }
}
