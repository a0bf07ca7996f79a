package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Static access to the string table and title icons of the running
 * navigator (AppContext.device) for the screens that have no reference to it.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String lookupString(short code) {
        return AppContext.getInstance().device.lookupString(code);
    }

    public static String get(short code) {
        return lookupString(code);
    }

    public static String getString(int code) {
        return lookupString((short) code);
    }

    public static String getLabel(int code) {
        return lookupString((short) code);
    }

    public static Image getImage(int index) {
        return AppContext.getInstance().device.getImage(index);
    }

    public static Image loadPng(String name) {
        return LaneIconLoader.loadPng(name);
    }
}
