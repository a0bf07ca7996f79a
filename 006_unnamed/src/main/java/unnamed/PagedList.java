/*
 * A list screen that lays its items out in columns, starting from a column count stored in a
 * screen attribute and adjusting it to the shape of the view. A size change forces a column
 * recount, refocuses the selected item and relays the list; painting recounts only when the item
 * count has changed. The lower group of methods wraps the inherited list in the calls that list
 * screens make, such as adding items, reading labels and setting title images.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PagedList extends ItemList {
    public PointTest overlay2;
    private boolean centered2 = false;
    /**
     * Can drop to 0 when the list is empty on a view taller than wide; the attribute write-back is
     * skipped in that case.
     */
    private int perRow;
    /**
     * Item count at the last recount, so an unforced call recounts only after items are added or
     * removed.
     */
    private int lastCount;

    public PagedList(TextItem caption) {
        this(caption, null);
    }

    public PagedList(TextItem item, Component state) {
        super(item, state);
        PaintUtils graphics = PaintUtils.getInstance();
        onSizeChanged(graphics.width, graphics.height);
    }

    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);

        updateColumns(true);

        // Refocusing after the recount keeps the selected item placed for the new layout; a
        // negative index means nothing is selected.
        int position = this.content.selectedIndex;
        if (position >= 0) {
            this.content.focusItem(position);
        }

        refreshLayout();
    }

    private void updateColumns(boolean force) {
        int count = this.content.size();
        if ((this.lastCount != count || force)) {
            this.perRow = readColumnsParam();

            // Ceiling division: 5 items at 3 per row give 1 + 1 = 2 rows.
            int rows = count / this. perRow + (count % this.perRow > 0 ? 1 : 0);
            if (this.perRow != 1) {
                int w = this.getContentWidth();
                int h = this.getContentHeight();

                int newValue = Math.min(this.perRow, rows);

                // A view at least as wide as it is tall uses the larger of columns and rows, and a
                // taller view uses the smaller; with 3 columns and 2 rows that is 3 on a wide view
                // and 2 on a tall one.
                if (w >= h) {
                    newValue = Math.max(this.perRow, rows);
                }

                this.perRow = newValue;
            }

            if ((this.screenInfo != null) && (this.perRow > 0)) {
                // Writing the result back into attribute 4 makes the next recount start from the
                // adjusted value: 3 becomes 2 on a tall view, and a later recount on a tall view
                // keeps 2.
                this.screenInfo.setValue(4, new Integer(this.perRow));
                this.screenInfo.setValue(5, "equal");
                this.content.setAttributes(this.screenInfo);
            }
        }
        this.lastCount = count;
    }

    /**
     * Parses attribute 4 as an integer; missing, empty, unparsable or zero text gives 1, so the
     * row count in updateColumns never divides by zero.
     */
    private int readColumnsParam() {
        int value = 1;
        if ((this.screenInfo != null)) {
            String columns = this.screenInfo.getText(4);
            if ((columns != null) && (columns.length() > 0)) {
                try {
                    int parsed = Integer.parseInt(columns);
                    if (parsed != 0) {
                        value = parsed;
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        return value;
    }

    public boolean canScroll(int x, int y) {
        // A hit on the overlay counts as scrollable before the inherited test is consulted.
        if ((this.overlay2 != null) && (this.overlay2.test(x, y))) {
            return true;
        }
        return super.canScroll(x, y);
    }

    public void paintContent2(Graphics g) {
        // Unforced recount, which acts only if items were added or removed since the last one.
        updateColumns(false);

        int offset = 0;
        int count = this.content.size();
        // centres the rows vertically when they are shorter than the view
        if (centered2 && count > 0) {
            if (this.perRow <= 0) {
                this.perRow = readColumnsParam();
            }
            int rows = count / this. perRow + (count % this.perRow > 0 ? 1 : 0);
            int hint = this. itemAt(this.getTopIndex() == 0 && count >= 2 ? 1 : 0).measureHeight(this.getContentWidth(), this.getContentWidth());
            int contentHeight = rows * hint;
            int viewHeight = this.getViewportHeight();

            offset = contentHeight > 0 && viewHeight > contentHeight ? (viewHeight - contentHeight) / 2 : 0;
        }
        
        g.translate(0, offset);

        super.paintContent2(g);

        // Undoing the shift after the inherited paint keeps later drawing on g from being offset.
        g.translate(0, -offset);
    }

    // ////////////////////////////////////////////////////////////////////
    // The calls the list screens make.

    public int getSelectedIndex() {
        return this.content.selectedIndex;
    }

    public String getLabel(int index) {
        Component2 item = getChild(index);
        // Items that are not a TextLabel give an empty string rather than null.
        return item instanceof TextLabel ? ((TextLabel) item).text : "";
    }

    public final Component2 getChild(int index) {
        return this.content.getItem(index);
    }

    public final Displayable getDisplayable() {
        return Screen3.getCanvas();
    }

    public final void add(Component2 item) {
        addItem(item);
    }

    public final void add(Component2 item, Component style) {
        addItem(item, style);
    }

    public final void add(String text) {
        addText(text, Theme.plainStyle);
    }

    public final void clear() {
        this.content.clearItems();
    }

    // Screen3.removeCommand adds a command to the screen.
    public final void addMenuCommand(Command command) {
        removeCommand(command);
    }

    public final void setImage(String title, Image icon) {
        setTickerWithImage(title, icon);
    }

    public final void setItemIcon(String title, Image icon) {
        setTickerWithImage(title, icon);
    }
}
