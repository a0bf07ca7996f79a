/*
 * Lays out its children one line below the cursor (font height plus 3), indented from the left
 * edge, and then takes their content size.
 */
package unnamed;

public final class PaddedLayout extends Container {

	public PaddedLayout(Container container) {
		super(container);
	}

	public final void visitChildren(ChildVisitor traversalHelper) {
		traversalHelper.nextX = 5;
		traversalHelper.cursorX = 5;
		traversalHelper.cursorY = traversalHelper.cursorY + font.getHeight()
				+ 3;
		// nextX is 10 while the children are visited and drops back to 5 afterwards for later
		// siblings.
		traversalHelper.nextX += 5;
		traversalHelper.cursorX = traversalHelper.nextX;
		x = traversalHelper.cursorX;
		y = traversalHelper.cursorY;
		super.visitChildren(traversalHelper);
		width = getContentWidth();
		height = getContentHeight();
		traversalHelper.nextX -= 5;
	}

}
