/*
 * Extends the favorites list so additions, inserts, replacements and clears also reach a
 * LandmarkSync store, when one could be created.
 */
package unnamed;

public final class DelegatingQueue extends FavoritesSource {
	

	private LandmarkSync delegate;

	public DelegatingQueue(int maxSize) {
		super(maxSize);
		try {
			delegate = new LandmarkSaver();
			delegate.initStore(false);
		} catch (NoClassDefFoundError cnfe) {
			cnfe.printStackTrace();
		}
	}

	public final void add(ListItem favorite) {
		super.add(favorite);
		if (delegate != null) delegate.saveLandmark(favorite);
	}

	public final void insert(ListItem favorite, int pos) {
		super.insert(favorite, pos);
		if (delegate != null) delegate.removeMatchingLandmark(favorite);
	}

	public final void replace(ListItem favorite, int pos) {
		super.replace(favorite, pos);
		if (delegate != null) delegate.removeMatchingLandmark(favorite);
	}

	public final synchronized void clearEntries() {
		super.clearEntries();
		if (delegate != null) delegate.setAvailable(entries.isEmpty());
	}

}
