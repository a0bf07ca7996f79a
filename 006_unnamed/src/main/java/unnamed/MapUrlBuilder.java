/*
 * Builds a map link for a point from a base string chosen by mode, the configured server URL with
 * its region placeholder filled in, then latitude, longitude, language and a fixed URL-encoded
 * client code as query parameters. Coordinates are cut, not rounded, to five decimals by
 * truncateDecimal.
 */
package unnamed;

/**
 * Builds web map URLs for a position, with WGS84 coordinates,
 * the language code and a client code.
 */
public final class MapUrlBuilder implements EntryFormatter {

    public StringBuffer formatEntry(GeoPoint point, int mode) {
        StringBuffer url = new StringBuffer(160);
        AppContext ctx = AppContext.getInstance();
        LaneIconLoader loader = ctx.device;

        String base;
        // Mode 1 picks string 711; every other mode falls back to 712.
        switch (mode) {
            case 1:
                base = loader.lookupString((short) 711);
                break;
            default:
                base = loader.lookupString((short) 712);
                break;
        }
        url.append(base);

        String serverUrl = ConfigFlags.getServerUrl();
        String regionCode = ctx.resources.getRegion();
        serverUrl = FileUtil.replace(serverUrl, "[eu|na]", regionCode);
        url.append(serverUrl);
        // Adds '&' if the URL already has a query before any fragment, otherwise '?'.
        UrlQueryUtil.appendQuerySeparator(url);

        String latDeg = String.valueOf(UnitConverter.decodeLatitude(point.latitudeE6));
        url.append("wgs84lat=");
        url.append(truncateDecimal(latDeg, 5));

        String lonDeg = String.valueOf(UnitConverter.decodeLatitude(point.longitudeE6));
        url.append("&wgs84lon=");
        url.append(truncateDecimal(lonDeg, 5));

        url.append("&l=");
        url.append(ctx.language.code);

        url.append("&c=");
        String campaign = null;
        campaign = "jn-8-semcseIX";
        FileUtil.urlEncode(campaign, url);

        return url;
    }

    /**
     * Example: "52.5163456" with 5 gives dotPos 2 and excess 7, so it returns the first 8
     * characters, "52.51634". A value with no dot or with at most maxDecimals digits after it
     * comes back unchanged, and maxDecimals 0 also drops the dot.
     */
    private static String truncateDecimal(String value, int maxDecimals)
            throws IllegalArgumentException {
        if (value == null || maxDecimals < 0) {
            throw new IllegalArgumentException();
        }

        int dotPos = value.indexOf(".");
        if (dotPos == -1) {
            return value;
        }

        int excess = value.length() - 1 - dotPos;
        if (excess <= maxDecimals) {
            return value;
        }
        if (maxDecimals == 0) {
            return value.substring(0, dotPos);
        }
        return value.substring(0, dotPos + 1 + maxDecimals);
    }
}
