package unnamed;

import com.pelbelor.apps.voice.VoiceEngine;
import com.pelbelor.apps.voice.VoiceResources;

/**
 * Menu scene. After a message is shown, exactly one of saved, helpShown or languageShown is set,
 * and then only the centre key acts.
 */
public final class VoiceMenuScreen extends Scene
{
	private static int greetingId;
	
	private boolean helpShown;
	private boolean languageShown;
	
	private boolean saved;

	
	static
	{
		// One label is created at class load and reused to hold the saved message text.
		greetingId = Resources.addLabel("Hello world!");
	}
	
	
	/* The scene starts. */
	public final void start()
	{
		this.showMenu(0);
	}
	
	/* Shows the menu, focusing the given item. */
	private void showMenu(int focusId)
	{
		Scene.showOverlay();
		
		// Save is offered only when a recording exists. The right label (Quit or Back) matches
		// what case 7 does.
		if (VoiceEngine.fileExists(VoiceEngine.recordPath) == false)
		{
			ItemMenu.setItems(new int[] { VoiceResources.strRecord, VoiceResources.strHelp, VoiceResources.strLanguage });
			MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strSelect, VoiceResources.strQuit);
		}
		else
		{
			ItemMenu.setItems(new int[] { VoiceResources.strRecord, VoiceResources.strSave, VoiceResources.strHelp, VoiceResources.strLanguage });
			MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strSelect, VoiceResources.strBack);
		}
		
		MenuOverlay.draw(false);
		
		if (focusId != Resources.nullItemId) ItemMenu.selectItem(focusId);
		else ItemMenu.resetSelection(0);
		
		ItemMenu.drawMenu();
		Engine.refresh();
		
		// Every return to the menu clears the message flags.
		this.saved = false;
		this.helpShown = false;
		this.languageShown = false;
	}
	
	/* Called when an event is invoked when this scene is active. */
	public final void onEvent(Event event)
	{
		// handleKey reports a key only on its press event, so all actions here fire on press.
		int key = MenuOverlay.handleKey(event, true);
		
		/* Key 6 is the centre soft key, 7 the right soft key. */
		if (this.saved == true)
		{
			if (key == 6)
			{
				Scene.setScene(VoiceResources.mainScreen);
			}
			
			return;
		}
		
		if (this.helpShown == true)
		{
			if (key == 6)
			{
				this.showMenu(VoiceResources.strHelp);
			}
			
			return;
		}
		
		if (this.languageShown == true)
		{
			if (key == 6)
			{
				this.showMenu(VoiceResources.strLanguage);
			}
			
			return;
		}
		
		ItemMenu.handleInput(event);
		
		switch (key)
		{
			// With a recording this goes back to the main screen; without one it ends the
			// application.
			case 7:
			{
				if (VoiceEngine.fileExists(VoiceEngine.recordPath) == true)
				{
					Scene.setScene(VoiceResources.mainScreen);
				}
				else
				{
					Engine.destroy();
				}
				
				break;
			}
			
			case 6:
			{
				int itemId = ItemMenu.getSelectedId();
				
				if (itemId == VoiceResources.strRecord)
				{
                    Scene.setScene(VoiceResources.menuState);
				}
				else if (itemId == VoiceResources.strSave)
				{
					/* The effects may have changed! */
					if (VoiceResources.selectedEffect != VoiceResources.pageIndex)
					{
						/* The selected effects differ..(Show progress bar whilst analyzing!). */
						Scene.showOverlay();
						MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.baseFont, VoiceResources.baseFont);
						MenuOverlay.draw(false);
						ProgressBar.draw(VoiceResources.strPleaseWait);
						Engine.refresh();
						
						/* Select the data source of the current effect. */
						VoiceEngine.setDataSource(VoiceResources.effects[VoiceResources.pageIndex].processor);
						
						int progress = 0;
							
						/* While the recording buffers are being analyzed.. */
						while (progress < 100)
						{
							/* Analyze the next batch of recording buffers! */
							progress = VoiceEngine.analyzeRecording();
								
							/* Update the progress bar. */
							ProgressBar.drawProgress(progress);
							ProgressBar.clear();
						}
						
						/* Set as selected effect! */
						VoiceResources.selectedEffect = VoiceResources.pageIndex;
					}
					
					/* Get the next file name. */
					String fileName = VoiceEngine.nextRecordingName();
					// Null means no name was available. The help screen is shown, nothing is
					// copied and saved stays false.
					if (fileName == null)
					{
						/* Display the help screen. */
						Scene.setScene(VoiceResources.helpScreen);
						
						return;
					}
					
					/* Copy the recording to the new file. */
					VoiceEngine.copyFile(VoiceEngine.playPath, fileName);
					
					/* Show the saved message. */
					Scene.showOverlay();
					MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strOk, VoiceResources.baseFont);
					MenuOverlay.draw(false);
					
					/* Build the message with the new file name. */
					String str = Resources.getString(VoiceResources.strSavedAs) + "Music/VoiceFX/\n" + fileName.substring(fileName.lastIndexOf('/') + 1);
					/* Concatenate the new file name to the Card or phone depending upon where it was saved. */
					str = (fileName.startsWith(VoiceEngine.fallbackDirectory) == true) ? str + "\n\n" + Resources.getString(VoiceResources.strOnCard) : str + "\n\n" + Resources.getString(VoiceResources.strOnPhone);
					
					/* Store the message text. */
					Resources.setString(this.greetingId, str);
					
					/* Show the message. */
					MessageBox.show(this.greetingId, VoiceResources.boldFont16);
					MessageBox.hide();
					Engine.refresh();
					
					/* Set the saved flag in order to allow exiting thereafter. */
					this.saved = true;
					return;
				}
				else if (itemId == VoiceResources.strHelp)
				{
					/* Darken the screen above the footer. */
					Engine.frame.blendRect(0x80000000, 0, 0, Engine.frame.width, Engine.frame.height - Rectangle.getHeight(VoiceResources.footerBackground));
					
					/* Show the help text on a blank page! */
					MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strOk, VoiceResources.baseFont);
					MenuOverlay.draw(true);
					
					MessageBox.show(VoiceResources.strHelpText, VoiceResources.mediumFont14);
					MessageBox.hide();
					Engine.refresh();
					
					/* Set the helpShown flag in order to allow exiting the help screen afterwards. */
					this.helpShown = true;
					
					return;
				}
				else if (itemId == VoiceResources.strLanguage)
				{
					/* Darken the screen above the footer. */
					Engine.frame.blendRect(0x80000000, 0, 0, Engine.frame.width, Engine.frame.height - Rectangle.getHeight(VoiceResources.footerBackground));
					
					/* Show the information text on a blank page! */
					MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strOk, VoiceResources.baseFont);
					MenuOverlay.draw(true);
					
					/* Show the name of the selected language! */
					MessageBox.show(VoiceResources.strOnlyEnglish, VoiceResources.boldFont16);
					MessageBox.hide();
					Engine.refresh();
					
					/* Set the languageShown flag in order to allow exiting the information screen afterwards. */
					this.languageShown = true;
					
					return;
				}

				System.out.println(Resources.getString(ItemMenu.getSelectedId()));

				break;
			}
		}
	}
}
