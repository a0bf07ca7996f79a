package unnamed;

final class MainMenu2 extends SelectionView
{
	MainMenu2(ButtonListener listener, Tool tool, MenuHost host, Screen2 screen2, int state, Screen2 screen3)
	{
		super(tool, null, null, state, screen3);
		setStyle(3);
		pages.addElement(com.pelbelor.me.apps.pf2.Pf2Screens.createHeader(0, com.pelbelor.me.apps.pf2.LocalizedStrings.cameraLabel, com.pelbelor.me.apps.pf2.Pf2Screens.createButton(Engine.DEFAULT_FONT, (Button)null, com.pelbelor.me.apps.pf2.LocalizedStrings.selectLabel, (Button)null, com.pelbelor.me.apps.pf2.LocalizedStrings.backLabel, listener)));
		pages.addElement(com.pelbelor.me.apps.pf2.Pf2Screens.createHeader(1, com.pelbelor.me.apps.pf2.LocalizedStrings.cameraAlbumLabel, com.pelbelor.me.apps.pf2.Pf2Screens.createButton(Engine.DEFAULT_FONT, (Button)null, com.pelbelor.me.apps.pf2.LocalizedStrings.selectLabel, (Button)null, com.pelbelor.me.apps.pf2.LocalizedStrings.backLabel, listener)));
	}

	protected final void activateLeft(boolean flag)
	{
		if (flag)
		{
			ItemList.refresh(itemList, 1, itemList);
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
