/*
 * Lays out a text block inline within a flowing layout by breaking it into one TextDrawable child
 * per wrapped line. visitChildren reads and moves the shared ChildVisitor cursor. It starts where
 * the previous item ended, wraps the first line to the room left on that row and later lines to
 * the full row width, and leaves the cursor at the end of the last line before handing itself to
 * the visitor. layoutChildren empties the child list so the next visit rebuilds the items instead
 * of adding them twice.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ContentScreen extends Container {
    public String text = null;

    public ContentScreen(Container parent, String text) {
        super(parent);
        this.text = text;
    }

    public final synchronized void layoutChildren() {
        super.layoutChildren();
        this.children.setSize(0);
    }

    public final void visitChildren(ChildVisitor visitor) {
        // Newlines become spaces, so line breaks come only from the wrapper.
        this.text = this.text.replace('\n', ' ');
        if (this.text.length() <= 0) return;

        int font_h = font.getHeight();
        visitor.nextX += 5;
        visitor.cursorX += 5;
        int maxX = visitor.maxX;

        // When the row start is within 10 pixels of maxX, a new row starts at x 5, below the
        // lowest point reached so far.
        if (visitor.nextX > maxX - 10) {
            visitor.nextX = 5;
            visitor.cursorX = 5;
            visitor.cursorY = visitor.bottomY;
        }

        if (visitor.cursorX > maxX - 10) {
            visitor.cursorX = visitor.nextX;
            visitor.cursorY = visitor.bottomY;
        }

        int lineX = visitor.cursorX;
        int rowLeft = visitor.nextX;
        this.x = visitor.cursorX;

        // A continued row aligns its first line with the bottom of the row
        int lineY;
        if (visitor.nextX != visitor.cursorX) {
            // A continued row whose first line fits above bottomY places that line at bottomY
            // minus the font height minus 2. Otherwise the line stays at the cursor.
            if (visitor.cursorY + font.getHeight() - 2 <= visitor.bottomY) {
                lineY = visitor.bottomY - font.getHeight() - 2;
                this.y = lineY;
            } else {
                lineY = visitor.cursorY;
                this.y = lineY;
            }
        } else {
            lineY = visitor.cursorY;
            this.y = lineY;
        }

        String[] wrapped = TextWrapper2.wrap(this.text, font, maxX - lineX, maxX - rowLeft);

        for (int i = 0; i < wrapped.length; i++) {
            String line;
            // An empty wrapped line makes no item but still moves lineY down one line.
            if ((line = wrapped[i]).length() > 0) {
                TextDrawable item = this.createItem(line, lineX, lineY, font.stringWidth(line), font_h);
                this.addChild(item);
            }
            lineX = rowLeft;
            lineY += font_h;
        }

        // font_h now holds the top of the last line, because lineY has already stepped one line
        // past it.
        font_h = lineY - font_h;
        this.height = this.getContentHeight();
        this.width = this.getContentWidth();
        // This needs at least one non-empty wrapped line; otherwise the child list has no last
        // element.
        TextDrawable item = (TextDrawable) this.children.lastElement();

        visitor.cursorX = item.x + item.width;
        visitor.cursorY = font_h;
        // Undoes the 5-pixel indent added to the row start on entry.
        visitor.nextX -= 5;
        visitor.visit(this);
    }

    public final synchronized void paint(Graphics g) {
        super.paint(g);
    }

    private TextDrawable createItem(String content, int x, int y, int width, int height) {
        return new TextDrawable(this, content, x, y, width, height);
    }
}
