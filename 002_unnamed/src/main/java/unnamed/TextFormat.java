package unnamed;

/** Numbers in text: writing them to a StringBuffer, reading them from names. */
public final class TextFormat
{
	private TextFormat()
	{}

	/** Appends the value as 0x followed by eight hex digits. */
	public static final void appendHex( StringBuffer b, int value )
	{
		b.append( "0x" );
		for ( int shift = 28; shift >= 0; shift -= 4 )
			b.append( "0123456789abcdef".charAt( ( value >>> shift ) & 15 ) );
	}

	/** Appends the value, padded on the left with the character to the width. */
	public static final void appendPadded( StringBuffer b, int value, char pad, int width )
	{
		String s = String.valueOf( value );
		for ( int i = s.length(); i < width; i++ )
			b.append( pad );
		b.append( s );
	}

	/**
	 * Reads the runs of digits in the text as numbers into the array, as many as fit.
	 * @return the number of numbers in the text
	 */
	public static final int parseInts( String text, int[] values )
	{
		int count = 0;
		for ( int i = 0, n = text.length(); i < n; )
		{
			if ( !Character.isDigit( text.charAt( i ) ) ) { i++; continue; }
			int value = 0;
			for ( ; i < n && Character.isDigit( text.charAt( i ) ); i++ )
				value = value * 10 + text.charAt( i ) - '0';
			if ( count < values.length ) values[ count ] = value;
			count++;
		}
		return count;
	}
}
