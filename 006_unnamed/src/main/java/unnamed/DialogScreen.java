/*
 * Draws a modal message box as a centred rounded panel with a header row, word-wrapped body text
 * beside an optional image, and an optional footer widget held in scrollBar. The constructors wrap
 * the message, then take colours and padding from a theme component; paint lays everything out
 * from the screen size that PaintUtils reports. Key presses and pointer drags move scrollOffset,
 * which stays between 0 and the text height minus the available height and is applied as a
 * translation while the text is drawn under a clip. execute starts the auto-close timer and the
 * footer animation once per showing, and end stops the animation and re-arms that start.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogScreen extends ActionItem implements CommandHandler2 {

	public LabeledListItem header;
	private String[] lines;
	private int maxLineWidth;
	private Sprite2 image;
	public Vector items;
	public Command defaultCommand;
	/**
	 * A value of 0 means no auto-close timer is scheduled.
	 */
	public int timeoutMs = 0;
	public Font2 scrollBar;
	/**
	 * Set by execute and cleared by end, so repeated execute calls do not schedule a second timer.
	 */
	private boolean shown;
	/**
	 * Pixels by which the body text is shifted up; the scroll methods keep it between 0 and
	 * getLinesHeight() minus getAvailableHeight().
	 */
	private int scrollOffset;
	private int lastPointerY;
	private int textColor;
	private int backgroundColor;
	private int borderColor;
	private int panelColor;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	private int offsetX;
	private int offsetY;

	private static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static final Font bodyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final int lineHeight = bodyFont.getHeight();
	private static final int scrollStep = bodyFont.getHeight();

	public DialogScreen(final String title, final String message, final Sprite2 image, final ActionMenuItem option, final Component viewport) {
		super(null);
		this.header = new LabeledListItem(title, viewport);
		// wrapText runs before applyStyle, so the padding it subtracts is still 0 at this point.
		this.wrapText(message);
		this.image = image;
		if (option != null) {
			this.items = new Vector();
			// Each option is given this dialog as its owner before it is wrapped in a
			// CallbackCommand and stored in items.
			option.owner = this;
			this.items.addElement(new CallbackCommand(option));
		}
		this.applyStyle(viewport);
	}


	public DialogScreen(final String title, final String message, final Sprite2 image, final ActionMenuItem[] options, final Callback callback, final Component viewport) {
		this(new LabeledListItem(title, viewport), message, image, options, callback, viewport);
	}

	public DialogScreen(final LabeledListItem header, final String message, final Sprite2 image, final ActionMenuItem[] options, final Callback callback, final Component viewport) {
		super(callback);
		this.header = header;
		this.wrapText(message);
		this.image = image;
		this.addOptions(options);
		this.applyStyle(viewport);
	}



	public final void addOptions(final ActionMenuItem[] options) {
		// items is created even when options is null, so later calls can rely on a non-null
		// vector.
		if (this.items == null) {
			this.items = new Vector();
		}
		if (options != null) {
			for (int i = 0; i < options.length; ++i) {
				options[i].owner = this;
				this.items.addElement(new CallbackCommand(options[i]));
			}
		}
	}

	public final Command getDefaultCommand() {
		return this.defaultCommand;
	}

	public final void removeCommand(final Command command) {
		if (this.items == null) {
			this.items = new Vector();
		}
		// Appends the command only if it is not already in items, so duplicates are never stored.
		if (command != null && !this.items.contains(command)) {
			this.items.addElement(command);
		}
	}

	public final void setCommandEnabled(final Command command, final boolean updateDefault) {
		if (this.items == null) {
			this.items = new Vector();
		}
		if (command != null && !this.items.contains(command)) {
			this.items.addElement(command);
			// defaultCommand changes only when the command was newly added; a command that is
			// already present leaves the default as it was.
			if (updateDefault) {
				this.defaultCommand = command;
			}
		}
	}

	public final void addCommand(final Command command) {
		// Removes the command from items if the vector exists; otherwise this does nothing.
		if (this.items != null) {
			this.items.removeElement(command);
		}
	}

	public void refresh() {
		final Screen3 screen = Screen3.getCurrentScreen();
		if (screen != null) {
			screen.refresh();
		}
	}

	public final int getContentX() {
		// Example: width 240, both offsets 0, padding 10 each side and getInnerWidth 220 gives
		// (240-20-220)/2 = 0, so x = 10; the centring term is non-zero only when an override of
		// getInnerWidth returns something else.
		return this.offsetX + PaintUtils.getInstance().offsetX + this.paddingLeft + (PaintUtils.getInstance().width - (this.paddingLeft + this.paddingRight) - this.getInnerWidth()) / 2;
	}

	public final int getContentY() {
		// Example: height 320, padding 10 top and bottom and content height 200 gives
		// (320-20-200)/2 = 50, so y = 10 + 50 = 60.
		return this.offsetY + PaintUtils.getInstance().offsetY + this.paddingTop + (PaintUtils.getInstance().height - (this.paddingTop + this.paddingBottom) - this.getContentHeight()) / 2;
	}

	synchronized public void execute(final Object context) {
		if (!this.shown) {
			if (this.timeoutMs != 0) {
				// The timer calls finish on the timer's thread once timeoutMs has passed.
				PaintUtils.scheduleDelayed(new TimerTask() {
					public final void run() {
						DialogScreen.this.finish();
					}
				}, this.timeoutMs);
			}
			if (this.scrollBar != null) {
				this.scrollBar.startAnimation();
			}
		}
		this.shown = true;
	}

	public final void end(final boolean result) {
		super.end(result);
		if (this.scrollBar != null) {
			this.scrollBar.stopAnimation();
		}
		this.shown = false;
	}

	public final void paint(final Graphics g) {
		final int contentW = this.getInnerWidth();
		final int contentH = this.getContentHeight();
		final int titleH = this.getHeaderHeight();
		final int contentX = this.getContentX();
		final int contentY = this.getContentY();
		this.paintBackground(g, contentX, contentY, contentW, contentH);
		this.paintTitle(g, contentX, contentY, contentW);
		final int textX = contentX;
		final int textY = contentY + titleH;
		int textOffsetX;
		if (this.image != null) {
			textOffsetX = this.image.width + (contentW - this.image.width - this.maxLineWidth) / 2;
			g.drawImage((Image)this.image.getData(), textX + this.paddingLeft, textY, Graphics.TOP | Graphics.LEFT);
		} else {
			textOffsetX = (contentW - this.getTextWidth()) / 2;
		}
		final int textW = this.getPreferredWidth();
		final int textH = this.getAvailableHeight();
		// The caller's clip is saved so that it can be restored after the text is clipped to its
		// own box.
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();
		g.setClip(textX + textOffsetX, textY, textW, textH);
		// Shifting up by scrollOffset pushes lines that have scrolled past the top outside the
		// clip; the translation is undone before the clip is restored.
		g.translate(0, -this.scrollOffset);
		this.paintText(g, textX + textOffsetX, textY, textW, textH);
		g.translate(0, this.scrollOffset);
		g.setClip(clipX, clipY, clipW, clipH);
		if (this.scrollBar != null) {
			final int barW = contentW - (this.paddingLeft + this.paddingRight);
			final int barH = this.scrollBar.getPreferredHeight();
			// The footer is drawn 5 pixels below the visible text, across the padded panel width.
			this.scrollBar.paint(g, contentX + this.paddingLeft, textY + this.getVisibleHeight() + 5, barW, barH);
		}
	}

	public final void paintTitle(final Graphics g, final int x, final int y, final int width) {
		if (this.header != null) {
			this.header.setOrigin(x + 1, y);
			this.header.setWidth(width - 2);
			this.header.paint(g);
		}
	}

	public final void paintBackground(final Graphics g, final int x, final int y, final int width, final int height) {
		PaintUtils.getInstance().drawGlow(g, x, y, width, height, 4, 0, 5);
		// applyStyle places a theme-provided panelColor in the top byte by shifting it left 24
		// bits, so adding it to backgroundColor merges those bits into the fill colour.
		PaintUtils.getInstance().fillRoundedRect(g, x, y, width, height, 4, this.panelColor + this.backgroundColor, this.borderColor);
	}

	public void paintText(final Graphics g, final int x, final int y, final int width, final int height) {
		if (this.lines != null) {
			g.setColor(this.textColor);
			g.setFont(bodyFont);
			// Line i is drawn at y + lineHeight * i; a null line is skipped but still keeps its
			// row.
			final int y2 = DialogScreen.lineHeight;
			for (int i = 0; i < this.lines.length; ++i) {
				if (this.lines[i] != null) {
					g.drawString(this.lines[i], x, y + y2 * i, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	public int getTextWidth() {
		return this.maxLineWidth;
	}

	public int getVisibleHeight() {
		// Returns the smaller of the full text height and the space available, so long text is cut
		// to what fits on screen.
		final int textH = this.getLinesHeight();
		final int availH = this.getAvailableHeight();
		if (textH > availH) {
			return availH;
		}
		return textH;
	}

	public boolean canAcceptKey(final int keyCode) {
		// Up and down scroll by one body-font line; left and right jump to the top or the bottom.
		// Every key is reported as handled.
		final int action = Screen3.getGameCanvas().getGameAction(keyCode);
		if (action == Canvas.UP) {
			this.scrollBy(-DialogScreen.scrollStep);
		}
		else if (action == Canvas.DOWN) {
			this.scrollBy(DialogScreen.scrollStep);
		}
		else if (action == Canvas.LEFT) {
			this.scrollToTop();
		}
		else if (action == Canvas.RIGHT) {
			this.scrollToBottom();
		}
		return true;
	}

	public boolean canReleaseKey(final int keyCode) {
		return this.canAcceptKey(keyCode);
	}

	public boolean canRepeatKey(final int keyCode) {
		return true;
	}

	public boolean canAcceptPointer(final int x, final int y) {
		// Records the pointer y so that the next drag can scroll by the distance moved.
		this.lastPointerY = y;
		return true;
	}

	public boolean canDragPointer(final int x, final int y) {
		// Dragging upward gives a positive step; for example, moving from y 100 to y 80 calls
		// scrollBy(20), which moves the text up 20 pixels.
		this.scrollBy(this.lastPointerY - y);
		this.lastPointerY = y;
		Screen3.repaintAll();
		return true;
	}

	public boolean canReleasePointer(final int x, final int y) {
		return true;
	}

	public int getInnerWidth() {
		return PaintUtils.getInstance().width - (this.paddingLeft + this.paddingRight);
	}

	public final int getContentHeight() {
		// 4 pixels of fixed margin are added to the header, visible text and footer heights.
		return 0 + 4 + this.getHeaderHeight() + this.getVisibleHeight() + this.getFooterHeight();
	}

	public final int getHeaderHeight() {
		if (this.header != null) {
			return this.header.getRowHeight();
		}
		// Without a header, the top padding stands in for the header height.
		return this.paddingTop;
	}

	public final int getFooterHeight() {
		if (this.scrollBar != null) {
			return 10 + this.scrollBar.getPreferredHeight();
		}
		return 0;
	}

	public int getPreferredWidth() {
		// Takes the widest of the title, the text plus the image, and the footer's full scale,
		// caps it at the inner width, then adds the side padding.
		int headerW = 0;
		String title;
		if (this.header != null && (title = ((TextItem)this.header).wrappedText) != null && title.length() > 0) {
			headerW = DialogScreen.titleFont.stringWidth(title);
		}
		int textW = 0;
		if (this.lines != null) {
			textW = this.maxLineWidth;
		}
		if (this.image != null) {
			textW += this.image.width;
		}
		int maxW = headerW;
		if (textW > maxW) {
			maxW = textW;
		}
		if (this.scrollBar != null && Font2.getFullScale() > maxW) {
			maxW = Font2.getFullScale();
		}
		final int innerW = this.getInnerWidth();
		if (maxW > innerW) {
			maxW = innerW;
		}
		return this.paddingLeft + maxW + this.paddingRight;
	}

	public final int getAvailableHeight() {
		// Example: height 320, padding 10 top and bottom, a 20-pixel header and no footer give 320
		// - 24 - 20 = 276.
		return PaintUtils.getInstance().height - (4 + this.paddingTop + this.paddingBottom) - this.getHeaderHeight() - this.getFooterHeight();
	}

	private boolean canScrollUp() {
		return this.scrollOffset > 0;
	}

	private boolean canScrollDown() {
		// When the text is shorter than the available height the limit is negative, so downward
		// scrolling is never possible.
		return this.scrollOffset < this.getLinesHeight() - this.getAvailableHeight();
	}

	private void scrollBy(final int offset) {
		// Negative steps move toward the top and are clamped at 0; other steps move toward the
		// bottom and are clamped at the maximum offset. A repaint happens only when movement is
		// allowed.
		if (offset < 0) {
			if (this.canScrollUp()) {
				this.scrollOffset += offset;
				if (this.scrollOffset < 0) {
					this.scrollOffset = 0;
				}
				Screen3.repaintAll();
			}
		}
		else {
			// Example: 10 lines of 15 pixels with 100 available give a maximum of 50; an offset of
			// 40 plus a step of 15 is clamped to 50.
			final int maxOffset = this.getLinesHeight() - this.getAvailableHeight();
			if (this.canScrollDown()) {
				this.scrollOffset += offset;
				if (this.scrollOffset > maxOffset) {
					this.scrollOffset = maxOffset;
				}
				Screen3.repaintAll();
			}
		}
	}

	private void scrollToTop() {
		if (this.canScrollUp()) {
			this.scrollOffset = 0;
			Screen3.repaintAll();
		}
	}

	private void scrollToBottom() {
		final int maxOffset = this.getLinesHeight() - this.getAvailableHeight();
		if (this.canScrollDown()) {
			this.scrollOffset = maxOffset;
			Screen3.repaintAll();
		}
	}

	private void applyStyle(final Component theme) {
		// These defaults apply when no theme is given or when the theme lacks a value.
		this.textColor = 0;
		this.backgroundColor = 16777215;
		this.borderColor = Theme2.getBorder();
		this.panelColor = -301989888;
		this.paddingLeft = 10;
		this.paddingRight = 10;
		this.paddingTop = 10;
		this.paddingBottom = 10;
		if (theme != null) {
			Integer value = theme.getInteger(37);
			if (value != null) {
				this.backgroundColor = value;
			}
			value = theme.getInteger(55);
			if (value != null) {
				this.borderColor = value;
			}
			value = theme.getInteger(57);
			if (value != null) {
				// The theme value is moved into the top byte so that paintBackground can add it to
				// the background colour.
				this.panelColor = value << 24;
			}
			this.textColor = theme.state;
			// Padding comes from the theme's index, top, left and right fields, which go to left,
			// right, top and bottom padding in that order.
			this.paddingLeft = theme.index;
			this.paddingRight = theme.top;
			this.paddingTop = theme.left;
			this.paddingBottom = theme.right;
		}
	}

	private void wrapText(final String text) {
		this.maxLineWidth = 0;
		this.lines = null;
		if (text != null) {
			final int tw = DialogScreen.bodyFont.stringWidth(text);
			final int screenW = PaintUtils.getInstance().width;
			// The shift binds looser than +, so this subtracts twice the sum of the side paddings.
			final int wrapW = screenW - (this.paddingLeft + this.paddingRight << 1);
			int effectiveW;
			// Text wider than half the screen wraps at three quarters of the screen width; for
			// example, with a 240-pixel screen a 150-pixel message wraps at 180.
			if (tw > screenW / 2) {
				effectiveW = screenW * 3 / 4;
			}
			else {
				effectiveW = wrapW;
			}
			this.lines = PaintUtils.getInstance().wrapText(text, effectiveW, DialogScreen.bodyFont);
			// maxLineWidth becomes the widest wrapped line, which drives centring and the
			// preferred width.
			for (int i = 0; i < this.lines.length; ++i) {
				final int lineW = DialogScreen.bodyFont.stringWidth(this.lines[i]);
				if (lineW > this.maxLineWidth) {
					this.maxLineWidth = lineW;
				}
			}
		}
	}

	private int getLinesHeight() {
		// The minimum is 5 pixels. When there are lines, the height is the line count times
		// lineHeight and the image height is ignored; otherwise a taller image sets the height.
		int textH = 0 + 5;
		if (this.lines != null && this.lines.length > 0) {
			textH = DialogScreen.lineHeight * this.lines.length;
		}
		else if (this.image != null && this.image.height > textH) {
			textH = this.image.height;
		}
		return textH;
	}

}
