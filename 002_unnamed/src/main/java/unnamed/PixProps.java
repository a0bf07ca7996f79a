package unnamed;

/**
 * How pixels are changed as they are drawn: lightness, saturation and opacity, each in
 * 256ths (256 leaves the pixel as it is). Pooled: obtain one, recycle it when done.
 */
public final class PixProps
{
	public int lightness, saturation, opacity;

	private PixProps nextFree;
	private static PixProps pool;

	/** Obtains properties that leave the pixels as they are. */
	public static final PixProps obtain()
	{
		PixProps p = pool;
		if ( p == null ) p = new PixProps();
		else pool = p.nextFree;
		p.lightness = p.saturation = p.opacity = 256;
		return p;
	}

	/** Sets these properties to the two combined: each factor is the product of theirs; null changes nothing. */
	public final void blend( PixProps fg, PixProps bg )
	{
		lightness = saturation = opacity = 256;
		if ( fg != null ) combine( fg );
		if ( bg != null ) combine( bg );
	}

	private void combine( PixProps p )
	{
		lightness = lightness * p.lightness >>> 8;
		if ( lightness > 512 ) lightness = 512;
		saturation = saturation * p.saturation >>> 8;
		opacity = opacity * p.opacity >>> 8;
	}

	public final void recycle()
	{
		nextFree = pool;
		pool = this;
	}
}
