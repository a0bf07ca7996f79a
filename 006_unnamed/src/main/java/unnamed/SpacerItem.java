package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item that can be used as a spacer to separate other items.
 */
public final class SpacerItem extends Widget {

	private int prefWidth;

	private int prefHeight;

	/**
	 * Constructs a new spacer with the specified preferred width and height.
	 * 
	 * @param cell
	 *            the preferred width
	 * @param row
	 *            the preferred height
	 */
	public SpacerItem(int cell, int row) {
		this(cell, row, null);
	}

	/**
	 * Constructs a new selectable spacer with the specified preferred width,
	 * height and style.
	 * 
	 * @param prefWidth
	 *            the preferred width
	 * @param prefHeight
	 *            the preferred height
	 * @param style
	 *            the style
	 */
	private SpacerItem(int prefWidth, int prefHeight, Component style) {
		super(null, style);
		// Spacers can take focus even though they carry no command.
		this.selectable = true;
		super.setSelectable(true);
		this.prefWidth = prefWidth;
		this.prefHeight = prefHeight;
	}

	/**
	 * Size is fixed: the preferred height and width are returned whatever width is offered.
	 */
	public final int getItemHeight(int width) {
		return prefHeight;
	}

	public final int clampWidth(int width) {
		return prefWidth;
	}

	/**
	 * Draws nothing; the item only takes up space.
	 */
	public final void paintItem(Graphics g, int maxWidth, boolean focused) {
	}
}
