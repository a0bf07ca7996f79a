/*
 * A label that fires its command at a listener when tapped or selected by key. Position, width and
 * compact mode drive both painting and hit testing. Compact items are centred on the given point
 * and take the owner's row height, while normal items sit at the point, get a gradient highlight
 * when focused, and are taller on touch canvases. Pointer and key handlers update focus, and
 * activate sends the command with the canvas as the displayable.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem {

    public static final Font smallFont = Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font boldFont = Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font titleFont = Font.getFont(Font.getDefaultFont().getFace(), Font.STYLE_BOLD, Font.SIZE_SMALL);


    public Command command;
    public Screen2 owner;
    /**
     * Here visible only controls the focus highlight in paintLabel, and compact mode clears it.
     */
    public boolean visible = true;
    public boolean enabled;
    private boolean compact = false;
    public boolean focused;
    public int x, y;
    /**
     * Left padding of the label, if not compact
     */
    public int padding = 0;
    public Font font;
    public int color;
    public int width;
    private String cachedLabel;

    /**
     * Switching mode also resets the font, colour and highlight flag. The constructor sets font
     * and colour directly, so an item keeps its given look until this is called.
     */
    public final void setCompact(boolean compact) {
        this.compact = compact;
        if (this.compact) {
            this.font = boldFont;
            this.color = Theme2.getBackground();
            this.visible = false;
        } else {
            this.font = smallFont;
            this.color = Theme2.getHighlight();
            this.visible = true;
        }
    }

    public MenuItem(Screen2 owner, Command command, Font font, int color) {
        this.visible = true;
        this.x = 0;
        this.y = 0;
        this.padding = 0;
        this.compact = false;
        this.owner = owner;
        this.setCommand(command);
        this.font = font;
        this.color = color;
        this.enabled = true;
    }

    public MenuItem(Screen2 owner, Command command) {
        this(owner, command, smallFont, Theme2.getHighlight());
    }

    public final void setCommand(Command command) {
        this.command = command;
        this.cachedLabel = null;
    }

    public final void setPosition(int px, int py) {
        if (this.compact) {
            // In compact mode px is the centre: a width of 60 at px 100 gives x 70.
            this.x = px - (this.width >> 1);
            this.y = py;
        } else {
            this.x = px;
            this.y = py;
        }

    }

    public void setActive(boolean focused) {
        this.focused = focused;
    }

    public String getLabel() {
        String label;
        if (this.command != null) {
            // The label is read once and cached. In compact mode an over-wide label is ellipsized
            // and the short text replaces the cache, which is why setWidth and setCommand clear
            // it.
            if (this.cachedLabel == null) {
                this.cachedLabel = this.command.getLabel();
            }
            if (this.compact && this.font.stringWidth(this.cachedLabel) > this.width) {

                this.cachedLabel = PaintUtils.getInstance().ellipsize(this.cachedLabel, this.width, this.font);
            }
            label = this.cachedLabel;
        } else {
            label = "";
        }

        return label;
    }

    public final int getLabelWidth() {
        return this.font.stringWidth(this.getLabel());
    }

    public boolean isHit(int px, int py) {
        // The bounds are inclusive on both sides, so the hit box is width+1 by height+1 pixels. On
        // a miss, focus falls back to isPressed, which is false unless a subclass overrides it.
        if (px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.getHeight()) {
            this.focused = true;
            return true;
        } else {
            this.focused = this.isPressed();
            return false;
        }
    }

    public boolean pointerReleased(int px, int py) {
        if (px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.getHeight()) {
            this.focused = true;
            return true;
        } else {
            this.focused = this.isPressed();
            return false;
        }
    }

    /**
     * Uses the same hit test as isHit; a hit also fires the command and asks the owner to repaint.
     */
    public boolean dispatchCommand(int px, int py, CommandListener listener, Canvas canvas) {
        if (px >= this.x && px <= this.x + this.width && py >= this.y && py <= this.y + this.getHeight()) {
            this.focused = true;
            this.activate(listener, canvas);
            this.notifyOwner();
            return true;
        } else {
            this.focused = this.isPressed();
            return false;
        }
    }

    public void notifyOwner() {
        this.owner.requestRepaint();
    }

    public boolean isPressed() {
        return false;
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onPointerDrag(int px, int py) {
    }

    public boolean handleKeyEvent(int keyCode, CommandListener listener, Canvas canvas) {
        int gameAction = canvas.getGameAction(keyCode);
        // Fires on the select key or on game action 8, which is Canvas.FIRE, and only while the
        // item has focus.
        if (this.focused && (Screen2.isSelectKey(keyCode) || gameAction == 8)) {
            this.activate(listener, canvas);
            return true;
        } else {
            return false;
        }
    }

    public boolean activate(CommandListener listener, Canvas canvas) {
        listener.commandAction(this.command, canvas);
        return true;
    }

    public final void paint(Graphics graphics) {
        this.paintItem(graphics, this.x, this.y);
    }

    public void paintItem(Graphics graphics, int px, int py) {
        this.paintLabel(graphics, px, py, this.getLabel());
    }

    public final void paintLabel(Graphics graphics, int px, int py, String label) {
        // Painting repositions the item first, so px and py are the anchor for setPosition, not
        // always the top-left corner.
        this.setPosition(px, py);
        int left = this.x;
        int top = this.y;
        int labelX = this.textX(left, label);
        int labelY = this.textY(top);
        int textColor = this.color;
        if (!this.compact && this.focused && this.visible) {
            // The highlight is drawn as two gradient halves. The second half starts 3 pixels above
            // the middle with its colours reversed, so the two overlap.
            PaintUtils.getInstance().drawGradientRect(graphics, left, top, this.width - 1, this.getHeight() >> 1, 3, Theme2.getPressed(), Theme2.getPressedText());
            PaintUtils.getInstance().drawGradientRect(graphics, left, top + (this.getHeight() >> 1) - 3, this.width - 1, this.getHeight() >> 1, 3, Theme2.getPressedText(), Theme2.getPressed());
            textColor = Theme2.getBackground();
        }

        graphics.setFont(this.font);
        graphics.setColor(textColor);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        graphics.drawString(label, labelX, labelY, 20);
    }

    public final int textX(int left, String label) {
        if (this.compact) {
            int labelWidth = this.font.stringWidth(label);
            // The shift binds more loosely than the minus, so this is (width - labelWidth) / 2: a
            // width of 60 and a label of 40 put the text at left + 10.
            return left + (this.width - labelWidth >> 1);
        } else {
            return left + (2 + this.padding);
        }
    }

    public int textY(int top) {
        if (this.compact) {
            // Compact text is centred in the owner's row height; normal text is centred in the
            // item's own height.
            return top + (this.owner.getRowHeight() - this.font.getHeight() >> 1);
        } else {
            return top + (this.getHeight() - this.font.getHeight() >> 1);
        }
    }

    public void paintExtra(Graphics graphics) {
    }

    public final void setWidth(int width) {
        this.width = width;
        this.cachedLabel = null;
    }

    public final int getHeight() {
        return this.getItemHeight();
    }

    // A submenu lays its items out; a plain item has none.
    public void layout(int width, int height) {
    }

    public void collapse() {
    }

    public int getItemHeight() {
        if (this.compact) {
            return this.owner.getRowHeight();
        } else {
            // Font height plus 2, plus 10 more with pointer events: a 16-pixel font gives 18, or
            // 28 on a touch canvas.
            int height = 0 + (this.font.getHeight() + 2);
            if (this.owner.canvas.hasPointerEvents()) {
                height += 10;
            }

            return height;
        }
    }
}
