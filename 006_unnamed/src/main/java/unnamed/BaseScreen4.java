/*
 * Abstract base for screens that own a back command and reach one shared Browser controller,
 * created from the first screen that asks for it. It also holds a static URL prefix list and a
 * helper that loads bundled images.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen4 {

    /**
     * Shared by all screens; while it is null, startsWithPrefix() returns false.
     */
    public static String[] prefixes;

    public abstract String getString(int code);

    public final Command backCommand;

    public abstract Hashtable getParams();

    public abstract boolean isActive();

    public abstract boolean handleUrl(String url);

    public abstract void navigate(String url);

    public abstract void post(Runnable r);

    public abstract void onCommand(Command c);

    public abstract void handleEvent(ResourceRequest request);

    public final Browser getController() {
        return Browser.getInstance() != null ? Browser.getInstance()
                                       : Browser.createInstance(this);
    }

    /**
     * getString(6) runs before any subclass constructor body, so its implementation must not
     * depend on subclass instance fields.
     */
    public BaseScreen4() {
        backCommand = new Command(getString(6), Command.BACK, 0);
    }

    /**
     * True when url begins with any listed prefix; a null or empty url gives false.
     */
    public static boolean startsWithPrefix(String url) {
        if (prefixes == null || url == null || url.length() == 0) {
            return false;
        }
        for (int i = 0; i < prefixes.length; i++) {
            if (url.startsWith(prefixes[i])) {
                return true;
            }
        }
        return false;
    }

    public BaseScreen4(String commandTitle) {
        backCommand = new Command(commandTitle, Command.BACK, 0);
    }

    /**
     * Returns null on an IOException; a stream that was opened is closed in the finally block.
     */
    public Image loadResourceImage(String filename) {
        InputStream is = null;
        try {
            is = getClass().getResourceAsStream(filename);
            return Image.createImage(is);
        } catch (IOException _e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException _e) {
                }
            }
        }
    }
}
