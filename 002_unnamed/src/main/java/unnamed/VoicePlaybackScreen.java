package unnamed;

import com.pelbelor.apps.voice.VoiceEngine;
import com.pelbelor.apps.voice.VoiceResources;
import com.nokia.mid.ui.DeviceControl;

/**
 * Playback scene. Each tick advances the wheel animation. The centre key or the playback end event
 * stops playback and returns to the main screen.
 */
public final class VoicePlaybackScreen extends Scene
{
	private int frameCounter;
	private Event playbackEvent;
	private long startTime;
	private long lightsTime;
	
	/* Constructor. */
	public VoicePlaybackScreen()
	{
		// A separate instance with the tick's type. onEvent tells it apart by reference, not by
		// type.
		this.playbackEvent = new Event(Scene.tickEvent.type);
	}
	
	/* The scene starts. */
	public final void start()
	{
		Scene.showMain();
		TransitionRenderer.drawFrame(false);
		Overlay.draw(false);
		MenuOverlay.setLabels(VoiceResources.baseFont, VoiceResources.strStop, VoiceResources.baseFont);
		MenuOverlay.draw(false);
		Engine.refresh();
		
		/* Post the first frame of the animation. */
		Engine.postDelayed(this.tickEvent, 0);
		
		/* Reset the lights. */
		DeviceControl.setLights(0, 100);
		this.lightsTime = System.currentTimeMillis();
		
		/* Start playing back the recording. */
		if (VoiceEngine.startPlayback(this.playbackEvent) == false)
		{
			// startTime is set only after playback has started, so the activity index counts from
			// that moment.
			throw new IllegalStateException("Audio related exception!");
		}
		
		this.startTime = System.currentTimeMillis();
	}
	
	/* Stops the playback and returns to the main screen. */
	private static void verifyAudio()
	{
		/* This method returns true if all is well, otherwise a critical audio device error. */
		if (VoiceEngine.stopPlayback() == false)
		{
			// The scene changes only if stopping succeeded.
			throw new IllegalStateException("Audio related exception!");
		}
		
		Scene.setScene(VoiceResources.mainScreen);
	}
	
	/* Called when an event is invoked when this scene is active. */
	public final void onEvent(Event event)
	{
		/* The playback has ended. */
		if (event == this.playbackEvent)
		{
			VoicePlaybackScreen.verifyAudio();
			return;
		}
		
		/* Scene clock. */
		if (event == Scene.tickEvent)
		{
			/* Reset the lights every 15 seconds in order to stay lit! */
			if ((System.currentTimeMillis() - this.lightsTime) > 15000)
			{
				DeviceControl.setLights(0, 100);
				this.lightsTime = System.currentTimeMillis();
			}
			
			this.frameCounter++;
			
			/* The wheel rotation animation. */
			VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null);
			// Six-frame cycle. Frame 0 shows the background with no wheels, and frames 1 to 5 show
			// wheels15 to wheels75. All are clipped to the wheels15 area.
			switch (this.frameCounter % 6)
			{
				case 0: VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
				case 1: VoiceResources.wheels15.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
				case 2: VoiceResources.wheels30.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
				case 3: VoiceResources.wheels45.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
				case 4: VoiceResources.wheels60.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
				case 5: VoiceResources.wheels75.paint(Engine.frame, 0, 0, VoiceResources.wheels15, null); break;
			}
			
			/* The play pause button. */
			VoiceResources.playButton.paint(Engine.frame, 0, 0, VoiceResources.playButton, null);
			
			/* Render the voice activity indicator. */
			if (VoiceResources.voiceActivity != null)
			{
				// Counts 25 ms steps since playback started, plus one: 0 ms gives 1, 49 ms gives
				// 2, 100 ms gives 5. Indices past the array end draw nothing.
				int index = (int)((System.currentTimeMillis() - this.startTime + 25L) / 25L);
				if (index >= 0 && index < VoiceResources.voiceActivity.length)
				{
					PaintImage paintImage = VoiceResources.effects[VoiceResources.pageIndex].sideImage;
					// Value 1 draws sideImage; anything else draws mainImage. Both are clipped to
					// sideImage, so a null sideImage draws neither.
					if (VoiceResources.voiceActivity[index] == 1)
					{
						/* Render the active image. */
						if (paintImage != null)
						{
							VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, paintImage, null);
							VoiceResources.effects[VoiceResources.pageIndex].sideImage.paint(Engine.frame, 0, 0, paintImage, null);
						}
					}
					else
					{
						/* Render the inactive image. */
						if (paintImage != null)
						{
							VoiceResources.backgroundImage.paint(Engine.frame, 0, 0, paintImage, null);
							VoiceResources.effects[VoiceResources.pageIndex].mainImage.paint(Engine.frame, 0, 0, paintImage, null);
						}
					}
				}
			}
			
			Engine.refresh();
			Engine.postDelayed(this.tickEvent, 0);
			return;
		}
		
		// Every other event goes to the footer, which also redraws it.
		int key = MenuOverlay.handleKey(event, true);
		
		/* The centre soft key stops the playback. */
		if (key == 6)
		{
			VoicePlaybackScreen.verifyAudio();
		}
	}
}
