package unnamed;

import java.util.Vector;

import com.pelbelor.apps.voice.VoiceResources;

/**
 * A message on the menu background, centred above the footer, its text wrapped at word
 * boundaries and at each '\n'. The screens lay it out with show, draw what lies beneath,
 * and then put it on the frame with hide, which lets the text go; the message stays on the
 * frame until the scene draws over it.
 */
public final class MessageBox
{
	private static final int WIDTH = 216;
	private static final int MARGIN = 10;

	private static final Vector lines = new Vector();
	private static BitmapFont font;
	private static final Rectangle area = new Rectangle();

	private MessageBox()
	{}

	/** Lays out the string in the font. */
	public static final void show( int stringId, int fontId )
	{
		font = Resources.getFont( fontId );
		lines.removeAllElements();
		String text = Resources.getString( stringId );
		int width = WIDTH - 2 * MARGIN;
		for ( int start = 0, end; start <= text.length(); start = end + 1 )
		{
			end = text.indexOf( '\n', start );
			if ( end < 0 ) end = text.length();
			wrap( text.substring( start, end ), width );
		}
		int height = lines.size() * font.getLineHeight() + 2 * MARGIN;
		int bottom = Engine.frame.height - Rectangle.getHeight( VoiceResources.footerBackground );
		Rectangle.setRect( area, ( Engine.frame.width - WIDTH ) / 2, ( bottom - height ) / 2, WIDTH, height );
	}

	/** Breaks the paragraph into lines no wider than the width, at spaces where it can. */
	private static void wrap( String paragraph, int width )
	{
		String line = "";
		int i = 0;
		while ( i < paragraph.length() )
		{
			int space = paragraph.indexOf( ' ', i + 1 );
			if ( space < 0 ) space = paragraph.length();
			String longer = line + paragraph.substring( i, space );
			if ( line.length() > 0 && font.getStringWidth( longer ) > width )
			{
				lines.addElement( line );
				line = paragraph.substring( i, space ).trim();
			}
			else line = longer;
			i = space;
		}
		lines.addElement( line );
	}

	/** Draws the message laid out by show on the frame. */
	public static final void hide()
	{
		if ( font == null ) return;
		Rectangle.copyBounds( VoiceResources.menuBackground, area );
		VoiceResources.menuBackground.paint( Engine.frame, 0, 0, area, null );
		int y = area.y + MARGIN;
		for ( int i = 0; i < lines.size(); i++, y += font.getLineHeight() )
		{
			String line = (String) lines.elementAt( i );
			font.drawText( line, Engine.frame, area.x + ( WIDTH - font.getStringWidth( line ) ) / 2, y, 0xffffffff );
		}
		lines.removeAllElements();
		font = null;
	}
}
