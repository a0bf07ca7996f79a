/*
 * Selection menu with two pages, camera and camera album, each showing select and back labels that
 * report to listener. Choosing the left action opens the camera view or the JPEG browser,
 * depending on the current page.
 */
package unnamed;

final class MainMenu2 extends SelectionView
{
	MainMenu2(Screen listener, Renderer tool, Object host, Decoration screen2, int state, Decoration screen3)
	{
		super(tool, null, null, state, screen3);
		setOrder(3);
		pages.addElement(com.pelbelor.me.apps.pf2.Pf2Screens.createHeader(0, com.pelbelor.me.apps.pf2.LocalizedStrings.cameraLabel, com.pelbelor.me.apps.pf2.Pf2Screens.createButton(Engine.DEFAULT_FONT, null, com.pelbelor.me.apps.pf2.LocalizedStrings.selectLabel, null, com.pelbelor.me.apps.pf2.LocalizedStrings.backLabel, listener)));
		pages.addElement(com.pelbelor.me.apps.pf2.Pf2Screens.createHeader(1, com.pelbelor.me.apps.pf2.LocalizedStrings.cameraAlbumLabel, com.pelbelor.me.apps.pf2.Pf2Screens.createButton(Engine.DEFAULT_FONT, null, com.pelbelor.me.apps.pf2.LocalizedStrings.selectLabel, null, com.pelbelor.me.apps.pf2.LocalizedStrings.backLabel, listener)));
	}

	/**
	 * When flag is set, menu item 1 is painted first. The current page is matched against the two
	 * pages by reference, and any other page does nothing.
	 */
	protected final void activateLeft(boolean flag)
	{
		if (flag)
		{
			ItemList.paintItem(menu, 1, menu);
		}

		if (current2 == pages.elementAt(0))
		{
			new CameraView().show();
		}
		else if (current2 == pages.elementAt(1))
		{
			new JpegBrowseScreen().show();
		}
	}

}
