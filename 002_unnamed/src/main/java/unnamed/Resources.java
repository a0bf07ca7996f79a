package unnamed;

/**
 * The resource table: strings (one per language), images, work bitmaps and fonts, each
 * under an id. Id 0 (nullItemId) stands for no item.
 */
public final class Resources
{
	/** The id of no item. */
	public static final int nullItemId = 0;

	private static Object[] items = new Object[ 64 ];
	private static int count = 1;

	/** Names of the languages; the strings of addOptions are given in this order. */
	private static String[] languages = new String[ 0 ];

	/** Index of the language the strings are shown in. */
	private static int language;

	private Resources()
	{}

	private static int add( Object item )
	{
		if ( count == items.length )
		{
			Object[] more = new Object[ count * 2 ];
			System.arraycopy( items, 0, more, 0, count );
			items = more;
		}
		items[ count ] = item;
		return count++;
	}

	/** Sets the names of the languages. */
	public static final void addLabels( String[] names )
	{
		languages = names;
	}

	/** Adds a string given in each language. */
	public static final int addOptions( String[] perLanguage )
	{
		return add( perLanguage );
	}

	/** Adds a string, the same in each language. */
	public static final int addLabel( String text )
	{
		return add( new String[] { text } );
	}

	/** Changes a string; it is then the same in each language. */
	public static final void setString( int id, String text )
	{
		items[ id ] = new String[] { text };
	}

	/** The string in the current language (or the first one given). */
	public static final String getString( int id )
	{
		String[] s = (String[]) items[ id ];
		return s[ language < s.length ? language : 0 ];
	}

	/**
	 * Loads an image (PNG) from the application's resources.
	 * @param load the image is loaded now
	 * @param opaque the image has no transparent pixels and is copied without blending;
	 * otherwise its colours are premultiplied by its alpha, as the blending expects
	 * @return its id, or nullItemId if it can't be read
	 */
	public static final int addTextField( String name, boolean load, boolean opaque )
	{
		Bitmap b = Engine.getStore().readImage( Resources.class.getResourceAsStream( name ) );
		if ( b == null ) return nullItemId;
		if ( opaque ) b.opaque = true;
		else b.premultiplyAlpha();
		return add( b );
	}

	/** Adds a work bitmap of the size. */
	public static final int addRange( int width, int height )
	{
		return add( new Bitmap( width, height ) );
	}

	public static final Bitmap getBitmap( int id )
	{
		return (Bitmap) items[ id ];
	}

	/** Adds a font (BMF) of the application's resources, loaded when first used. */
	public static final int addFile( String name )
	{
		return add( new LazyResource( name ) );
	}

	public static final BitmapFont getFont( int id )
	{
		return (BitmapFont) ( (ResourceItem) items[ id ] ).getResource();
	}
}
