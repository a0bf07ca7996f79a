package unnamed;

import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

/** The link to the phone's location provider (JSR 179): its fixes go to the GPS session through a LocationPoller. */
public final class GpsLink {
    private final GpsSession session;
    private LocationProvider provider;
    private LocationPoller poller;

    public GpsLink(GpsSession session) {
        this.session = session;
    }

    public final void start() {
        try {
            this.provider = LocationProvider.getInstance(null);
        } catch (LocationException e) {
            this.provider = null;
        }
        if (this.provider == null) {
            this.session.updateState(this, 10);
            return;
        }
        this.poller = new LocationPoller(this.session, this);
        this.poller.start2(this.provider);
    }

    public final void close() {
        if (this.poller != null) {
            this.poller.stop(this.provider);
            this.poller = null;
        }
        this.provider = null;
    }
}
