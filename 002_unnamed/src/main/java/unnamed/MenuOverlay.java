package unnamed;

import com.pelbelor.apps.voice.VoiceResources;

/**
 * Footer with three soft key labels. All state is static, so every scene shares one footer. A
 * label equal to Resources.nullItemId is not drawn, and its key is never selected.
 */
public final class MenuOverlay
{
	private static int leftLabel;
	private static int centerLabel;
	private static int rightLabel;

	private static int leftFont;
	private static int rightFont;

	private static int padding;
	private static int lineGap;
	private static int rowGap;
	private static int stretchGap;
	private static int normalColor;
	private static int highlightColor;
	public static int selectedSide;
	private static int leftX;
	private static int rightX;
	private static int topY;
	
	/* Static initializer. */
	static
	{
		// Everything starts unset, so draw paints only the background and handleKey selects
		// nothing until setLabels is called.
		leftLabel = Resources.nullItemId;
		centerLabel = Resources.nullItemId;
		rightLabel = Resources.nullItemId;

		leftFont = Resources.nullItemId;
		rightFont = Resources.nullItemId;

		// Holds key code 5, 6 or 7 while that soft key is held down, otherwise
		// Resources.nullItemId.
		selectedSide = Resources.nullItemId;
	}
	
	/* Positions the footer and sets up the fonts, spacing and colours of the labels. */
	public static final void initLayout()
	{
		// The edges read below come from this rectangle and are cached, so initLayout must run
		// before draw and again whenever the frame size changes.
		Rectangle.setSize(VoiceResources.footerBackground, Engine.frame.width, 32);
		Rectangle.alignTo(VoiceResources.footerBackground, 6, 0, Engine.frame.height - 1);
		
		leftFont = VoiceResources.mediumFont14;
		rightFont = VoiceResources.boldFont16;
		
		padding = 8;
		lineGap = 4;
		rowGap = 4;
		stretchGap = 2;
		
		normalColor = 0xffffffff;
		highlightColor = 0x80808080;
		
		leftX = Rectangle.getEdge(VoiceResources.footerBackground, 4);
		topY = Rectangle.getEdge(VoiceResources.footerBackground, 1);
		rightX = Rectangle.getEdge(VoiceResources.footerBackground, 8);
		Rectangle.getEdge(VoiceResources.footerBackground, 2);
	}
	
	/* Sets the string ids of the left, centre and right soft key labels. */
	public static final void setLabels(int leftStringId, int centerStringId, int rightStringId)
	{
		leftLabel = leftStringId;
		centerLabel = centerStringId;
		rightLabel = rightStringId;
	}
	
	/* Tracks the pressed soft key, redraws the footer and returns the selected key. */
	public static final int handleKey(Event event, boolean render)
	{
		int key = event.keyCode;
		
		/* Type 1 is a key press, 2 a key release; keys 5, 6 and 7 are the left, centre and right soft keys. */
		if (event.type == 1)
		{
			// A press only selects a key whose label is shown. A later press of another shown key
			// replaces the selection.
			if (key == 5 && leftLabel != Resources.nullItemId)
			{
				MenuOverlay.selectedSide = key;
			}
			else if (key == 6 && centerLabel != Resources.nullItemId)
			{
				MenuOverlay.selectedSide = key;
			}
			else if (key == 7 && rightLabel != Resources.nullItemId)
			{
				MenuOverlay.selectedSide = key;
			}
		}
		else if (event.type == 2)
		{
			// Releasing any soft key clears the selection, even if a different key was selected.
			if (key == 5 || key == 6 || key == 7)
			{
				MenuOverlay.selectedSide = Resources.nullItemId;
			}
		}
		
		// The footer is redrawn for every event, whatever its type. Callers get the key only on
		// the press event, because after a release this is nullItemId.
		MenuOverlay.draw(true);
		Engine.render(VoiceResources.footerBackground);
		return MenuOverlay.selectedSide;
	}
	
	/* Draws the footer and its labels. */
	public static final void draw(boolean screenAlreadyUpdated)
	{
		/* If the screen to be repainted.. */
		if (screenAlreadyUpdated == true) VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, VoiceResources.footerBackground, null);
		
		/* Render the menu overlay background. */
		VoiceResources.footerBackground.paint(Engine.frame, 0, 0, VoiceResources.footerBackground, null);
		
		/* If the left hand side and/or the right hand side of the menu overlay is/are active.. */
		if (leftLabel != Resources.nullItemId || rightLabel != Resources.nullItemId)
		{
			/* Font of the left and right labels. */
			BitmapFont font = Resources.getFont(leftFont);
			
			// Side labels sit lineGap + rowGap = 8 pixels below the top edge. The centre label
			// sits lineGap + stretchGap = 6 pixels below it.
			int y = topY + lineGap + rowGap;
			
			if (leftLabel != Resources.nullItemId)
			{
				String str = Resources.getString(leftLabel);
				font.getStringWidth(str);
				int x = leftX + padding;
				font.drawText(str, Engine.frame, x, y, MenuOverlay.selectedSide == 5 ? MenuOverlay.highlightColor : MenuOverlay.normalColor);
			}
			
			if (rightLabel != Resources.nullItemId)
			{
				String str = Resources.getString(rightLabel);
				int width = font.getStringWidth(str);
				// Right-aligned inside the padding: with rightX 240, padding 8 and width 40, x is
				// 192.
				int x = rightX - padding - width;
				font.drawText(str, Engine.frame, x, y, MenuOverlay.selectedSide == 7 ? MenuOverlay.highlightColor : MenuOverlay.normalColor);
			}
		}
		
		/* If the fire soft key is active.. */
		if (centerLabel != Resources.nullItemId)
		{
			/* Font of the centre label. */
			BitmapFont font = Resources.getFont(rightFont);
			
			String str = Resources.getString(centerLabel);
			int width = font.getStringWidth(str);
			// Centred between the edges: with leftX 0, rightX 240 and width 50, x is 120 - 25 =
			// 95.
			int x = ((leftX + rightX) >> 1) - (width >> 1);
			int y = topY + lineGap + stretchGap;
			font.drawText(str, Engine.frame, x, y, MenuOverlay.selectedSide == 6 ? MenuOverlay.highlightColor : MenuOverlay.normalColor);
		}
	}
}
