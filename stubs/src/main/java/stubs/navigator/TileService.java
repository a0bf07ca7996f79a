/*
 * The map side of the navigation stand-in (part of NavigationServer): TMap and XSMap batches
 * and the images the navigator downloads. A batch (POST, body: int 0, int 10240, then the
 * wanted names, each NUL-terminated; XSMap's body XOR-coded with an all-zero key and
 * gzip-compressed) is answered name by name as [name NUL][uint32 length][bytes]. The items are
 * in the formats the navigator's decoders read (MapData, ParseResult), in their plainest form:
 * the map's description (names 'D'/'d': the background colour, two layer groups, ids 0 for the
 * places and 1 for the route, eight detail levels, tiles of 65536 x 4^level map units, two kinds
 * of feature: a point with the largest zoom it shows at, its kind and its bitmap's name, and a
 * line with its colours and width), its version ('C'/'c': the description's build time), a
 * tile's features ('G...') and names ('T...'): the places of the places file that lie in the tile
 * (the name gives layer group, level and tile x (latitude) and y (longitude) as RouteString
 * writes them, and for the route's layer the route's id) as points of kind 24 (named on the map)
 * and their names, and in the route's layer the part inside the tile of the straight line of a
 * route this server planned (XmlService); a bitmap ('B<name>_<w>x<h>') is a dot of that size,
 * drawn here. A line's first point lies at most 16383 tile units from where the line before it
 * ended (PolylineDecoder), so lines of one point step there from the tile's corner. XSMap
 * replies are gzip-compressed. Batches without a user id (uin) are refused with 403, as tiles are for
 * activated clients only. Images (/TMap/B<name>.png, splash images named ..._<w>x<h>.png,
 * concat.php) are blank placeholders.
 */
package stubs.navigator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

final class TileService {

    private static final int LEVELS = 8;
    private static final long BUILD_TIME = 1;
    private static final int BACKGROUND = 0xF2EFE9;
    /** The largest zoom (metres per pixel) the places show at, their kind (named beside their bitmap) and bitmap. */
    private static final int PLACE_ZOOM = 1000;
    private static final int PLACE_KIND = 24;
    private static final String PLACE_BITMAP = "Bplace_12x12";
    private static final int STEP = 16383;
    private static final String ALPHABET = "+-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Places places;
    private final XmlService routes;

    TileService(Places places, XmlService routes) {
        this.places = places;
        this.routes = routes;
    }

    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.png$");

