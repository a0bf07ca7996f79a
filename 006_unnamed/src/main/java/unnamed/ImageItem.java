package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item that is represented by an image.
 * May also contain regular text, which will be aligned according to the image.
 */
public class ImageItem extends TextLabel
{
	
	/**
     * The icon to render on this item, or null if not loaded
     */
	public Image icon;

	/**
     * The icon to render when the item is highlighted
     */
	private Image focusedIcon;
	
	/**
	 * How to align the image with the text.
	 * This governs which way the text will flow and if it is on one line.
	 */
	private int alignment = 4;
	
	/**
     * The width of the icon.
     * 0, if not loaded yet.
     */
	private int iconWidth;
	
	/**
	 * The height of the icon.
     * 0, if not loaded yet.
     */
	private int iconHeight;

	/**
	 * The vertical offset of the text when text and icon are beside each other.
	 * Used to center the text block beside a taller image.
	 */
	private int iconOffsetY;
	
	/**
	 * Creates a new image tag, with no style
	 */
	public ImageItem(String label, Image img)
	{
        // With no style, no alignment is read and the default of 4 (image on the left) stays in
        // effect.
        this(label, img, null);
	}

    /**
	 * Creates a new image tag
	 */
	public ImageItem(String label, Image img, Component style)
	{
        super(null, label, 1, style);

        // A null image leaves icon unset, so layoutText falls back to plain text layout and
        // drawText draws only the text.
        if (img != null)
        {
            setIcon(img);
        }
	}

    public void layoutText(int width, int height)
	{
		if (icon == null)
		{
			super.layoutText(width, height);
			return;
        }

        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
		
		// Any alignment other than 4 (left) or 8 (right) stacks image and text vertically. The
		// image height plus verticalGap is added to the text height, and the width becomes the
		// wider of the two.
		if (alignment != 4 && alignment != 8)
		{
            iconHeight += verticalGap;
            super.layoutText(width, height);
			contentHeight += iconHeight;
            if (iconWidth > contentWidth)
            {
                contentWidth = iconWidth;
            }
            return;
        }

        // Side by side, the icon column including the gap is taken from the width left for text.
        // For example, a 32 px icon with a 4 px gap in 200 px leaves 164 px for text.
        iconWidth += horizontalGap;
        width = width - iconWidth;
        height = height - iconWidth;

        super.layoutText(width, height);
		if (iconHeight > contentHeight)
		{
            // Centres the text beside a taller image. For example, a 40 px icon beside 20 px of
            // text gives an offset of 10, and the item becomes 40 px tall.
            iconOffsetY = (iconHeight - contentHeight) / 2;
            contentHeight = iconHeight;
        }
        else
        {
            iconOffsetY = 0;
        }
        // A stretched right-aligned item lets the text take the whole remaining width, so the icon
        // ends up at the far right edge.
        if (stretch && alignment == 8)
		{
			contentWidth = width;
        }
        // iconWidth already includes horizontalGap here, so the gap is counted once.
        contentWidth = contentWidth + iconWidth;
	}
	
    /**
     * focused and nextText serve as the item's x and y origin. The image alignment branches shift
     * them before the text is drawn.
     */
    public void drawText(
        int focused, int nextText, int rightEdge, int currentIndex, Graphics g)
	{
        int anchor;
        int baseX = focused;
        int baseY = nextText;
        
		if (icon != null)
		{
            if (alignment == 4)
			{
                anchor = Graphics.TOP | Graphics.LEFT;
                focused = focused + iconWidth;
                rightEdge += iconWidth;
                nextText += iconOffsetY;
            }
            else if (alignment == 8)
			{
                anchor = Graphics.TOP | Graphics.RIGHT;
                // contentWidth includes the icon column, so this is the item's right edge, where
                // the right-anchored image is placed.
                baseX = focused + contentWidth;
                currentIndex -= iconWidth;
                nextText += iconOffsetY;
            }
            else if (alignment == 16)
			{
                anchor = Graphics.TOP | Graphics.HCENTER;
                // Centres the image between rightEdge and currentIndex. For example, 10 and 110
                // give x = 60.
                baseX = rightEdge + (currentIndex - rightEdge) / 2;
                // The text starts below the image. iconHeight already holds the verticalGap added
                // in layoutText.
                nextText += iconHeight;
            }
			else if (alignment == 32)
            {
				anchor = Graphics.BOTTOM | Graphics.HCENTER;
                baseX = rightEdge + (currentIndex - rightEdge) / 2;
                baseY = nextText + contentHeight;

            }
			else
			{
				anchor = Graphics.VCENTER | Graphics.HCENTER;
                baseX = rightEdge + (currentIndex - rightEdge) / 2;
                baseY = nextText + contentHeight / 2;
            }
			if (!highlighted || (parent.focused || focusedIcon == null))
			{
                if (icon != null)
				{
					g.drawImage(icon, baseX, baseY, anchor);
                }
            }
			else
			{
				g.drawImage(focusedIcon, baseX, baseY, anchor);
            }
        }
        // Call superclass to draw text.
        super.drawText(focused, nextText, rightEdge, currentIndex, g);       
	} 

	public void applyStyle(Component style)
	{
        super.applyStyle(style);
        Integer alignment;

        // Style key 7 maps 0..4 to the alignment codes 4, 8, 16, 32 and 3. A missing key or any
        // other value keeps the current alignment.
        if ((alignment = style.getInteger(7)) == null)
        {
            return;
        }
        switch (alignment.intValue())
		{
            case 0:
                this.alignment = 4;
                break;
            case 1:
                this.alignment = 8;
                break;
            case 2:
                this.alignment = 16;
                break;
            case 3:
                this.alignment = 32;
                break;
            case 4:
                this.alignment = 3;
                break;
            default:
                break;
        }
	}
	
	/**
	 * Sets the icon for this element.
	 */
	public final void setIcon(Image image)
	{
        dirty = false;
        this.icon = image;
	}
	
	/**
	 * Sets the alignment, defaults to left (4).
     * - LEFT (4) - image on the left, text to the right.
     * - RIGHT (8) - image on the right, text to the left.
     * - TOP (16) - image above, text below, centered.
     * - BOTTOM (32) - image anchored at the bottom, centered.
     * - any other value - image in the middle of the text block.
	 */
	public final void setAlignment(int align)
	{
		this.alignment = align;
		dirty = false;
	}

    
}
