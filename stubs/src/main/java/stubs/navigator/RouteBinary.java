/*
 * navigatorroute.bin of the navigation stand-in (part of NavigationServer): the route file the
 * navigator reads with ResourceParser after a route_request. Big-endian: magic 2, the file's
 * size, version 11, 44 bytes of header, the string table (NUL-terminated names, padded to an
 * even length), then records of 12 bytes: the start record (flag 1: the route starts), a
 * mini map (tag 0x8000: the origin the points' short offsets are taken from and the shift of
 * those offsets), and one point record per route point (its turn code for the way on, its
 * offsets, its name) with, when the way goes on, the distance and time to the next point
 * (tag 0x8006). The route here is straight: the origin, then the destination.
 */
package stubs.navigator;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class RouteBinary {

    private RouteBinary() {
    }

    /** The file of a route from (lat, lon) to (lat, lon): route[0..3]. */
    static byte[] write(int[] route) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(data);
            // Start record: the route begins here
            out.writeShort(0);
            out.writeByte(1);
            out.write(new byte[9]);
            // Mini map: the origin of the offsets and the shift that makes them fit in shorts
            int shift = 0;
            while ((route[2] - route[0]) >> shift != (short) ((route[2] - route[0]) >> shift)
                    || (route[3] - route[1]) >> shift != (short) ((route[3] - route[1]) >> shift)) {
                shift++;
            }
            out.writeShort(0x8000);
            out.writeInt(route[0]);
            out.writeInt(route[1]);
            out.writeShort(shift);
            double metres = Places.distance(route[0], route[1], route[2], route[3]);
            point(out, 0x0001, 0, 0, 0);
            out.writeShort(0x8006);
            out.writeShort(0);
            out.writeInt((int) Math.round(metres));
            out.writeInt((int) Math.round(metres / 13.9));
            point(out, 0x0000, (route[2] - route[0]) >> shift, (route[3] - route[1]) >> shift, 1);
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

    /** A point record: the turn code for the way on, the latitude and longitude offsets, the name's index. */
    private static void point(DataOutputStream out, int turn, int latOffset, int lonOffset, int name) throws IOException {
        out.writeShort(turn);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(lonOffset);
        out.writeShort(latOffset);
        out.writeShort(0);
        out.writeShort(name);
    }
}
