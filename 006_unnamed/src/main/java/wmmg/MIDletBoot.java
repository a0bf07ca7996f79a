package wmmg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.CommandDispatcher;
import unnamed.ConfigFlags;
import unnamed.GameDisplay;
import unnamed.GzipCompressor;
import unnamed.InflaterStream;
import unnamed.Installer;
import unnamed.LandmarkInvocationListener;
import unnamed.MasterCanvas2;
import unnamed.NavigationHost;
import unnamed.ProtocolHandler;
import unnamed.Screen3;
import unnamed.ServerClient;
import unnamed.SplashHost;
import unnamed.SplashScreen;
import unnamed.StartPage;
import unnamed.WebPage;

/**
 * The navigator's MIDlet (also its JSR 211 content handler id "wmmg.MIDletBoot"). Its start
 * registers the content handler's listener (a landmark or position sent to the navigator) and
 * runs the Installer on a thread of its own: the splash, the program's parts, the main menu
 * and the activation; a request that came before the end of the start is handled after it.
 * Pausing closes the SMS listener, starting again opens it; the end saves what the program
 * keeps (Installer.destroy). The program reaches the MIDlet for its server client, splash,
 * canvas and screens, its boot settings, the gzip streams of the server replies and tile
 * requests, and to end itself.
 */
public class MIDletBoot extends MIDlet {

    private boolean ended;
    private Installer installer;
    private LandmarkInvocationListener invocations;
    private ServerClient serverClient;
    private SplashHost splash;
    private CommandDispatcher dispatcher;

    protected void startApp() {
        if (installer != null) {
            Installer.resume();
            return;
        }
        installer = new Installer();
        invocations = new LandmarkInvocationListener(this, installer, Display.getDisplay(this));
        invocations.register();
        new Thread(new Runnable() {
            public final void run() {
                installer.install(MIDletBoot.this);
                invocations.dispatchRequest();
            }
        }, "Installer").start();
    }

    protected void pauseApp() {
        Installer.suspend();
    }

    public void destroyApp(boolean unconditional) {
        if (installer != null) {
            installer.destroy();
        }
    }

    /** The program's one client of the navigation server. */
    public final synchronized ServerClient getServerClient() {
        if (serverClient == null) {
            serverClient = new ServerClient();
        }
        return serverClient;
    }

    /** The canvas all screens share, showing the splash (with the map provider's image, if any). */
    public final SplashScreen createSplash(byte[] vendorImage) {
        Screen3.setGameCanvas(new MasterCanvas2());
        splash = new SplashHost(this, vendorImage);
        splash.show(Display.getDisplay(this));
        return splash;
    }

    /** The splash gives way to the screens: the soft key bar comes back. */
    public final void prepareUi() {
        if (splash != null) {
            splash.hideSplash();
        }
    }

    /** The screens, the first of them the main menu. */
    public final synchronized CommandDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new GameDisplay(this);
        }
        return dispatcher;
    }

    /** The services browser's page host for the program's browser side. */
    public final WebPage createHandle(NavigationHost host) {
        StartPage page = new StartPage(host);
        page.getController(); // the browser, which the services screen (34) reads as it is made
        return page;
    }

    /** The news page is for a start by the user, not for one to handle a request. */
    public final boolean shouldShowNews() {
        return invocations == null || !invocations.getPending();
    }

    /** The worker pool size of the program's WorkScheduler (as its default constructor). */
    public final int getTaskQueue() {
        return 3;
    }

    /**
     * The platform's limit on the threads running at once, which the WorkScheduler stays under
     * (Thread.activeCount()). A phone's is about 10 (the WorkScheduler's default); the JVM this
     * host runs MicroEmulator in sets none, and already runs more threads than a phone's limit.
     */
    public final int getThreadLimit() {
        return Integer.MAX_VALUE;
    }

    public final boolean isOfflineMode() {
        return ConfigFlags.isOfflineMode();
    }

    /** The language the JAD presets (WF-Language, a code such as "EN"), or null. */
    public final String getLanguageCode() {
        return getAppProperty("WF-Language");
    }

    /** The phone's locale, such as "en-US". */
    public final String getLocale() {
        return System.getProperty("microedition.locale");
    }

    public final String getProperty(String key) {
        return getAppProperty(key);
    }

    /** A reply sent with Content-Encoding gzip, inflated. */
    public final InputStream decodeStream(InputStream in) throws IOException {
        return new InflaterStream(in);
    }

    /** A gzip tile reply, inflated. */
    public final InputStream wrapStream(InputStream in) throws IOException {
        return new InflaterStream(in);
    }

    /** A tile request body, gzip-compressed on its way out (closing it ends the gzip stream). */
    public final OutputStream wrapStream(OutputStream out) throws IOException {
        return new GzipCompressor(out);
    }

    /** The network permission was refused; the splash tells the user to quit. */
    public final void reportSecurityError() {
        if (splash != null) {
            splash.offerExit();
        }
    }

    /** The splash's exit command. */
    public final void onSplashClosed() {
        quit();
    }

    /** Ends the program after its screens have shut down. */
    public final void exit() {
        quit();
    }

    /** Ends the MIDlet. */
    public final synchronized void quit() {
        if (!ended) {
            ended = true;
            destroyApp(true);
            notifyDestroyed();
        }
    }

    private ProtocolHandler protocolHandler;

    /** The phone's capabilities; this MIDlet states none, so each has its default. */
    public final synchronized ProtocolHandler getProtocolHandler() {
        if (protocolHandler == null) {
            protocolHandler = new ProtocolHandler(new byte[0]);
        }
        return protocolHandler;
    }
}
