/*
 * Starts the application in one long sequence while moving a splash screen's progress from 10 to
 * 100, then hands control to an activation state machine. install builds the preferences store,
 * resource loader, string table, scheduler and AppContext in that order. It then loads stored
 * data, starts the tracker thread and SMS listener, and picks one of three activation coordinators
 * from configuration flags. Failures are caught by type, and each type shows its own splash
 * message. suspend and resume close and reopen the SMS listener. destroy works only after a
 * completed install: it stops services and saves state through the Preferences singleton.
 */
package unnamed;

import java.io.IOException;

import wmmg.MIDletBoot;

public class Installer
{
    /**
     * Set during install and kept for destroy, which skips all engine cleanup while it is null.
     */
    private AppContext engine;
    /**
     * True only when install runs to its end, so destroy does nothing after a failure or after the
     * offline early return.
     */
    public boolean started;

    public final void install( final MIDletBoot boot) {
        SplashScreen splash = null;
        try {
            final ServerClient serverClient = boot.getServerClient();
            final Preferences storeManager = Preferences.createInstance(serverClient);
            byte[] resourceBytes = null;
            TileCache tileCache = null;
            // Splash bytes come from a TileCache only when sound is enabled. A RuntimeException
            // while loading leaves them null, createSplash receives null, and startup continues.
            if ( ConfigFlags.isSoundEnabled() ) {
                try {
                    tileCache = new TileCache(storeManager);
                    storeManager.loadSplashVendor(tileCache);
                    resourceBytes = tileCache.loadNextBytes();
                } catch (RuntimeException e) {
                    resourceBytes = null;
                }
            }
            splash = boot.createSplash(resourceBytes);
            splash.setProgress(10);
            splash.setProgress(15);
            Object placeholder = null;
            final ResourceLoader resourceLoader = new ResourceLoader();
            StringTable3 stringTable = new StringTable3(resourceLoader);
            final LaneIconLoader laneIcons = new ImageBank(resourceLoader, stringTable);
            splash.setProgress(20);
            final WorkScheduler storage = new WorkScheduler(boot.getTaskQueue(),
                    boot.getThreadLimit());
            splash.setProgress(25);
            (this.engine = AppContext.create(laneIcons, serverClient, boot,
                    storage, storeManager, tileCache)).setScreenSize(
                    Screen3.getCurrentScreen().getCanvasWidth(),
                    Screen3.getCurrentScreen().getCanvasHeight());

            // By this point the engine exists and has the canvas size, so initEngine can run. The
            // tileCache it was given is null when sound is off.
            splash.setProgress(30);
            this.engine.initEngine();
            splash.setProgress(35);

            splash.setProgress(40);
            System.gc();
            laneIcons.reloadStrings();
            splash.setProgress(45);
            this.engine.configureRouting();
            // Five localized strings build an InputEvent that is shown before the offline check,
            // so it appears even when startup stops there.
            final String language = laneIcons.lookupString((short) 128);
            final String country = laneIcons.lookupString((short) 705);
            final String resource = laneIcons.lookupString((short) 123);
            final String palette = laneIcons.lookupString((short) 701);
            final String message = laneIcons.lookupString((short) 736);
            final InputEvent event = new InputEvent(language, country,
                    resource, palette, message);
            Screen3.showScreen(event);
            splash.setProgress(50);
            // In offline mode the splash shows an intro message and install returns. No UI,
            // renderer, tracker or activation is set up, and started stays false.
            if (boot.isOfflineMode()) {
                final String intro = laneIcons.lookupString((short) 653);
                splash.showMessage(intro, true);
                return;
            }
            splash.setProgress(55);
            boot.prepareUi();
            this.engine.renderer.open();
            splash.setProgress(60);
            splash.setProgress(65);
            final CommandDispatcher dispatcher = boot.getDispatcher();
            splash.setProgress(70);
            storeManager.loadTopRegions();
            splash.setProgress(75);
            // From here the tracker runs on its own thread while the rest of the stored data loads
            // on this one.
            new Thread(this.engine.tracker).start();
            splash.setProgress(80);
            storeManager.loadLocator();
            splash.setProgress(85);
            this.engine.setProfile(storeManager.loadUserRights());
            splash.setProgress(90);
            this.engine.account = storeManager.loadSearchDescriptor();
            storeManager.loadSearchCategories();
            splash.setProgress(95);
            // A pending request is re-sent only when the GPS session is not idle.
            boolean isConnected = false;
            GpsSession network;
            if (!(network = engine.network).isIdle()) {
                isConnected = true;
            }
            if (isConnected) {
                network.sendPendingRequest();
            }
            splash.setProgress(97);
            // The SMS listener is skipped only when callbacks are enabled and the session is
            // available. A SecurityException while opening it shuts the messenger down instead of
            // aborting install.
            boolean startListener = true;
            if (ConfigFlags.isCallbackEnabled() && network.isAvailable()) {
                startListener = false;
            }
            if (startListener) {
                try {
                    SmsMessenger.getInstance().openListener();
                }
                catch (SecurityException e) {
                    SmsMessenger.getInstance().shutdown();
                }
            }
            splash.setProgress(98);
            ActivationCheck coordinator;
			
            // With tracking and cache both on, version code 0 builds a TimedActivation from the
            // engine grid, its write count and a time value minus the build number. Any other
            // version code builds an ActivationWorker. Without both flags, DefaultActivation is
            // used.
            if ( ConfigFlags.isTrackingEnabled() && ConfigFlags.isCacheEnabled()) {

                if ( ConfigFlags.getVersionCode() == 0 ) {
                    // elapsed time units measured against the engine's stored marker
                    final int variant = (int) (System.currentTimeMillis() / 8640L);
                    final int buildNumber = this.engine.buildNumber;

                    coordinator = new TimedActivation(this.engine.getPanel(), this.engine.gridWidth,
                            this.engine.gridHeight, this.engine.gridDepth,
                            this.engine.writeCount, variant - buildNumber);
                } else {
                    coordinator = new ActivationWorker(engine.getPanel(), boot,
                            storeManager);
                }
            }
            else {
                coordinator = new DefaultActivation(this.engine, dispatcher, storeManager);
            }
            // The chosen coordinator is wrapped in ScreenCallbacks and registered on the engine.
            // It is advanced only after the splash reaches 100 and reports ready.
            final ActivationStateMachine machine = new ScreenCallbacks(
                    coordinator, boot, this.engine, dispatcher);
            this.engine.setActivation(machine);
            splash.setProgress(100);
            splash.onReady();
            machine.advance();
            this.started = true;
        }
        catch (IOException e) {
            final String text = "The application could not finish the install!\n\nDuring this step the application needs to access the internet in order to retrieve resources.\n\nPlease check your internet access point Message: "
                    + e.getMessage();
            splash.showMessage(text, false);
        }
        catch (SecurityException e) {
            boot.reportSecurityError();
            final String text = "This application requires an internet connection to be able to work. Please press 'Quit' to exit the application";
            splash.showMessage(text, false);
        }
        catch (OutOfMemoryError e) {
            final String text = "Could not start the application\n\nYour device does not have enough memory to run this application.";
            splash.showMessage(text, true);
        }
        catch (VirtualMachineError e) {
            final String text = "Could not start the application\n\nA VirtualMachineError has occured while trying to start the application. This indicates that the Java environment on your device is broken\n\nPlease contact your phone's vendor for more information";
            splash.showMessage(text, false);
        }
        catch (Throwable e) {
            e.printStackTrace();
            final String text = "An unexpected error has occured!\n\nA serious problem has occurred which hinders this application from starting properly.\nPlease visit the FAQ section at navapp.example with the following information: \n\n"
                    + e.toString();
            splash.showMessage(text, false);
        }
    }

