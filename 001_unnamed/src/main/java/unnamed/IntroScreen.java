package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * The start of the program: sets the stored language, prepares the warp
 * screen, lets the user choose the language on the first start, and shows
 * the intro text before the warp screen.
 */
public final class IntroScreen extends OwnerScreen {

	public IntroScreen() {
		setOrder(2);
		menu = Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
			Engine.DEFAULT_FONT, null, Engine.DEFAULT_FONT, null);
	}

	public final void start() {
		UiTheme.setLanguage(UiTheme.loadLanguageId(), false);
		Pf2Screens.palette.topScreen();
		refreshing = Engine.loadBytes("langid") == null;
		show();
	}

	/**
	 * @return the panel with the intro text and the given soft keys
	 */
	public static WrapPanel createHelp(ItemList keys) {
		WrapPanel help = new WrapPanel(UiTheme.titleFont,
			new PaTextLabel(UiTheme.fontMediumId, 0xFF000000),
			new Decoration(0, 0, 0, 0, 16), -2039584, UiTheme.padLarge,
			UiTheme.fontSmallCopy, 0xFF000000, 4);
		help.setColumns(LocalizedStrings.introText);
		help.setPendingState(LocalizedStrings.helpTitle);
		help.setMenu(keys);
		help.setOrder(3);
		return help;
	}

	protected final void onEnter() {
	}

	protected final void onExit() {
	}

	protected final void onShow() {
		super.onShow();
		if (refreshing) {
			// the first start: the language list, then back here
			new StartupScreen(this, UiTheme.titleFont, null, null, -2039584,
				UiTheme.padTiny).show();
			return;
		}
		createHelp(Pf2Screens.createButton(Engine.DEFAULT_FONT, null,
			LocalizedStrings.okLabel, Pf2Screens.palette,
			Engine.DEFAULT_FONT, null)).show();
	}

	public final void draw(Bitmap dst, int x, int y, Clippable clip, PixProps props) {
		Pf2Screens.palette.draw(dst, x, y, clip, props);
	}
}
