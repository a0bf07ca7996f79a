/*
 * Lays out children with the visitor's shift set to the entry cursor X. It then restores shift and
 * cursor X, sizes itself to its content, visits itself and moves the cursor Y to the visitor's
 * bottom.
 */
package unnamed;

public final class ClipTransform extends Container {
    private int savedX;
    private int savedY;

    public ClipTransform(Container parent) {
        super(parent);
    }

    public final void visitChildren(ChildVisitor visitor) {
        this.savedX = visitor.cursorX;
        this.savedY = visitor.cursorY;
        visitor.shiftX = visitor.cursorX;
        super.visitChildren(visitor);
        visitor.shiftX = this.savedX;
        this.width = getContentWidth();
        this.height = getContentHeight();
        visitor.cursorX = this.savedX;
        visitor.visit(this);
        visitor.cursorY = visitor.bottomY;
    }
}
