package unnamed;

public final class ClipTransform extends Container {
    public ClipTransform(Container parent) {
        super(parent);
    }

    public final void visitChildren(ChildVisitor visitor) {
        this.savedX = visitor.x;
        this.savedY = visitor.y;
        visitor.shiftX = visitor.x;
        super.visitChildren(visitor);
        visitor.shiftX = this.savedX;
        this.contentWidth = getContentWidth();
        this.contentHeight = getContentHeight();
        visitor.x = this.savedX;
        visitor.visit(this);
        visitor.y = visitor.baseY;
    }
}
