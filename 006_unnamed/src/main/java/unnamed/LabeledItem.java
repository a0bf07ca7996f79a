/*
 * Draws a list row with an optional icon, a one-line title and a secondary value that can be shown
 * as asterisks and either cut to one line or wrapped over several. getItemHeight and paintContent
 * both size the text from the width left after the icon. In multi-line mode, wrapLines keeps the
 * wrapped lines in lines. Setters and image callbacks zero cachedWidth or cachedTextWidth so the
 * next layout or paint recomputes those strings. Measuring and painting read displayedSecondary
 * rather than secondaryText, so setMasked must run before any secondary text can appear.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabeledItem extends Widget implements ImageListener {

	public String text;

	public String secondaryText;

	public Image icon;

	public Image secondaryIcon;

	/**
	 * Width last used to wrap the secondary text; zero forces the text to be wrapped and cut
	 * again.
	 */
	public int cachedWidth;

	/**
	 * Compared with the available width in paintContent to decide whether the title must be cut
	 * again; setText zeroes it.
	 */
	public int cachedTextWidth;

	private String wrappedText;

	private String wrappedSecondary;

	/**
	 * The secondary text as shown: either secondaryText or an asterisk string of the same length,
	 * rebuilt by setMasked.
	 */
	private String displayedSecondary;

	private boolean masked;

	private boolean multiLine;

	/**
	 * Wrapped secondary lines for multi-line rows; stays null until wrapLines first runs.
	 */
	private String[] lines;

	public LabeledItem(Command command, Image icon, String text,
			String secondaryText, boolean multiLine) {
		this(command, icon, text, secondaryText, multiLine, null);
	}

	public LabeledItem(Command command, Image icon, String text,
			String secondaryText, boolean multiLine, Component style) {
		super(command, style);
		this.icon = icon;
		this.text = text;
		this.secondaryText = secondaryText;
		this.multiLine = multiLine;
		// Sets displayedSecondary; without this call the secondary text would never be measured or
		// drawn.
		setMasked(false);
	}

	public LabeledItem(Command command, Image icon, String text,
			String secondaryText) {
		this(command, icon, text, secondaryText, null);
	}

	public LabeledItem(Command command, Image icon, String text,
			String secondaryText, Component style) {
		super(command, style);
		this.icon = icon;
		this.text = text;
		this.secondaryText = secondaryText;
		// multiLine stays false with this constructor, so the secondary text is always cut to one
		// line.
		setMasked(false);
	}

	public final void onImageLoaded(Image image) {
		icon = image;
		// Zeroing cachedWidth makes the next wrapLines call rebuild lines, because a different
		// icon changes the width left for text.
		cachedWidth = 0;
	}

	public final void setText(String text) {
		this.text = text;
		cachedTextWidth = 0;
	}

	public final void setSecondaryText(String text) {
		this.secondaryText = text;
		cachedWidth = 0;
		// Applies the current mask again so displayedSecondary follows the new text.
		setMasked(masked);
	}

	public final void onImageFailed(Image image) {
		// The image passed on failure is kept as secondaryIcon, which paintContent draws in place
		// of icon while the row is selected.
		secondaryIcon = image;
		cachedWidth = 0;
	}

	public final int clampWidth(int width) {
		return width;
	}

	public int getItemHeight(int width) {
		Component style = getStyle();
		// Margin and padding default to 2 each; when a style is set, they come from its left and
		// right values.
		int margins = 2;
		int padding = 2;
		if(style != null) {
			margins = style.left;
			padding = style.right;
		}
		int iconHeight = icon != null ? icon.getHeight() : 0;
		int textHeight = text != null && text.length() > 0 ? titleFont
				.getHeight() : 0;
		int secondaryHeight = displayedSecondary != null
				&& displayedSecondary.length() > 0 ? valueFont
				.getHeight() : 0;
		int lineCount = 1;
		if(multiLine) {
			// Wrapping here fills lines, which paintContent needs before it can draw a multi-line
			// value.
			wrapLines(width);
			lineCount = lines.length;
		}
		// Example: an icon 16 high, a title font 14 high, a value font 12 high and three wrapped
		// lines give max(16, 14 + 12*3) = 50, plus 2 + 2, so 54.
		return Math.max(iconHeight, textHeight + secondaryHeight * lineCount)
				+ margins + padding;
	}

	public final void paintContent(Graphics graphics, int width, boolean selected) {
		Component style = getStyle();
		int margins = 2;
		int padding = 2;
		int textOffset = 2;
		int lineSpacing = 2;
		// Painting reads four style values: index and top for the side margins, left for the top
		// offset and right for the gap below the title.
		if(style != null) {
			margins = style.index;
			padding = style.top;
			textOffset = style.left;
			lineSpacing = style.right;
		}
		int x = this.x + margins;
		int y = this.y + textOffset;
		int availW = clampWidth(width) - margins - padding;
		if(selected && secondaryIcon != null) {
			// The image sits one margin inside x, and the text start moves past it by the image
			// width plus two margins: with margin 2 and a 16-pixel icon, text begins 22 pixels
			// right of this.x and availW shrinks by 20.
			graphics.drawImage(secondaryIcon, x + margins, y, Graphics.TOP
					| Graphics.LEFT);
			x += secondaryIcon.getWidth() + (margins << 1);
			availW -= secondaryIcon.getWidth() + (margins << 1);
		} else if(icon != null) {
			graphics.drawImage(icon, x + margins, y, Graphics.TOP
					| Graphics.LEFT);
			x += icon.getWidth() + (margins << 1);
			availW -= icon.getWidth() + (margins << 1);
		}
		if(text != null && text.length() > 0) {
			// The title is cut again when availW differs from cachedTextWidth or when no cut
			// string is cached yet.
			if(availW != cachedTextWidth || wrappedText == null)
				wrappedText = PaintUtils.getInstance().ellipsize(text, availW,
						titleFont);
			int currentX = x;
			// centered alignment
			if(alignment == 1)
				currentX = width / 2 - titleFont.stringWidth(wrappedText) / 2;
			// Centering uses half of width, then the result is clamped so the text never starts
			// left of x.
			if(currentX < x)
				currentX = x;
			graphics.setFont(titleFont);
			graphics.setColor(getTextColor());
			graphics.drawString(wrappedText, currentX, y, Graphics.TOP
					| Graphics.LEFT);
			y += titleFont.getHeight() + lineSpacing;
		}
		if(displayedSecondary != null && displayedSecondary.length() > 0) {
			graphics.setFont(valueFont);
			graphics.setColor(getSecondaryColor());
			if(!multiLine) {
				// The value is cut again when availW differs from cachedWidth, which wrapLines and
				// the setters maintain, or when no cut string is cached.
				if(availW != cachedWidth || wrappedSecondary == null)
					wrappedSecondary = PaintUtils.getInstance().ellipsize(
							displayedSecondary, availW, valueFont);
				int currentX = x;
				if(alignment == 1)
					currentX = width / 2
							- valueFont.stringWidth(wrappedSecondary) / 2;
				if(currentX < x)
					currentX = x;
				// Drawing goes through an overridable method that also receives the text size and
				// the selection state.
				drawWrappedText(graphics, currentX, y, valueFont
						.stringWidth(wrappedSecondary), valueFont
						.getHeight(), selected);
			} else if(lines != null) {
				// This branch runs only once lines exists, for example after getItemHeight; the
				// text is wrapped again only if the width from textWidthFor has changed.
				wrapLines(width);
				for(int i = 0; i < lines.length; i++) {
					int currentX = x;
					if(alignment == 1)
						currentX = width / 2
								- valueFont.stringWidth(lines[i]) / 2;
					if(currentX < x)
						currentX = x;
					// Each line sits one value-font height below the one before it, with no extra
					// spacing.
					graphics.drawString(lines[i], currentX, y
							+ valueFont.getHeight() * i, Graphics.TOP
							| Graphics.LEFT);
				}
			}
		}
	}

	public void drawWrappedText(Graphics graphics, int x, int y, int textWidth,
			int textHeight, boolean selected) {
		graphics.drawString(wrappedSecondary, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Computes the text width the way paintContent does: it subtracts the secondaryIcon width when
	 * one exists and the icon width otherwise.
	 */
	private int textWidthFor(int width, int margins, int padding) {
		int availW = clampWidth(width) - margins - padding;
		if(secondaryIcon != null)
			availW -= secondaryIcon.getWidth() + (margins << 1);
		else if(icon != null)
			availW -= icon.getWidth() + (margins << 1);
		return availW;
	}

	public final void setMasked(boolean value) {
		// Masking keeps the length, so "abc" becomes "***"; a null secondary text stays null.
		String actual = secondaryText;
		if(value && secondaryText != null) {
			StringBuffer buffer = new StringBuffer(secondaryText.length());
			for(int i = 0; i < secondaryText.length(); i++)
				buffer.append('*');
			actual = buffer.toString();
		}
		displayedSecondary = actual;
		masked = value;
	}

	private void wrapLines(int width) {
		Component style = getStyle();
		int margins = 2;
		int padding = 2;
		if(style != null) {
			margins = style.index;
			padding = style.top;
		}
		int textWidth = textWidthFor(width, margins, padding);
		// Wrapping is skipped when the width equals cachedWidth, so zeroing cachedWidth is how
		// callers force a new wrap.
		if(textWidth != cachedWidth)
			lines = PaintUtils.getInstance().wrapText(displayedSecondary,
					textWidth, valueFont);
		cachedWidth = textWidth;
	}
}
