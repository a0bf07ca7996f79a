package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A server exchange the program queues on its outbox: 2 the top regions (payload: their crc),
 * 3 the favourites sync (the FavoritesSource), 4 the user's rights, 7 the registration check
 * against an offline server, 8 the search descriptor (the RouteTable held), 11 the favourites'
 * crc check (their crc; a mismatch syncs them), 12 a new route (the Route), 13 the search
 * categories (their crc), 16 a page fetched through the server (the ResourceRequest). What
 * the server returns is stored in the AppContext and in RMS. Each call needs the user id
 * (ServerClient.getSession), so before activation the exchanges fail without a request.
 */
public final class RecordOp extends BackgroundTask {

    private final int op;

    private final Object payload;

    private Object result;

    public int errorCode;

    public RecordOp(int op, Object payload, int priority) {
        this(op, payload, priority, null);
    }

    public RecordOp(int op, Object payload, int priority, String name) {
        super(priority);
        this.op = op;
        this.payload = payload;
        this.name = name;
    }

    public final void execute() throws Exception {
        ServerClient client = AppContext.getInstance().resources;
        switch (op) {
        case 3:
            errorCode = client.fetchAndStore((FavoritesSource) payload);
            break;
        case 7:
            errorCode = client.fetchWithFallback();
            break;
        case 12:
            errorCode = client.fetch((Route) payload);
            break;
        default:
            errorCode = exchange(client);
            if (op == 11 && errorCode == 0 && Boolean.FALSE.equals(result)) {
                errorCode = client.fetchAndStore(FavoritesSource.getSource());
            }
        }
    }

    private int exchange(ServerClient client) throws IOException, DataException2, InterruptedException {
        XmlPostRequest request = null;
        try {
            do {
                if (request != null) request.closeStreams();
                request = client.getSession(true);
                RequestWriter writer = request.openWriter();
                writer.writeAuthHeader(false);
                writeRequest(writer, request.bufferSize);
                writer.flush();
                ResponseParser parser;
                if (request.send() && (parser = request.openReader()).checkStatus(false) == 0) {
                    result = readReply(parser);
                }
            }
            // Start over while the request asks to be retried
            while (request.handleResponse());
            return request.errorCode;
        } finally {
            if (request != null) request.closeStreams();
        }
    }

    private void writeRequest(RequestWriter writer, int id) throws IOException {
        switch (op) {
        case 2:
            writer.writeTopRegionRequest((String) payload, id);
            break;
        case 4:
            writer.writeUserCapRequest(id);
            break;
        case 8:
            writer.writeSearchDescRequest((RouteTable) payload, id);
            break;
        case 11:
            writer.writeFavoritesCrcRequest((String) payload, id);
            break;
        case 13:
            writer.writeCategoryListRequest((String) payload, id);
            break;
        default:
            ResourceRequest page = (ResourceRequest) payload;
            writer.writeTunnelRequest(page.url, page.data, id);
        }
    }

    private Object readReply(ResponseParser parser) throws IOException, DataException2 {
        switch (op) {
        case 2:
            return parser.parseTopRegions();
        case 4:
            return parser.parseUser();
        case 8:
            return parser.parseRounds();
        case 11:
            return parser.getCrcMatch();
        case 13:
            return parser.parseCategories();
        default:
            return parser.parseHttpResponse(true);
        }
    }

    public final void onFinish() {
        if (op == 16) {
            ResourceRequest page = (ResourceRequest) payload;
            HttpResponse response = (HttpResponse) result;
            if (response != null && response.getResponseCode() == 200 && response.body != null) {
                page.handleStream(new ByteArrayInputStream(response.body));
            } else {
                page.handleError(error != null ? error : new IOException(ServerClient.formatErrorCode(errorCode)));
            }
            return;
        }
        if (error != null || errorCode != 0) {
            return;
        }
        final AppContext app = AppContext.getInstance();
        Preferences store = Preferences.getInstance();
        switch (op) {
        case 2:
            if (result != null) {
                Object[] regions = (Object[]) result;
                store.saveTopRegions((RecordKey[]) regions[0], (String) regions[1]);
            }
            break;
        case 4:
            app.setProfile((SavedPlace) result);
            store.saveUserRights((SavedPlace) result);
            break;
        case 8:
            if (result != null) {
                app.account = (RouteTable) result;
                store.saveSearchDescriptor();
            }
            break;
        case 11:
            if (Boolean.TRUE.equals(result)) app.setCustomTitle((String) payload);
            break;
        case 12:
            final Route route = (Route) payload;
            app.screen.post(new Runnable() {
                public final void run() {
                    app.getController().finishTransition(route, true);
                }
            });
            break;
        case 13:
            if (result != null) {
                Object[] categories = (Object[]) result;
                app.setItems((MapIcon[]) categories[0], (String) categories[1]);
                store.saveSearchCategories((MapIcon[]) categories[0], (String) categories[1]);
            }
            break;
        }
    }

    /** The same exchange for the same thing: queueing it again replaces the queued one. */
    public final boolean equals(Object other) {
        if (!(other instanceof RecordOp)) return false;
        RecordOp task = (RecordOp) other;
        return op == task.op && (payload == null ? task.payload == null : payload.equals(task.payload));
    }

    public final int hashCode() {
        return op;
    }
}
