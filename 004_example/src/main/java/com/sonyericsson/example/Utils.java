/*
 * Formats location data for display: provider states as names, and a Location as lines of
 * coordinates, accuracy, speed and timestamp. It also turns the location-method bit flags into
 * names.
 */
package com.sonyericsson.example;

import java.util.Date;

import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

class Utils {

    //Returns a readble String for status argument.
    public static String getStateString(int locationProviderState) {
        String str;
        switch (locationProviderState) {
            case LocationProvider.AVAILABLE:
                str = "AVAILABLE";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                str = "TEMPORARILY_UNAVAILABLE";
                break;
            case LocationProvider.OUT_OF_SERVICE:
                str = "OUT_OF_SERVICE";
                break;
            // Any state other than the three listed throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException(
                        "Error : unknown state:" + locationProviderState);
        }
        return str;
    }

    public static String locationToString(Location l) {
        // A missing location or missing coordinates give a placeholder text instead of a
        // NullPointerException.
        if (l == null) {
            return "location == null!";
        }

        QualifiedCoordinates q = l.getQualifiedCoordinates();

        if (q == null) {
            return "QualifiedCoordinates == null";
        }

        StringBuffer sb = new StringBuffer();

        // Values are appended as the API returns them, so an unknown altitude or speed appears as
        // NaN.
        sb.append("Position: (lat, lon, alt, hac, spd, date):\n");
        sb.append(q.getLatitude());
        sb.append(", ");
        sb.append(q.getLongitude());
        sb.append(", ");
        sb.append(q.getAltitude());
        sb.append("m, ");
        sb.append(q.getHorizontalAccuracy());
        sb.append(", ");
        sb.append(l.getSpeed());
        sb.append("m/s");
        sb.append("\n");
        sb.append(new Date(l.getTimestamp()).toString());

        return new String(sb);
    }

    public static String getLocationMethodString(Location l) {
        StringBuffer sb = new StringBuffer();

        // Each set bit adds its name. The two MTA flags get no separator and the others get a
        // newline before them: MTA_UNASSISTED|MTE_SATELLITE|MTY_TERMINALBASED gives
        // "MTA_UNASSISTED\nMTE_SATELLITE\nMTY_TERMINALBASED", and 0 gives an empty string.
        final int locMethod = l.getLocationMethod();

        if ((locMethod & Location.MTA_ASSISTED) != 0) {
            sb.append("MTA_ASSISTED");
        }
        if ((locMethod & Location.MTA_UNASSISTED) != 0) {
            sb.append("MTA_UNASSISTED");
        }
        if ((locMethod & Location.MTE_CELLID) != 0) {
            sb.append("\nMTE_CELLID");
        }
        if ((locMethod & Location.MTE_SATELLITE) != 0) {
            sb.append("\nMTE_SATELLITE");
        }
        if ((locMethod & Location.MTY_NETWORKBASED) != 0) {
            sb.append("\nMTY_NETWORKBASED");
        }
        if ((locMethod & Location.MTY_TERMINALBASED) != 0) {
            sb.append("\nMTY_TERMINALBASED");
        }
        return new String(sb);
    }
}
