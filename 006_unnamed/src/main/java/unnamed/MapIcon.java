/*
 * Describes a map icon by rank, sort key and icon key, persists those three fields, and resolves
 * the key to a sprite. Lookup tries the graphics factory, then the image cache, and finally queues
 * a fetch and falls back to a shared default sprite. getIcon keeps retrying past that default
 * until a real sprite loads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MapIcon implements Measurer, Persistable {

	public int rank;
	public String sortKey;
	public String label;
	private String iconKey;
	private Sprite2 cachedIcon;
	public static final Sprite2 defaultIcon = loadDefaultIcon();

	public MapIcon() {
	}

	public MapIcon(int rank, String sortKey, String iconKey) {
		this.rank = rank;
		this.sortKey = sortKey;
		this.iconKey = iconKey;
	}

	public final int score(Object other) {
		// Lexicographic order of sort keys; other must be a MapIcon.
		return sortKey.compareTo(((MapIcon)other).sortKey);
	}

	/**
	 * Reads in the same order writeTo writes; label is not persisted.
	 */
	public final void readFrom(DataInputStream input) throws IOException {
		rank = input.readInt();
		sortKey = input.readUTF();
		iconKey = input.readUTF();
	}

	public final void writeTo(DataOutputStream output) throws IOException {
		output.writeInt(rank);
		output.writeUTF(sortKey);
		output.writeUTF(iconKey);
	}

	public final Sprite2 getIcon() {
		// The default sprite counts as not yet loaded, so each call retries the lookup.
		if (cachedIcon == null || cachedIcon == defaultIcon)
			cachedIcon = loadIcon(iconKey);
		return cachedIcon;
	}

	public static Sprite2 loadIcon(String path) {
		return loadIconOrDefault(path, true);
	}

	private static Sprite2 loadIconOrDefault(String path, boolean fallback) {
		Sprite2 sprite = null;
		if (path == null || path.equals(""))
		{
			if (fallback)
				sprite = defaultIcon;
		}
		else
		{
			// Keys are made to start with B: key x1 becomes Bx1 and, if needed, resource path
			// /TMap/Bx1.png.
			if (!path.startsWith("B"))
				path = new StringBuffer().append("B").append(path).toString();
			sprite = GraphicsFactory.getInstance().createFromPath(path);
			if (sprite == null)
			{
				String resPath = new StringBuffer().append("/TMap/").append(path).append(".png").toString();
				FileCache imageCache;
				if ((imageCache = AppContext.getInstance().imageCache) != null)
				{
					sprite = GraphicsFactory.getInstance().createCopy();
					try
					{
						imageCache.store(resPath, sprite);
					}
					catch (IOException ioexception)
					{
					}
				}
				// For a missing sprite or one without data, a fetch of the resource path is queued
				// only when a cache exists, and the default is returned when fallback is set.
				if (sprite == null || sprite.getData() == null)
				{
					sprite = null;
					if (imageCache != null)
						AppContext.getInstance().outbox.enqueue(new NamedResource(3, 10, resPath));
					if (fallback)
						sprite = defaultIcon;
				}
			}
		}
		return sprite;
	}

	private static Sprite2 shrinkIcon(Sprite2 sprite) {
		// A 40-pixel-wide sprite is cut to its right-hand 20 by 20 square, starting at x 20.
		if (sprite != null && sprite.width == 40)
			sprite = sprite.subSprite(20, 0, 20, 20);
		return sprite;
	}

	public static Sprite2 loadDefaultIcon() {
		Sprite2 sprite;
		sprite = GraphicsFactory.getInstance().createFromPath("btat_default");
		sprite = shrinkIcon(sprite);
		return sprite;
	}
}