    void answer(HttpExchange exchange, byte[] body, boolean compressed) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !(query.startsWith("uin=") || query.contains("&uin=")) || query.contains("uin=&")) {
            NavigationServer.send(exchange, 403, "text/plain", "No user id".getBytes("UTF-8"));
            return;
        }
        if (compressed) {
            body = NavigationServer.gunzip(body);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        for (int start = 8, end; start < body.length; start = end + 1) {
            for (end = start; end < body.length && body[end] != 0; end++) {
            }
            String name = new String(body, start, end - start, "US-ASCII");
            byte[] item = item(name);
            out.write(body, start, end - start);
            out.writeByte(0);
            out.writeInt(item.length);
            out.write(item);
        }
        byte[] bytes = compressed ? NavigationServer.gzip(reply.toByteArray()) : reply.toByteArray();
        NavigationServer.send(exchange, 200, compressed ? "application/binary" : "application/wfmap", bytes);
    }

    /** The item a name stands for (empty when it names nothing this map has). */
    private byte[] item(String name) throws IOException {
        char kind = name.isEmpty() ? ' ' : name.charAt(0);
        if (kind == 'D' || kind == 'd') {
            return description();
        } else if (kind == 'C' || kind == 'c') {
            return new Bits().u8(0).u32(BUILD_TIME).bytes();
        } else if (kind == 'B' || kind == 'b') {
            return dot(name);
        } else if (kind == 'G' || kind == 'T') {
            return tile(name);
        }
        return new byte[0];
    }

    /** The map's format description, as MapData.load reads it. */
    private static byte[] description() {
        Bits b = new Bits().text("65535").u8(2);
        for (int id = 0; id < 2; id++) {
            b.u16(1).u16(1).u16(0).u32(4000).u32(1000).u8(LEVELS).u8(id).text(id == 0 ? "places" : "route");
            b.u16(LEVELS);
            for (int level = 0; level < LEVELS; level++) {
                b.u32(0).u16(0xFFFF).u16(0).u8(20 * level);
            }
        }
        // feature level 0: a point (its place in the tile), the largest zoom it shows at, its kind, its bitmap;
        // level 1: a line (its points), its colour, outline colour and width
        b.u16(2).u16(0).u8(4).bits(1, 3).bits(0, 8).u16(0).u16(0).bits(0, 3).bits(3, 8).bits(16, 5).bits(1, 1)
                .bits(0, 3).bits(4, 8).bits(8, 5).bits(1, 1).bits(3, 3).bits(0, 8).text("");
        b.u16(0).u8(4).bits(2, 3).bits(0, 8).bits(0, 4).bits(0, 3).bits(0, 8).bits(24, 5).bits(1, 1)
                .bits(0, 3).bits(1, 8).bits(24, 5).bits(1, 1).bits(0, 3).bits(2, 8).bits(8, 5).bits(1, 1);
        b.u8(0).u16(0).u16(0).u16(0).u32(BACKGROUND);
        b.u32(7).u32(3).u32(0).u32(0).u32(0).u32(BUILD_TIME).u32(0);
        for (int id = 0; id < 2; id++) {
            b.u8(LEVELS);
            for (int level = 0; level < LEVELS; level++) {
                b.u32(65536L << 2 * level).u16(1 << 2 * level);
            }
        }
        b.text("Map data: navigation stand-in").u32(0).u32(0);
        b.u32(0).u32(2);
        for (int id = 0; id < 2; id++) {
            String layer = id == 0 ? "places" : "route";
            b.u32(4 + layer.length() + 1 + 4 + 2).u32(id).text(layer).u32(0).bits(0, 11).bits(1, 1).bits(1, 1);
        }
        return b.bytes();
    }

    /** A tile's features ('G') or names ('T'): the places in it, as ParseResult reads them. */
    private byte[] tile(String name) {
        Bits key = new Bits();
        for (int i = 1; i < name.length(); i++) {
            key.bits(ALPHABET.indexOf(name.charAt(i)), 6);
        }
        key.bits(0, 128);
        Bits.Reader r = key.reader();
        int type = r.bits(4);
        int level = r.bits(4);
        int width = level > 0 ? r.bits(4) : 15;
        int x;
        int y;
        if (width > 8) {
            int lowX = r.bits(8);
            int lowY = r.bits(8);
            x = r.signed(width - 8) << 8 | lowX;
            y = r.signed(width - 8) << 8 | lowY;
        } else {
            x = r.signed(width);
            y = r.signed(width);
        }
        int layer = r.bits(4);
        if (level >= LEVELS) {
            return new byte[0];
        }
        int[] route = null;
        if (layer == 1) {
            r.bits(name.charAt(0) == 'G' ? 4 : 10);
            r.bits(r.bits(2) == 1 ? 9 : 2);
            route = routes.planned(Integer.toHexString(r.bits(32)) + "_" + Integer.toHexString(r.bits(32)));
        }
        long size = 65536L << 2 * level;
        int scale = 1 << 2 * level;
        java.util.List<Places.Place> inside = new java.util.ArrayList<>();
        for (Places.Place place : layer == 0 ? places.places : java.util.Collections.<Places.Place>emptyList()) {
            if (Math.floorDiv(place.lat, size) == x && Math.floorDiv(place.lon, size) == y) {
                inside.add(place);
            }
        }
        boolean features = name.charAt(0) == 'G';
        Bits b = new Bits().u8(features ? 1 : 0).u8(1).u8(layer).u8(level).u8(type).u32(x).u32(y).u32(inside.size());
        if (features && route != null) {
            line(b, route, x * size, y * size, size, scale);
        } else if (features) {
            b.u16(inside.size());
            for (Places.Place place : inside) {
                b.u8(2).u8(15).bits(0, 1).bits(0, 8);
                b.u16((int) ((place.lat - x * size) / scale)).u16((int) ((place.lon - y * size) / scale));
                b.bits(0, 2).bits(PLACE_ZOOM, 16).bits(0, 2).bits(PLACE_KIND, 8).text(PLACE_BITMAP);
            }
        } else {
            b.u16(inside.size());
            for (Places.Place place : inside) {
                b.text(place.name);
            }
            b.u16(inside.size());
            for (int i = 0; i < inside.size(); i++) {
                b.u16(i);
            }
        }
        return b.bytes();
    }

    /**
     * The features of a route tile: the part inside the tile of the straight line from the route's start to its end
     * (clipped in map units), in tile units from the tile's corner, as a line of feature level 1 (blue, 6 wide) with a
     * point at least every STEP units; lines of one point before it step from the corner to where it begins.
     */
    private static void line(Bits b, int[] route, long x0, long y0, long size, int scale) {
        double ax = route[0] - x0, ay = route[1] - y0, dx = route[2] - (double) route[0], dy = route[3] - (double) route[1];
        double[][] sides = {{-dx, ax}, {dx, size - 1 - ax}, {-dy, ay}, {dy, size - 1 - ay}};
        double from = 0, to = 1;
        for (double[] side : sides) {
            if (side[0] == 0 && side[1] < 0) {
                from = 2;
            } else if (side[0] != 0) {
                double t = side[1] / side[0];
                from = side[0] < 0 ? Math.max(from, t) : from;
                to = side[0] > 0 ? Math.min(to, t) : to;
            }
        }
        if (from > to) {
            b.u16(0);
            return;
        }
        int[] start = {(int) ((ax + from * dx) / scale), (int) ((ay + from * dy) / scale)};
        int[] end = {(int) ((ax + to * dx) / scale), (int) ((ay + to * dy) / scale)};
        int steps = Math.max(1, (Math.max(start[0], start[1]) + STEP - 1) / STEP);
        b.u16(steps);
        int[] at = {0, 0};
        for (int step = 1; step <= steps; step++) {
            int[][] points = step == steps ? split(start, end)
                    : new int[][] {{start[0] * step / steps, start[1] * step / steps}};
            b.u8(0).u8(14).bits(step == 1 ? 0 : 1, 1);
            if (step == 1) {
                b.bits(1, 8);
            }
            b.bits(4, 4).bits(points.length, 4).bits(15, 4).bits(points[0][0] - at[0], 15).bits(points[0][1] - at[1], 15)
                    .bits(15, 4).bits(15, 4);
            for (int k = 1; k < points.length; k++) {
                b.bits(points[k][0] - points[k - 1][0], 15).bits(points[k][1] - points[k - 1][1], 15);
            }
            if (step == 1) {
                b.bits(0, 2).bits(0x3366FF, 24).bits(0, 2).bits(0x1A3380, 24).bits(0, 2).bits(6, 8);
            } else {
                b.bits(1, 1).bits(1, 1).bits(1, 1);
            }
            at = points[points.length - 1];
        }
    }

    /** The points from start to end along the straight line, at most STEP apart in each coordinate. */
    private static int[][] split(int[] start, int[] end) {
        int parts = Math.max(1, (Math.max(Math.abs(end[0] - start[0]), Math.abs(end[1] - start[1])) + STEP - 1) / STEP);
        int[][] points = new int[parts + 1][];
        for (int k = 0; k <= parts; k++) {
            points[k] = new int[] {start[0] + (end[0] - start[0]) * k / parts, start[1] + (end[1] - start[1]) * k / parts};
        }
        return points;
    }

    /** A map bitmap ('B<name>_<w>x<h>', else 12 by 12): a red dot with a dark rim. */
    private static byte[] dot(String name) throws IOException {
        Matcher size = SIZE.matcher(name + ".png");
        int width = size.find() ? Integer.parseInt(size.group(1)) : 12;
        int height = size.find(0) ? Integer.parseInt(size.group(2)) : 12;
        BufferedImage dot = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = dot.createGraphics();
        g.setColor(new Color(0x802020));
        g.fillOval(0, 0, width, height);
        g.setColor(new Color(0xE03030));
        g.fillOval(2, 2, width - 4, height - 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(dot, "png", png);
        return png.toByteArray();
    }

    /** A blank PNG: of the size the name gives (name_WxH.png), else 16 by 16. */
    byte[] image(String path) throws IOException {
        Matcher size = SIZE.matcher(path);
        int width = size.find() ? Integer.parseInt(size.group(1)) : 16;
        int height = size.find(0) ? Integer.parseInt(size.group(2)) : 16;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB), "png", png);
        return png.toByteArray();
    }
}
