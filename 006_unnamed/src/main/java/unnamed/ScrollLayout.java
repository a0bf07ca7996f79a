package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollLayout extends Component2 {
   public ScrollLayout(Container container) {
      super(container);
   }

   public final void layoutItem(ChildVisitor visitor) {
      visitor.firstIndex = visitor.lastIndex;
      visitor.endIndex = visitor.index + 1;
   }

   public final void paint(Graphics graphics) {
   }
}
