/*
 * Draws its label string with the inherited font and colour, anchored top-left at its own x and y.
 * Painting uses only those two coordinates. visitChildren never calls the visitor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextDrawable extends Component2 {
	
    public String label = null;

    // //////////////////////////////////////////////////////////////////

    public TextDrawable(Container par, String str, int x, int y, int w, int h) {
        super(par);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.label = str;
    }

    // //////////////////////////////////////////////////////////////////

    public final void visitChildren(ChildVisitor visitor) {
    }

    // //////////////////////////////////////////////////////////////////

    public final void paint(Graphics g) {
        g.setFont(this.font);
        g.setColor(this.color);
        g.drawString(this.label, this.x, this.y, Graphics.TOP|Graphics.LEFT);
    }
    
    // //////////////////////////////////////////////////////////////////
}
