package unnamed;

import java.nio.file.Files;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The navigator started as its start command does, to its main menu and the refused activation's
 * dialog, on a phone of its own: a new folder for its record stores.
 */
final class NavigatorStart {

    private NavigatorStart() {
    }

    static AppContext toActivationDialog() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("phone").toString());
        NavigationServer.start();
        Emulator.start(new String[] { "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
        for (int i = 0; i < 150 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        return AppContext.getInstance();
    }
}
