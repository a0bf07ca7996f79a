/*
 * A NetworkRequest built with device string 59 and no name formatting. The method picks
 * customValue when the flag is set, or otherwise the fallback, and passes it with the page index,
 * page size, keyword and locale to the inherited request, returning that result.
 */
package unnamed;

import java.io.IOException;

public final class SearchTask extends NetworkRequest {
    public SearchTask(GeoPoint point, int requestType) {
        super(AppContext.getInstance().device.lookupString((short)59), requestType, false, point, new NullNameFormatter());
    }

    public final int parseResponse(StringBuffer buffer) throws IOException, InterruptedException {
        String value;
        if (this.useCustomValue) {
            value = this.customValue;
        } else {
            value = this.searchParams.fallbackValue;
        }

        return this.request(this.searchParams.pageIndex, this.searchParams.pageSize, this.searchParams.keyword, this.locale, value);
    }
}
