/*
 * navigatorroute.bin of the navigation stand-in (part of NavigationServer): the route file the
 * navigator reads with ResourceParser/EventReader after a route_request. Big-endian: magic 2, the
 * file's size, version 11, 44 bytes of header, the string table (NUL-terminated names, padded to
 * an even length), then records of 12 bytes: the start record, a part of the route (tag 0x8000:
 * its origin's latitude and longitude in the map's units, then 2 bytes 0), after the first part
 * one record the reader skips (tag 0x8001), then per point its turn code (the kind of the next
 * point's step; 0 at the destination), flag, speed (km/h), x and y as metres east and north of
 * the part's origin, an index the reader fills in and the name's index, and, when the turn code
 * is not 0, a record 0x8006 with the metres and seconds left to the destination; 12 bytes end the
 * file. The route here is straight, from the origin to the destination, with a point every 30 km
 * at most; a part ends where its points' offsets would not fit in 16 bits, and the next one has
 * its origin at the last point written.
 */
package stubs.navigator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class RouteBinary {

    /** Turn code of a point whose next step goes straight on. */
    private static final int AHEAD = 13;
    private static final int KMH = 50;
    private static final double METRES_PER_UNIT = 40075016.686 / 4294967296.0;

    private RouteBinary() {
    }

    /** The file of a route from (lat, lon) to (lat, lon): route[0..3]. */
    static byte[] write(int[] route) {
        try {
            double metres = Places.distance(route[0], route[1], route[2], route[3]);
            int steps = Math.max(1, (int) Math.ceil(metres / 30000));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(data);
            out.write(new byte[12]);
            part(out, route[0], route[1]);
            out.writeShort(0x8001);
            out.write(new byte[10]);
            int originLat = route[0];
            int originLon = route[1];
            for (int i = 0; i <= steps; i++) {
                int lat = (int) Math.round(route[0] + (route[2] - (double) route[0]) * i / steps);
                int lon = (int) Math.round(route[1] + (route[3] - (double) route[1]) * i / steps);
                long north = Math.round((lat - (double) originLat) * METRES_PER_UNIT);
                long east = Math.round((lon - (double) originLon) * METRES_PER_UNIT * Math.cos(Math.toRadians(originLat / Places.MC2_PER_DEGREE)));
                if (north != (short) north || east != (short) east) {
                    int previousLat = (int) Math.round(route[0] + (route[2] - (double) route[0]) * (i - 1) / steps);
                    int previousLon = (int) Math.round(route[1] + (route[3] - (double) route[1]) * (i - 1) / steps);
                    part(out, previousLat, previousLon);
                    originLat = previousLat;
                    originLon = previousLon;
                    i--;
                    continue;
                }
                double left = metres * (steps - i) / steps;
                point(out, i == steps ? 0 : AHEAD, (int) east, (int) north, i == steps ? 1 : 0, left);
            }
            out.write(new byte[12]);

            byte[] strings = "Origin\0Destination\0".getBytes("US-ASCII");
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(file);
            int padded = strings.length + strings.length % 2;
            header.writeByte(2);
            header.writeInt(50 + 2 + padded + data.size());
            header.writeByte(11);
            header.write(new byte[44]);
            header.writeShort(strings.length);
            header.write(strings);
            header.write(new byte[padded - strings.length]);
            data.writeTo(header);
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A part: its origin's latitude and longitude. */
    private static void part(DataOutputStream out, int lat, int lon) throws IOException {
        out.writeShort(0x8000);
        out.writeInt(lat);
        out.writeInt(lon);
        out.writeShort(0);
    }

    /** A point: turn code, speed, metres east and north of the part's origin, name, metres left. */
    private static void point(DataOutputStream out, int turn, int east, int north, int name, double left) throws IOException {
        out.writeShort(turn);
        out.writeByte(0);
        out.writeByte(KMH);
        out.writeShort(east);
        out.writeShort(north);
        out.writeShort(0);
        out.writeShort(name);
        if (turn != 0) {
            out.writeShort(0x8006);
            out.writeShort(0);
            out.writeInt((int) Math.round(left));
            out.writeInt((int) Math.round(left * 3.6 / KMH));
        }
    }
}
