package unnamed;

import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * The tools grid: Move, Punch, Pinch and Smooth in three brush sizes. Select
 * gives the warp screen the focused tool and size.
 */
public final class OptionsMenu extends SelectionView {

	/** the warp screen's tool of each column. */
	private static final int[] tools = { 1, 3, 2, 4 };

	public OptionsMenu() {
		super(UiTheme.titleFont, new PaTextLabel(UiTheme.fontMediumId, 0xFF000000),
			new Decoration(0, 0, 0, 0, 16), -2039584, UiTheme.padTiny);
		setOrder(3);
	}

	public final void flush() {
		WarpScreen palette = Pf2Screens.palette;
		int column = 0;
		while (column < 3 && tools[column] != palette.level) {
			column++;
		}
		selectIndex((palette.phase - 1) * 4 + column, false, false);
		super.flush();
	}

	protected final void activateLeft(boolean down) {
		int i = currentIndex();
		Pf2Screens.palette.setLevel(tools[i % 4], i / 4 + 1);
		super.activateLeft(down);
	}
}
