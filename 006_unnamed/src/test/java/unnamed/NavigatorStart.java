package unnamed;

import javame.test.Emulator;
import stubs.navigator.NavigationServer;

/**
 * The navigator started as its start command does, to its main menu and the refused activation's
 * dialog. Its record stores are the headless emulator's, in memory for the run, or a phone's
 * kept in files under a home folder from one start to the next.
 */
final class NavigatorStart {

    private NavigatorStart() {
    }

    static AppContext toActivationDialog() throws Exception {
        return start(new String[] { "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
    }

    /** The same, with the record stores in files of the phone whose home folder this is. */
    static AppContext toActivationDialog(String home) throws Exception {
        System.setProperty("user.home", home);
        return start(new String[] { "--rms", "file", "--device", "devices/sdk240x320/device.xml", "wmmg.MIDletBoot" });
    }

    private static AppContext start(String[] args) throws Exception {
        NavigationServer.start();
        Emulator.start(args);
        for (int i = 0; i < 150 && (AppContext.getInstance() == null || AppContext.getInstance().activation == null
                || AppContext.getInstance().screen.currentAction() == null); i++) {
            Thread.sleep(100);
        }
        return AppContext.getInstance();
    }
}
