package unnamed;

public final class PaddedLayout extends Container {

	public PaddedLayout(Container container) {
		super(container);
	}

	public final void visitChildren(ChildVisitor traversalHelper) {
		traversalHelper.inset = 5;
		traversalHelper.x = 5;
		traversalHelper.y = traversalHelper.y + header.getHeight()
				+ 3;
		traversalHelper.inset += 5;
		traversalHelper.x = traversalHelper.inset;
		posX = traversalHelper.x;
		posY = traversalHelper.y;
		super.visitChildren(traversalHelper);
		contentWidth = getContentWidth();
		contentHeight = getContentHeight();
		traversalHelper.inset -= 5;
	}

}
