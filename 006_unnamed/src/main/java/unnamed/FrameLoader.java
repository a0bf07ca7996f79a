/*
 * Keeps the route file and file source passed to onResult and hands them to each new MapLoader;
 * loadFrame returns null if that loader throws or ends in state 404.
 */
package unnamed;

public final class FrameLoader implements ResultHandler {
	public boolean ready = false;

	private RouteFile provider;

	private FileSource config;

	public final MapLoader loadFrame(String key, int width) {
		MapLoader client = new MapLoader(key, this, width);
		try {
			client.onResult(provider, config);
		} catch (Exception exc) {
			return null;
		}
		if (client.state == 404) return null;
		return client;
	}

	public final void onResult(RouteFile mapGfx, FileSource filenamePrefix) {
		ready = true;
		provider = mapGfx;
		config = filenamePrefix;
	}
	
	public final boolean isReady() {
		return ready;
	}
}
