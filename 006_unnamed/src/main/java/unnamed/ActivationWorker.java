/*
 * One-shot activation check: its first isClosed() call sends the user to the terms page or the
 * latest news when the config flags and session call for it, and after that isOpen() stays false.
 */
package unnamed;

import wmmg.MIDletBoot;

/**
 * Activation step that opens the user terms page or the latest news.
 */
public final class ActivationWorker implements ActivationCheck {
    private final NavigationHost controller;

    private final MIDletBoot midlet;

    private final Preferences session;

    // Set once the step has run.
    private boolean done;


    public ActivationWorker(NavigationHost controller, MIDletBoot midlet, Preferences carrierInfo) {
        this.session = carrierInfo;
        this.controller = controller;
        this.midlet = midlet;
    }


    /**
     * Sets done before checking, so the step runs at most once; it returns true only when no page
     * was shown, and yields before reporting false.
     */
    public final boolean isClosed() {
        done = true;

        if (ConfigFlags.isCacheEnabled() && session.isLocatorEmpty()) {
            controller.showUserTermsPage();
        } else if (ConfigFlags.isDemoMode() && midlet.shouldShowNews()) {
            controller.showLatestNews(false);
        } else {
            return true;
        }
        Thread.yield();
        return false;
    }

    public final boolean isOpen() {
        return (!done);
    }

}
