package unnamed;

import wmmg.MIDletBoot;

/**
 * The splash of the start (MIDletBoot.createSplash): StartupAlertScreen with the keys of the
 * splash canvas. Its right soft key, labelled "Exit" while the start can't go on, ends the
 * program.
 */
public abstract class SplashBase extends StartupAlertScreen {

    public SplashBase(MIDletBoot midlet, byte[] splashData) {
        super(midlet, splashData);
    }

    public void handleKey(int keyCode) {
        if (keyCode == Screen2.RIGHT_SOFT_KEY) {
            startLoad();
        }
    }

    /** The splash's Exit. */
    public final void startLoad() {
        close();
    }
}
