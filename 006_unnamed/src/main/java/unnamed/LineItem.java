package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An HTML rule: a line across the page on a row of its own.
 */
public final class LineItem extends Component2 {

    public LineItem(Container parent) {
        super(parent);
    }

    public final void visitChildren(ChildVisitor visitor) {
        x = visitor.nextX;
        y = visitor.bottomY + 2;
        width = visitor.maxX - x;
        height = 1;
        visitor.visit(this);
        visitor.cursorX = visitor.nextX;
        visitor.cursorY = y + 3;
        visitor.bottomY = visitor.cursorY;
    }

    public final void paint(Graphics g) {
        g.setColor(0x999999);
        g.drawLine(x, y, x + width, y);
    }
}
