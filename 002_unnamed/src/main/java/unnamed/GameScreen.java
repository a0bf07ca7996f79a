package unnamed;

import com.pelbelor.apps.voice.VoiceEngine;
import com.pelbelor.apps.voice.VoiceResources;

/**
    Create a  screen for the game.
 */

public final class GameScreen extends Scene
{
	/**
	Create a new scene.
	 */
	public GameScreen()
	{}

	/**    Draw the scene.
	 */
	public final void start()
	{
		MenuOverlay.setLabels( VoiceResources.strMenu, VoiceResources.strPlay, VoiceResources.strQuit );
		resetGame();
		Engine.refresh();
	}

	/** Private method to reset the game.
	*/
	private static void resetGame()
	{
		showMain();
		MenuOverlay.draw( true );

		Overlay.configure( true, true, false, false );
		Overlay.draw( true );

		TransitionRenderer.drawFrame( true ); // show the game screen
	}

	/**
	Process an event.
	@param e   Input event.
	 */
	public final void onEvent( Event e )
	{
		int verb;

		// Verbs 3 and 4 start a transition and return before MenuOverlay sees the event.
		if ( ( verb = getEventValue( e ) ) == 3 )
		{
			TransitionRenderer.startTransition( true );
			return;
		}

		if ( verb == 4 )
		{
			TransitionRenderer.startTransition( false );
			return;
		}

		if ( ( verb = MenuOverlay.handleKey( e, true ) ) == 5 )
		{
			setScene( VoiceResources.menuScreen ); return;
		}

		if ( verb == 6 )
		{
			//analyze again only when another effect was chosen
			if ( VoiceResources.pageIndex != VoiceResources.selectedEffect )
			{
				MenuOverlay.setLabels( VoiceResources.baseFont, VoiceResources.baseFont, VoiceResources.baseFont );
				resetGame();

				ProgressBar.draw( VoiceResources.strPleaseWait );
				// The screen is refreshed before the analysis loop, so the wait message is shown
				// while it runs.
				Engine.refresh();

				VoiceEngine.setDataSource( VoiceResources.effects[ VoiceResources.pageIndex ].processor );
				// The loop runs until analyzeRecording returns 100 or more, redrawing the progress
				// after each step.
				for ( int complete = 0; complete < 100; )
				{
					complete = VoiceEngine.analyzeRecording();
					ProgressBar.drawProgress( complete );
					ProgressBar.clear();
				}
				// Stored only after the analysis finishes, so picking the same page again skips
				// the analysis.
				VoiceResources.selectedEffect = VoiceResources.pageIndex;
			}

			setScene( VoiceResources.dialogState ); return;
		}

		if ( verb == 7 )
		{
			Engine.destroy();
		}
	}
}
