package unnamed;

/** The code of a map layer group in the names of the map format requests ("DX-<code>-..."): its id in hex. */
public final class Codes {
    private Codes() {
    }

    public static String getCode(int groupId) {
        return Integer.toString(groupId, 16);
    }
}
