package unnamed;

/**
 * A cell of an HTML table row: its elements are laid out from the cell's
 * left edge; ColumnLayout then widens the cells of a column to the widest
 * and moves them with shiftBy.
 */
public class ColumnCell extends Container {

    public ColumnCell(Container parent) {
        super(parent);
    }

    public void visitChildren(ChildVisitor visitor) {
        int rowLeft = visitor.nextX;
        x = visitor.cursorX;
        y = visitor.cursorY;
        visitor.nextX = x;
        super.visitChildren(visitor);
        width = getContentWidth();
        height = getContentHeight();
        visitor.nextX = rowLeft;
        visitor.cursorX = x + width + 2;
        visitor.cursorY = y;
        visitor.visit(this);
    }

    public final void shiftBy(int dx) {
        moveBy(dx);
    }
}
