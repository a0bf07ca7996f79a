/*
 * Extracts satellites from a Location's NMEA text. parseNmea splits it into sentences on '$' and
 * keeps the GSV ones. parseString then turns each sentence's groups of four numbers into Satellite
 * objects, all added to one Vector.
 */
package com.sonyericsson.example;

import java.util.Vector;

/**
 * Static class illustrating one way to extract satellite information
 * from the NMEA sentances read from the extra info parameter of a Location.
 */
public class NMEAUtil {
    /**
     * Keeps the text between the first comma and '*', dropping the sentence name and checksum; the
     * sentence must contain '*' after its first comma.
     */
    private static String stripNmea(String nmea) {
        return nmea.substring(
                0 + nmea.indexOf(',') + 1,
                nmea.indexOf('*')
        );
    }

    private static String removeNewlines(String s) {
        StringBuffer sb = new StringBuffer();

        char[] arr = s.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            if (arr[i] != '\n' && arr[i] != '\r') {
                sb.append(arr[i]);
            }
        }

        return new String(sb);
    }
    /**
     * split would drop empty fields and shift every later group, so runs of tokens get a 0 between
     * them and a trailing token gets a 0 after it: "1,,3," becomes "1,0,3,0".
     */
    private static String insertZeros(String s, char token) {
        StringBuffer sb = new StringBuffer();

        char[] arr = s.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            if (i > 0 && arr[i] == token && arr[i - 1] == token) {
                sb.append('0');
                sb.append(token);
            } else {
                sb.append(arr[i]);
            }
        }
        if (arr[arr.length - 1] == token) {
            sb.append('0');
        }
        return new String(sb);
    }

    /**
     * Consecutive or leading tokens yield no empty piece, but the last piece is always added, even
     * when empty.
     */
    private static String[] split(String s, char token) {
        Vector v = new Vector();
        StringBuffer tmp = new StringBuffer();

        char[] arr = s.toCharArray();

        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == token && tmp.length() > 0) {
                v.addElement(new String(tmp));
                tmp = new StringBuffer();
            } else if (arr[i] != token) {
                tmp.append(arr[i]);
            }
        }

        v.addElement(new String(tmp));

        String[] strArr = new String[v.size()];

        v.copyInto(strArr);
        return strArr;
    }

    private static void parseString(String sentance, Vector output) {
        //Strip uninteresting data
        String tmp = stripNmea(sentance);

        //Insert zeros where data is missing 
        tmp = insertZeros(tmp, ',');

        //Split into fields
        Object[] arr = split(tmp, ',');

        //Extract satellites from NMEA
        for (int i = 3; i < arr.length - 3; i = i + 4) {
            // The first three fields are skipped, and each satellite takes four fields from index
            // 3. For "GPGSV,3,1,11,07,79,048,42*7F" the fields are 3,1,11,07,79,048,42, and the
            // loop runs once with i=3 (3 < 7-3), giving PRN 7, elevation 79, azimuth 48 and SNR
            // 42.
            Satellite sat = new Satellite();
            sat.prn = Integer.parseInt((String) arr[i]);
            sat.elev = Integer.parseInt((String) arr[i + 1]);
            sat.azim = Integer.parseInt((String) arr[i + 2]);
            sat.snr = Integer.parseInt((String) arr[i + 3]);
            output.addElement(sat);
        }
    }

    public static Vector parseNmea(String nmea) {
        String strippedNmea = removeNewlines(nmea);

        Object[] sentance = split(strippedNmea, '$');
        Vector satellites = new Vector();

        for (int i = 0; i < sentance.length; i++) {
            // split removed the '$', so a match at index 2 means two letters come before GSV, as
            // in "GPGSV,".
            if (((String) sentance[i]).indexOf("GSV,") == 2) {
                parseString((String) sentance[i], satellites);
            }
        }
        return satellites;
    }

}
