package wmmg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.midlet.MIDlet;

import unnamed.ConfigFlags;
import unnamed.GzipCompressor;
import unnamed.InflaterStream;
import unnamed.ProtocolHandler;

/**
 * The navigator's MIDlet (also its JSR 211 content handler id "wmmg.MIDletBoot"). The program
 * reaches it for its boot settings, the gzip streams of the server replies and tile requests,
 * and to end itself.
 *
 * This step holds the members whose types are in the build. The start itself (running
 * Installer.install on a worker thread, registering the LandmarkInvocationListener,
 * Installer.suspend/resume/destroy from the life cycle) and the members that hand out the
 * program's objects (getServerClient, createSplash, prepareUi, getDispatcher,
 * createHandle) come with those classes.
 */
public class MIDletBoot extends MIDlet {

    private boolean ended;

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /** The worker pool size of the program's WorkScheduler (as its default constructor). */
    public final int getTaskQueue() {
        return 3;
    }

    /** The platform's thread limit the WorkScheduler stays under (as its default constructor). */
    public final int getThreadLimit() {
        return 10;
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
