/*
 * Task that builds its request with a MapUrlBuilder and returns matchCode of the inherited pattern
 * against the response.
 */
package unnamed;

public final class StringLookupTask extends RouteEngineBase {
    public StringLookupTask(GeoPoint point, int id) {
        super(AppContext.getInstance().device.lookupString((short) 192), id, point, new MapUrlBuilder());
    }

    public final int parseResponse(StringBuffer str) {
        return matchCode(this.pattern, str.toString());
    }
}
