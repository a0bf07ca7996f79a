package unnamed;

import java.util.Vector;

/**
 * The table of the program's resources. Each one is registered once and then
 * referred to by its id; strings hold one value per language.
 */
public final class ResourceTable {

	/** the id that refers to no resource; its slot holds a NullSupplier. */
	public static final int NONE = 0;

	private static final Vector resources = new Vector();

	private static int language;

	static {
		resources.addElement(new NullSupplier());
	}

	/** the font used where no other font is given. */
	public static final int defaultFontId =
		registerImage("/com/pelbelor/me/apps/pf2/res/fntMediumCh.bmf");

	private static int register(Resource r) {
		resources.addElement(r);
		return resources.size() - 1;
	}

	/**
	 * @param values one string per language, in the order of the languages
	 */
	public static int registerStrings(String[] values) {
		return register(new StringArrayHolder(values));
	}

	/** Registers a string that is the same in every language. */
	public static int registerText(String value) {
		return register(new StringArrayHolder(value));
	}

	/** Registers each string on its own; returns their ids. */
	public static int[] registerTexts(String[] values) {
		int[] ids = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			ids[i] = registerText(values[i]);
		}
		return ids;
	}

	/** Registers a BMF font resource. */
	public static int registerImage(String path) {
		return register(new ResourceLoader(path));
	}

	/** Registers a PNG image resource, faded (premultiplied) if asked. */
	public static int registerFont(String path, boolean fade) {
		return register(new ImageSource(path, fade));
	}

	/** Registers a PNG image resource, faded and marked as solid if asked. */
	public static int registerFontEx(String path, boolean fade, boolean solid) {
		return register(new ImageSource(path, fade, solid));
	}

	public static int registerBitmap(Bitmap bitmap) {
		return register(new ImageSource(bitmap));
	}

	private static Object get(int id) {
		return ((Resource) resources.elementAt(id)).get();
	}

	/**
	 * @return the string in the current language; strings that have only one
	 * value give it in every language
	 */
	public static String getString(int id) {
		String[] values = (String[]) get(id);
		return values[language < values.length ? language : 0];
	}

	/** @return the values of all languages */
	public static String[] getStrings(int id) {
		return (String[]) get(id);
	}

	public static Bitmap getBitmap(int id) {
		return (Bitmap) get(id);
	}

	public static BitmapFont getFont(int id) {
		return (BitmapFont) get(id);
	}

	public static int getLanguage() {
		return language;
	}

	public static void setLanguage(int lid) {
		language = lid;
	}
}
