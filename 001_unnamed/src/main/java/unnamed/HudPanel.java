package unnamed;

import com.pelbelor.me.apps.pf2.LocalizedStrings;
import com.pelbelor.me.apps.pf2.Pf2Screens;

/**
 * The main menu's "Main menu" panel: New Image, Save as, Language and Help.
 */
public final class HudPanel extends SelectionView {

	public HudPanel() {
		super(UiTheme.titleFont, null, null, -2039584, UiTheme.padTiny);
		setOrder(3);
	}

	public final void build() {
		MainMenu2 newImage = new MainMenu2(this, UiTheme.titleFont, null, null,
			-2039584, UiTheme.padTiny);
		ThumbView saveAs = new ThumbView();
		saveAs.pages.addElement(Pf2Screens.createHeader(0, LocalizedStrings.imageLabel,
			Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel,
				Pf2Screens.sliderBar, LocalizedStrings.backLabel, this)));
		saveAs.pages.addElement(Pf2Screens.createHeader(1, LocalizedStrings.animationLabel,
			Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel,
				Pf2Screens.infoPanel, LocalizedStrings.backLabel, this)));
		StartupScreen language = new StartupScreen(new IntroScreen(), UiTheme.titleFont,
			null, null, -2039584, UiTheme.padTiny);
		WrapPanel help = IntroScreen.createHelp(Pf2Screens.createButton(Engine.DEFAULT_FONT,
			null, Engine.DEFAULT_FONT, null, LocalizedStrings.backLabel, this));

		addEntry(0, LocalizedStrings.newImageLabel, newImage);
		addEntry(1, LocalizedStrings.saveAsLabel, saveAs);
		addEntry(2, LocalizedStrings.languageLabel, language);
		addEntry(3, LocalizedStrings.helpLabel, help);
	}

	private void addEntry(int index, int label, Screen target) {
		pages.addElement(Pf2Screens.createHeader(index, label,
			Pf2Screens.createButton(Engine.DEFAULT_FONT, null, LocalizedStrings.selectLabel,
				target, LocalizedStrings.backLabel, Pf2Screens.mainMenu)));
	}
}
