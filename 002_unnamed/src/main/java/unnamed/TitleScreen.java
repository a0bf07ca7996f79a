package unnamed;

import com.pelbelor.apps.voice.VoiceEngine;
import com.pelbelor.apps.voice.VoiceResources;

/**
 *    Title screen scene.
 *
 */

public final class TitleScreen extends Scene
{
	/**    Create the menu  screen.
	 */
	public TitleScreen()
	{}

	/**    Configure the scene.
	 */
	public final void start()
	{
		showMain();

		MenuOverlay.setLabels( VoiceResources.baseFont, VoiceResources.strRecord, VoiceResources.strBack );
		MenuOverlay.draw( true );

		TransitionRenderer.drawFrame( true ); // show the title screen
		// The message is drawn before the refresh at the end of start.
		MessageBox.show( VoiceResources.strPressRecord, VoiceResources.boldFont16 );
		MessageBox.hide();
		Engine.refresh();
	}

	/**    Event handler for the scene.
	 */
	public final void onEvent( Event e )
	{
		int verb;

		if ( ( verb = MenuOverlay.handleKey( e, true ) ) == 6 )
		{
			//prepare the recording
			showMain();
			TransitionRenderer.drawFrame( true );

			MenuOverlay.setLabels( VoiceResources.baseFont, VoiceResources.baseFont, VoiceResources.baseFont );
			MenuOverlay.draw( true );

			MessageBox.show( VoiceResources.strPleaseWait, VoiceResources.boldFont16 );
			MessageBox.hide();
			// The refresh before prepareRecording puts the wait message on screen while the call
			// runs.
			Engine.refresh();

			// If preparation fails, the help screen is shown instead of the options.
			if ( !VoiceEngine.prepareRecording() )
			{ setScene( VoiceResources.helpScreen ); return; }

			// recording prepared
			setScene( VoiceResources.optionsState ); return;
		}

		if ( verb == 7 )
		{
			// return to the menu
			setScene( VoiceResources.menuScreen ); return;
		}
	}
}
