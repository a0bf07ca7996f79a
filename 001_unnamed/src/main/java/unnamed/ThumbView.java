package unnamed;

/**
 * A menu panel of entries, each with its own soft keys.
 */
public final class ThumbView extends SelectionView {

	public ThumbView() {
		super(UiTheme.titleFont, null, null, -2039584, UiTheme.padTiny);
		setOrder(3);
	}
}
