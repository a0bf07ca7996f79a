package unnamed;

import java.io.File;
import java.util.concurrent.TimeUnit;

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

    /**
     * Another start of the navigator, in a JVM of its own with this one's settings (the phone's IMEI,
     * the server stand-in's favourites folder): main of the class with the arguments; its exit value.
     */
    static int inAnotherJvm(Class main, String... args) throws Exception {
        String[] command = { new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Djava.awt.headless=true",
                "-Dcom.sonyericsson.imei=" + System.getProperty("com.sonyericsson.imei"),
                "-Dnavigator.favourites=" + System.getProperty("navigator.favourites", ""), main.getName() };
        String[] all = new String[command.length + args.length];
        System.arraycopy(command, 0, all, 0, command.length);
        System.arraycopy(args, 0, all, command.length, args.length);
        Process process = new ProcessBuilder(all).inheritIO().start();
        if (!process.waitFor(180, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
        return process.waitFor();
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
