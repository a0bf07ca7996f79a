/*
 * Drop-down form field that builds its options from children passed to addChild. Strings become
 * option values and ContentScreen text becomes labels, kept in two parallel Vectors indexed by
 * selectedIndex. visitChildren lays it out on one line, paint draws it, and isEnabled and activate
 * open and close it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SelectBox extends Container implements RequestListener2 {
    private Vector texts = new Vector();
    public Vector labels = new Vector();
    private String name = null;
    public boolean expanded = false;
    public int selectedIndex;

    public SelectBox(Container parent, String name) {
        super(parent);
        this.name = name;
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0);
        g.drawRect(this.x, this.y, this.width, this.height);
        g.setColor(128, 128, 128);
        // Text starts after a 14-pixel arrow area plus 4 of padding and gets the width less 20;
        // painting needs a label at selectedIndex.
        String truncateText = TextLabel4.truncateText(this.font, (String) this.labels.elementAt(this.selectedIndex), this.width - 14 - 4 - 2);
        g.drawString(truncateText, this.x + 4 + 14, this.y + 2, 20);
        g.setColor(2112873);
        // A downward triangle 10 pixels wide and 6 high, centred on the box's middle.
        g.fillTriangle(this.x + 2, (this.y + (this.height / 2)) - 3, this.x + 12, (this.y + (this.height / 2)) - 3, this.x + 7, this.y + (this.height / 2) + 3);
        if (this.expanded) {
            g.setColor(this.highlightColor);
            g.drawRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
            g.drawRect(this.x, this.y, this.width, this.height);
        }
    }

    public final void visitChildren(ChildVisitor visitor) {
        // Takes the line from 5 pixels past the cursor to 6 short of maxX, one font line plus 3
        // high, then moves the cursor to its right edge.
        this.x = visitor.cursorX + 5;
        this.y = visitor.cursorY;
        this.width = ((visitor.maxX - 4) - 2) - this.x;
        this.height = this.font.getHeight() + 3;
        visitor.cursorX = this.x + this.width;
        visitor.visit((Visitable) this);
    }

    public final void addChild(Object obj) {
        if (obj instanceof String) {
            this.texts.addElement(obj);
        }
        if (obj instanceof ContentScreen) {
            String textBuffer = ((ContentScreen) obj).text;
            this.labels.addElement(textBuffer);
        }
    }

    public final String getSubtitle() {
        return (String) this.texts.elementAt(this.selectedIndex);
    }

    public final String getTitle() {
        return this.name;
    }

    public final boolean isActive() {
        return this.expanded;
    }

    public final boolean isEnabled() {
        // Returning true also opens the box; activate closes it again.
        this.expanded = true;
        return true;
    }

    public final void activate() {
        this.expanded = false;
    }
}
