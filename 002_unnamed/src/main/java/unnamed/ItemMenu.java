package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

/**
 * The options menu: a column of items (string ids) on the menu background, the selected one
 * on the focus bar. Up and down move the selection, round from the last item to the first.
 */
public final class ItemMenu
{
	private static final int ROW_HEIGHT = 28;
	private static final int WIDTH = 180;

	private static int[] items = new int[ 0 ];
	private static int selected;
	private static final Rectangle area = new Rectangle();

	private ItemMenu()
	{}

	/** Sets the items, the first one selected. */
	public static final void setItems( int[] stringIds )
	{
		items = stringIds;
		selected = 0;
	}

	/** Selects the item with the string id, if the menu has it. */
	public static final void selectItem( int stringId )
	{
		for ( int i = 0; i < items.length; i++ )
		{
			if ( items[ i ] == stringId ) selected = i;
		}
	}

	public static final void resetSelection( int index )
	{
		selected = index;
	}

	/** The string id of the selected item. */
	public static final int getSelectedId()
	{
		return items[ selected ];
	}

	/** Draws the menu, centred above the footer. */
	public static final void drawMenu()
	{
		int height = items.length * ROW_HEIGHT + 16;
		int top = ( Engine.frame.height - Rectangle.getHeight( VoiceResources.footerBackground ) - height ) / 2;
		Rectangle.setRect( area, ( Engine.frame.width - WIDTH ) / 2, top, WIDTH, height );
		Rectangle.copyBounds( VoiceResources.menuBackground, area );
		VoiceResources.menuBackground.paint( Engine.frame, 0, 0, area, null );

		BitmapFont font = Resources.getFont( VoiceResources.boldFont16 );
		for ( int i = 0; i < items.length; i++ )
		{
			int y = area.y + 8 + i * ROW_HEIGHT;
			if ( i == selected )
			{
				Rectangle.setRect( VoiceResources.focusBar, area.x + 8, y, WIDTH - 16, ROW_HEIGHT );
				VoiceResources.focusBar.paint( Engine.frame, 0, 0, area, null );
			}
			String label = Resources.getString( items[ i ] );
			font.drawText( label, Engine.frame, area.x + ( WIDTH - font.getStringWidth( label ) ) / 2,
					y + ( ROW_HEIGHT - font.getAscent() ) / 2, i == selected ? 0xffffffff : 0xffb0b0b0 );
		}
	}

	/** Moves the selection on a press of up (1) or down (2) and shows the menu again. */
	public static final void handleInput( Event e )
	{
		if ( e.type != 1 || ( e.keyCode != 1 && e.keyCode != 2 ) || items.length == 0 ) return;
		selected = ( selected + ( e.keyCode == 1 ? items.length - 1 : 1 ) ) % items.length;
		VoiceResources.backgroundImage.paint( Engine.frame, 0, 0, area, null );
		VoiceResources.effects[ VoiceResources.pageIndex ].mainImage.paint( Engine.frame, 0, 0, area, null );
		drawMenu();
		Engine.render( area );
	}
}
