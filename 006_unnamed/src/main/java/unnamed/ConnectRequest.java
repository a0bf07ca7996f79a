package unnamed;

/** The GPS session's request for the phone's own location provider. */
public final class ConnectRequest extends RenderContext {

    private final GpsSession session;

    public ConnectRequest(int id, GpsSession session) {
        super(id);
        this.session = session;
    }

    public final void send() {
        session.startRequest(this);
    }

    public final GpsLink createLink() {
        return new GpsLink(session);
    }
}
