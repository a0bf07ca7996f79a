/*
 * Layout element that draws nothing; its visit moves the visitor's cursor to nextX and just below
 * bottomY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollLayout extends Component2 {
   public ScrollLayout(Container container) {
      super(container);
   }

   public final void visitChildren(ChildVisitor visitor) {
      visitor.cursorX = visitor.nextX;
      visitor.cursorY = visitor.bottomY + 1;
   }

   public final void paint(Graphics graphics) {
   }
}
