package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

/**
 * A progress bar under a label ("Recording ...", "Please wait ...") on the menu background,
 * in the middle of the screen.
 */
public final class ProgressBar
{
	private static final Rectangle box = new Rectangle( 20, 100, 200, 60 );
	private static final Rectangle bar = new Rectangle( 36, 134, 168, 12 );

	private ProgressBar()
	{}

	/** Draws the box, the label and the empty bar. */
	public static final void draw( int labelId )
	{
		Rectangle.copyBounds( VoiceResources.menuBackground, box );
		VoiceResources.menuBackground.paint( Engine.frame, 0, 0, box, null );
		BitmapFont font = Resources.getFont( VoiceResources.boldFont16 );
		String label = Resources.getString( labelId );
		font.drawText( label, Engine.frame, box.x + ( box.width - font.getStringWidth( label ) ) / 2, box.y + 10, 0xffffffff );
		drawProgress( 0 );
	}

	/** Fills the bar to the percentage. */
	public static final void drawProgress( int percent )
	{
		int filled = bar.width * ( percent < 0 ? 0 : percent > 100 ? 100 : percent ) / 100;
		Engine.frame.fillRect( 0xff404040, bar.x, bar.y, bar.width, bar.height );
		Engine.frame.fillRect( 0xffffffff, bar.x, bar.y, filled, bar.height );
	}

	/** Shows the bar on the screen. */
	public static final void clear()
	{
		Engine.render( bar );
	}
}
