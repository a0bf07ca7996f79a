/*
 * Runs a 20-second recording screen. start draws the UI, turns on the backlight, begins recording
 * and posts a tick. Each tick redraws progress and animation and reposts itself until time runs
 * out or stop is pressed after 500 ms. finishSequence then stops recording, runs the analysis to
 * completion, copies playPath over recordPath, deletes playPath and returns to the main screen.
 */
package unnamed;

import com.pelbelor.apps.voice.VoiceEngine;
import com.pelbelor.apps.voice.VoiceResources;
import com.nokia.mid.ui.DeviceControl;

public final class PlaybackScene extends Scene
{
    private int progress;
    private long startTime;
    private long lightsTime;
    private int frameCounter; //sync wheel stuff

    public final void start()
    {
        VoiceResources.selectedEffect=-1;
        showMain();
        TransitionRenderer.drawFrame(false);
        MenuOverlay.setLabels(VoiceResources.baseFont,VoiceResources.strStop,VoiceResources.baseFont);
        MenuOverlay.draw(false);
        ProgressBar.draw(VoiceResources.strRecording);
        Engine.refresh();

        // A zero delay queues the first tick at once.
        Engine.postDelayed(tickEvent, 0);
        DeviceControl.setLights(0, 100);
        lightsTime=System.currentTimeMillis();
        // Recording starts only after the UI and backlight are set; failure becomes an
        // IllegalStateException.
        if (!VoiceEngine.startRecording()) {
            throw new IllegalStateException("Audio related exception!");
        }
        // startTime is taken after recording starts, so progress and the 500 ms guard count from
        // then.
        startTime=System.currentTimeMillis();
    }

    private static void finishSequence()
    {
        if (!VoiceEngine.stopRecording()) {
            throw new IllegalStateException("Audio related exception!");
        }
        // analyzeRecording is polled in a busy loop, so this call blocks until it reports 100.
        VoiceEngine.setDataSource(VoiceResources.audioState);
        while (VoiceEngine.analyzeRecording()<100);

        VoiceEngine.copyFile(VoiceEngine.playPath,VoiceEngine.recordPath);
        VoiceEngine.deleteFile(VoiceEngine.playPath);
        // setScene drops any pending tick, so the animation stops.
        setScene(VoiceResources.mainScreen);
    }

    public final void onEvent(Event e)
    {
        if (e == tickEvent) {
            // The backlight is switched on again every 15 seconds.
            if (System.currentTimeMillis()-lightsTime>15000) {
                DeviceControl.setLights(0, 100);
                lightsTime=System.currentTimeMillis();
            }
            // recording lasts 20 seconds
            progress=(int)((System.currentTimeMillis()-startTime)*100/20000);
            // Elapsed time over 20000 ms as a percentage: 5000 ms gives 25.
            if (progress>=100) {
                //perform rest of the duties
                finishSequence();
            } else {
                frameCounter++;
                ProgressBar.drawProgress(progress);
                // The LED frame switches every 16 ticks.
                if ((frameCounter&31)<16) {
                    VoiceResources.micLedFlash.paint(Engine.frame,0,0,VoiceResources.micLedFlash,null);
                } else {
                    VoiceResources.backgroundImage.paint(Engine.frame,0,0,VoiceResources.micLedFlash,null);
                }
                VoiceResources.backgroundImage.paint(Engine.frame,0,0,VoiceResources.wheels15,null);
                // The wheels cycle through six frames, one per tick.
                switch (frameCounter%6) {
                    case 0: VoiceResources.backgroundImage.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                    case 1: VoiceResources.wheels15.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                    case 2: VoiceResources.wheels30.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                    case 3: VoiceResources.wheels45.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                    case 4: VoiceResources.wheels60.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                    case 5: VoiceResources.wheels75.paint(Engine.frame,0,0,VoiceResources.wheels15,null);break;
                }
                VoiceResources.recordButton.paint(Engine.frame,0,0,VoiceResources.recordButton, null);
                Engine.refresh();
                // Reposting keeps the loop going; the finishing branch does not repost.
                Engine.postDelayed(tickEvent, 0);
            }
        } else {
            int x = MenuOverlay.handleKey(e,true);
            if (x == 5) {
            } else if (x == 6) { //stop!
                // Code 6 stops recording; presses within 500 ms of the start are ignored.
                long d=System.currentTimeMillis()-startTime;
                if (d>500) { //accept only after 500ms
                    finishSequence();
                }
            }
        }
    }
}
