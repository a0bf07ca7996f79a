package unnamed;

/**
 * A way to a position source the GPS session can use (its requests): sending it makes it
 * the session's active request, which opens its link. Pending requests are sent only on a
 * phone with the location API (JSR 179).
 */
public abstract class RenderContext {

    public final int id;

    public RenderContext(int id) {
        this.id = id;
    }

    public abstract void send();

    public abstract GpsLink createLink();

    public static boolean canSend() {
        try {
            Class.forName("javax.microedition.location.LocationProvider");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
