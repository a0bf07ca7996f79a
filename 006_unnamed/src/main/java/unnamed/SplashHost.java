/*
 * Hosts a SplashPanel as the start-up screen. createScreen shows it with both menu flags off, and
 * key presses advance the panel's bar before base handling. offerExit shows the exit label, and
 * hideSplash hides the panel and turns both flags back on.
 */
package unnamed;

import wmmg.MIDletBoot;

public final class SplashHost
extends SplashBase {
    private SplashPanel splash;

    public SplashHost(MIDletBoot midlet, byte[] rules) {
        // rules go unchanged to SplashBase.
        super(midlet, rules);
    }

    public final Screen3 createScreen(byte[] bytes) {
        this.splash = new SplashPanel(this, bytes, null);
        this.splash.setVisible(true);
        SplashPanel.setLeftMenu(false);
        SplashPanel.setMenuFlag(false);
        return this.splash;
    }

    public final void handleKey(int keyCode) {
        SplashPanel.getBar(this.splash).advance(keyCode);
        super.handleKey(keyCode);
    }

    public final void offerExit() {
        this.splash.showExit();
    }

    public final void hideSplash() {
        this.splash.hideExit();
        this.splash.setVisible(false);
        SplashPanel.setMenuFlag(true);
        SplashPanel.setLeftMenu(true);
    }
}
