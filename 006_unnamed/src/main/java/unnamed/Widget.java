package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item of a ListMenu: placed by the list at x, y, measured with
 * getHeight, painted with paint and given the keys and the pointer while it
 * is selected. Its command is the screen's default command while it is
 * selected; its other commands are added to the screen then.
 * Subclasses override the hooks: getItemHeight, clampWidth, paintBackground,
 * paintContent (or paintItem, or paint), handleKey, handleKeyRelease,
 * handlePress, handleDrag, handleRelease.
 */
public abstract class Widget {

    // The soft key labels of the toolkit (Installer hands them over once the
    // string table is loaded).
    private static InputEvent labels;

    public int x;
    public int y;
    public ListMenu list;
    public Vector commands;
    public boolean disabled;
    public boolean selectable = true;
    public boolean separator;
    public boolean readOnly;
    public boolean focusable = true;
    public boolean visible = true;
    public boolean active = true;
    public boolean focused;
    public boolean highlighted;
    public boolean enabled;
    public int alignment;

    public Font titleFont;
    public Font valueFont;

    public int gradientTop;
    public int gradientMid;
    public int gradientBottom;
    public int borderColor;

    private Command command;
    private Component style;
    private Component display;
    private int width;

    public Widget(Command command, Component style) {
        this.command = command;
        applyStyle(style);
    }

    public static void handleEvent(InputEvent event) {
        labels = event;
    }

    public static InputEvent getStrings() {
        return labels;
    }

    public static Image loadImage(String name) {
        try {
            return Theme.loadImage(name, true);
        } catch (IOException e) {
            return null;
        }
    }

    // ///////////////////////////////////////////////////////////////////

    public void applyStyle(Component style) {
        this.style = style;
        Font font = style != null ? style.font : Theme.defaultFont;
        titleFont = Font.getFont(font.getFace(), Font.STYLE_BOLD, font.getSize());
        valueFont = Font.getFont(font.getFace(), Font.STYLE_PLAIN, font.getSize());
        // the focus box as BoxedItem's focused box: from the text colour down to the selection's, framed black
        gradientTop = Theme2.getText();
        gradientMid = Theme2.getFocus();
        gradientBottom = Theme2.getSelection();
        borderColor = 0x000000;
    }

    public final Component getStyle() {
        return display != null ? display : style;
    }

    public final void attachDisplay(Component display) {
        this.display = display;
    }

    public void attach(ListMenu list) {
        this.list = list;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        this.selectable = visible;
        if (list != null) {
            list.layout();
        }
        requestRepaint();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public final void hideEditor() {
        requestRepaint();
    }

    public final void requestRepaint() {
        ListMenu.notifySelectionChanged();
    }

    public final void refresh() {
        if (list != null && list.commandHandler != null) {
            list.commandHandler.refresh();
        }
        requestRepaint();
    }

    // ///////////////////////////////////////////////////////////////////
    // Commands

    public Command getCommand() {
        return command;
    }

    public final void setCommand(Command command) {
        this.command = command;
    }

    /** Also hands the command to the list's soft keys, as DropDown does (the handler's add is removeCommand). */
    public final void addCommand(Command command) {
        if (commands == null) {
            commands = new Vector();
        }
        if (command != null && !commands.contains(command)) {
            commands.addElement(command);
        }
        if (list != null && list.commandHandler != null) {
            list.commandHandler.removeCommand(command);
        }
    }

    public final void hideCommand(Command command) {
        addCommand(command);
    }

    public final void removeCommand(Command command) {
        if (commands != null) {
            commands.removeElement(command);
        }
        if (list != null && list.commandHandler != null) {
            list.commandHandler.addCommand(command);
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // Colours

    // A form field's title is on the focus box while the field has the focus (paintTitleFocus).
    public final int getTitleColor() {
        return getTextColor();
    }

    // The texts on the focus box (paintFocus) are white, as on BoxedItem's and HyperlinkItem's boxes.
    public final int getTextColor() {
        return focused ? 0xffffff : Theme2.getText();
    }

    public final int getSecondaryColor() {
        return focused ? 0xffffff : getValueColor();
    }

    public final int getValueColor() {
        return disabled ? Theme2.getDivider() : 0x000000;
    }

    // ///////////////////////////////////////////////////////////////////
    // Size and painting

    public final int getHeight(int width) {
        return visible ? getItemHeight(width) : 0;
    }

    public int getItemHeight(int width) {
        return 0;
    }

    public int clampWidth(int width) {
        return width;
    }

    public void paint(Graphics g, int width, boolean focused) {
        this.width = width;
        this.focused = focused;
        if (visible) {
            paintItem(g, width, focused);
        }
    }

    public void paintItem(Graphics g, int width, boolean focused) {
        if (focused) {
            paintBackground(g, width);
        }
        paintContent(g, width, focused);
    }

    // The focus: the item's box in the focus gradient, framed (ImageTextItem's box is around its text).
    public void paintBackground(Graphics g, int width) {
        paintFocus(g, y, width, getItemHeight(width));
    }

    public final void paintFocus(Graphics g, int top, int width, int height) {
        int boxWidth = clampWidth(width) - 2;
        int halfHeight = 6 + (height >> 1);
        PaintUtils.getInstance().drawGradientCorners(g, x + 1, top, boxWidth, halfHeight, 4, gradientTop, gradientMid, 7);
        PaintUtils.getInstance().drawGradientCorners(g, x + 1, top + halfHeight, boxWidth, height - halfHeight, 4, gradientMid, gradientBottom, 13);
        g.setColor(borderColor);
        PaintUtils.getInstance().drawBorder(g, x + 1, top, boxWidth, height, 4);
    }

    // The focused form field's title row (EditableTextItem, DropDown, CheckBoxItem) on the focus box.
    public final void paintTitleFocus(Graphics g, int width) {
        if (focused) {
            paintFocus(g, y + 1, width, titleFont.getHeight() + 1);
        }
    }

    public void paintContent(Graphics g, int width, boolean focused) {
    }

    // ///////////////////////////////////////////////////////////////////
    // Keys and pointer: ListMenu calls the handle...Press/Release entries
    // of the selected item.

    public final boolean handleKeyPress(int keyCode) {
        return !disabled && handleKey(keyCode);
    }

    public boolean handleKey(int keyCode) {
        return handleCommand(keyCode);
    }

    public boolean handleKeyRelease(int keyCode) {
        return false;
    }

    // Fire runs the item's command.
    public boolean handleCommand(int keyCode) {
        if (Screen3.getGameAction(keyCode) == 8 && command != null && !readOnly) {
            CommandDispatcher2.getInstance().enqueueCommand(command);
            return true;
        }
        return false;
    }

    public final boolean handlePointerPress(int x, int y) {
        return !disabled && handlePress(x, y);
    }

    public final boolean handlePointerDrag(int x, int y) {
        return !disabled && handleDrag(x, y);
    }

    public final boolean handlePointerRelease(int x, int y) {
        return !disabled && handleRelease(x, y);
    }

    public boolean handlePress(int x, int y) {
        return selectable && hitTest(x, y);
    }

    public boolean handleDrag(int x, int y) {
        return selectable && hitTest(x, y);
    }

    // A tap on the selected item runs its command.
    public boolean handleRelease(int x, int y) {
        if (!selectable || !hitTest(x, y)) {
            return false;
        }
        if (focused && command != null && !readOnly) {
            CommandDispatcher2.getInstance().enqueueCommand(command);
        }
        return true;
    }

    public boolean hitTest(int x, int y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + getHeight(width);
    }
}
