/*
 * Start of the navigator (006, wmmg.MIDletBoot) in MicroEmulator with its navigation server
 * stand-in: starts NavigationServer, which becomes this JVM's HTTP proxy, then hands its
 * arguments to MicroEmulator.
 */
package stubs.navigator;

import java.io.IOException;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        NavigationServer.start();
        org.microemu.app.Main.main(args);
    }
}
