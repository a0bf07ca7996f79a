package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

/**
 * The header of the effect selector: a darkened strip at the top with the effect's name
 * between the left and right arrows. An arrow is highlighted while the page slides that
 * way.
 */
public final class Overlay
{
	/** The header's bounds. */
	public static final Rectangle panelRect = new Rectangle();

	private static boolean showPanel, showName, leftHighlighted, rightHighlighted;

	private Overlay()
	{}

	/** Lays the header out: the strip across the top, the arrows at its ends. */
	public static final void init()
	{
		Rectangle.setRect( panelRect, 0, 0, Engine.frame.width, 30 );
		Rectangle.alignRelativeTo( VoiceResources.arrowLeft, 4 | 16, panelRect, 4 | 16, 6, 0 );
		Rectangle.alignRelativeTo( VoiceResources.arrowRight, 8 | 16, panelRect, 8 | 16, -6, 0 );
	}

	/** Sets what the header shows: the strip, the name, and which arrow is highlighted. */
	public static final void configure( boolean panel, boolean name, boolean leftHi, boolean rightHi )
	{
		showPanel = panel;
		showName = name;
		leftHighlighted = leftHi;
		rightHighlighted = rightHi;
	}

	/** Draws the header on the frame, over the background first if asked to. */
	public static final void draw( boolean background )
	{
		if ( background ) VoiceResources.backgroundImage.paint( Engine.frame, 0, 0, panelRect, null );
		if ( showPanel ) Engine.frame.blendRect( 0x80000000, panelRect.x, panelRect.y, panelRect.width, panelRect.height );
		if ( showName )
		{
			BitmapFont font = Resources.getFont( VoiceResources.boldFont16 );
			String name = Resources.getString( VoiceResources.effects[ VoiceResources.pageIndex ].effectId );
			font.drawText( name, Engine.frame, ( panelRect.width - font.getStringWidth( name ) ) / 2,
					( panelRect.height - font.getAscent() ) / 2, 0xffffffff );
		}
		drawArrow( VoiceResources.arrowLeft, leftHighlighted );
		drawArrow( VoiceResources.arrowRight, rightHighlighted );
	}

	/** Draws an arrow, dimmed unless it is highlighted. */
	private static void drawArrow( PaintImage arrow, boolean highlighted )
	{
		PixProps props = PixProps.obtain();
		if ( !highlighted ) props.opacity = 128;
		arrow.paint( Engine.frame, 0, 0, panelRect, props );
		props.recycle();
	}
}
