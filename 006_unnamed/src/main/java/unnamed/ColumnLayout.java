/*
 * Lays out rows of cells as a table. After the inherited child pass places each row, every column
 * is widened to its widest cell across all rows, and the container then takes its size from the
 * content. Rows are ClipTransform children and their cells are ColumnCell children. The column
 * count comes from the first row, so each row needs at least that many cells.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColumnLayout extends Container {

    public ColumnLayout(Container parent) {
        super(parent);
    }

    public final void visitChildren(ChildVisitor visitor) {
        // Starts this block below the visitor's lowest point, at its next x, before any child is
        // visited.
        visitor.cursorY = visitor.bottomY;
        x = visitor.nextX;
        y = visitor.cursorY;
        visitor.shiftX = x;
        super.visitChildren(visitor);
        balanceColumns();
        width = getContentWidth();
        height = getContentHeight();
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
    }

    private void balanceColumns() {
        if (children.isEmpty()) {
            return;
        }
        int rowCount = getChildCount();
        int colCount = ((ClipTransform) children.elementAt(0)).getChildCount();
        for (int col = 0; col < colCount; col++) {
            int columnWidth = getColumnWidth(col);
            for (int r = 0; r < rowCount; r++) {
                ClipTransform rowItem;
                ColumnCell cell;
                int delta;
                if ((delta = columnWidth
                        - ((Component2) (cell = (ColumnCell) (rowItem = (ClipTransform) children.elementAt(r)).children
                                .elementAt(col))).width) > 0) {
                    // A narrower cell grows to the column width and is offset inside it by align:
                    // 0 keeps it left, 1 centres it, 2 pushes it right. Example: a 40-wide column
                    // and a 30-wide cell give delta 10. With align 1 the cell shifts 5, the row
                    // grows 10 and each later cell in that row moves 10.
                    cell.width = columnWidth;
                    int offset = 0;
                    switch (align) {
                        case 0:
                            offset = 0;
                            break;
                        case 1:
                            offset = delta / 2;
                            break;
                        case 2:
                            offset = delta;
                            break;
                    }
                    cell.shiftBy(offset);
                    rowItem.width += delta;
                    for (int next = col + 1; next < colCount; next++) {
                        ColumnCell nextCell;
                        (nextCell = (ColumnCell) rowItem.children.elementAt(next)).shiftBy(delta);
                    }
                }
            }
        }
    }

    private int getColumnWidth(int col) {
        int max = 0;
        for (int r = 0; r < getChildCount(); r++) {
            ClipTransform rowItem;
            Component2 cell = (ColumnCell) (rowItem = (ClipTransform) children.elementAt(r)).children
                    .elementAt(col);
            if (max < cell.width) {
                max = cell.width;
            }
        }
        return max;
    }
}