    /**
     * suspend and resume are static and act only on the SmsMessenger singleton. resume swallows a
     * SecurityException, leaving the listener closed.
     */
    public static void suspend() {
        SmsMessenger.getInstance().closeConnection();
    }

    public static void resume() {
        try {
            SmsMessenger.getInstance().openListener();
        }
        catch (SecurityException e) {}
    }

    public final void destroy() {
        // Teardown order: detach the SMS listener, stop the dispatcher, disconnect GPS, shut down
        // the scheduler, save settings and data, then close the renderer and flush images.
        if (this.started) {
            SmsMessenger.getInstance().detachListener();
            if (this.engine != null) {
                this.engine.dispatcher.stop();
                final GpsSession network = this.engine.network;
                if (network != null) {
                    network.disconnect();
                }
                final WorkScheduler storage = this.engine.storage;
                if (storage != null) {
                    storage.shutdown();
                }
                final Preferences storeManager = Preferences
                        .getInstance();
                if (storeManager != null) {
                    storeManager.saveSettings(this.engine);
                    storeManager.saveLocator();
                    storeManager.saveCachedRequest();
                    // The server list is written only when the engine's resources are marked
                    // dirty. User rights are written only when sound is on and both renderer and
                    // profile exist.
                    if (this.engine.resources.dirty) {
                        storeManager.saveServerList(this.engine.resources);
                    }
                    final ResultSink renderer = this.engine.renderer;
                    if (ConfigFlags.isSoundEnabled() && renderer != null && this.engine.profile != null) {
                        storeManager.saveUserRights(this.engine.profile);
                    }
                }
                // The renderer is closed whether or not a Preferences instance was found, after
                // any saving that depended on it.
                final ResultSink renderer = this.engine.renderer;
                if (renderer != null) {
                    renderer.close();
                }
                this.engine.flushImageCache();
            }
        }
    }
}
