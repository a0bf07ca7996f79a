/*
 * Start of the webalbum MIDlets (003 BloggerMIDlet, 005 PicasaWebMidlet and its test MIDlets)
 * in MicroEmulator: it lays out the phone's drive C: from the folder named by the system
 * property "phone.files" (copied to <user.home>/.microemulator/filesystem/c:/, the root of
 * file:///c:/ with MicroEmulator's file system), starts the replacement servers (Servers) for
 * the account in the system properties "webalbum.login" and "webalbum.password", then hands
 * its arguments to MicroEmulator.
 */
package stubs.webalbum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        prepare();
        org.microemu.app.Main.main(args);
    }

    /** Lays out drive C: and starts the servers, as set by the system properties; the servers or null. */
    public static Servers prepare() throws IOException {
        String files = System.getProperty("phone.files");
        if (files != null) {
            copyTree(Paths.get(files), driveC());
        }
        String login = System.getProperty("webalbum.login");
        return login == null ? null : Servers.start(login, System.getProperty("webalbum.password"));
    }

    /** The folder of file:///c:/ in MicroEmulator's file system. */
    public static Path driveC() {
        return Paths.get(System.getProperty("user.home"), ".microemulator", "filesystem", "c:");
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
