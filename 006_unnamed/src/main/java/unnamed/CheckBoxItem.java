package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A form item that is on or off: its label, and the text of its state;
 * fire toggles it and runs its action.
 */
public final class CheckBoxItem extends Widget {

    public boolean checked;
    private final Callback action;
    private final String onText;
    private final String offText;
    private final String label;

    public CheckBoxItem(Callback action, String onText, String offText, String label, boolean checked) {
        super(null, null);
        this.action = action;
        this.onText = onText;
        this.offText = offText;
        this.label = label;
        this.checked = checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        requestRepaint();
    }

    public final int getItemHeight(int width) {
        return titleFont.getHeight() + valueFont.getHeight() + 6;
    }

    public final boolean handleKey(int keyCode) {
        if (Screen3.getGameAction(keyCode) != 8 || readOnly) {
            return false;
        }
        toggle();
        return true;
    }

    public final boolean handleRelease(int x, int y) {
        if (!hitTest(x, y)) {
            return false;
        }
        if (focused) {
            toggle();
        }
        return true;
    }

    private void toggle() {
        checked = !checked;
        if (action != null) {
            CommandDispatcher2.getInstance().enqueueTask(action);
        }
        requestRepaint();
    }

    public final void paintItem(Graphics g, int width, boolean focused) {
        int box = valueFont.getHeight() - 4;
        paintTitleFocus(g, width);
        g.setColor(getTitleColor());
        g.setFont(titleFont);
        if (label != null) {
            g.drawString(label, x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        int rowY = y + 4 + titleFont.getHeight();
        g.setColor(getValueColor());
        g.drawRect(x + 4, rowY + 2, box, box);
        if (checked) {
            g.fillRect(x + 6, rowY + 4, box - 3, box - 3);
        }
        g.setFont(valueFont);
        String state = checked ? onText : offText;
        if (state != null) {
            g.drawString(state, x + box + 10, rowY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
