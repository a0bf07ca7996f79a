/*
 * The map side of the navigation stand-in (part of NavigationServer): TMap and XSMap batches
 * and the images the navigator downloads. A batch (POST, body: int 0, int 10240, then the
 * wanted names, each NUL-terminated; XSMap's body XOR-coded with an all-zero key and
 * gzip-compressed) is answered name by name as [name NUL][uint32 length][bytes]. The items are
 * in the formats the navigator's decoders read (MapData, ParseResult), in their plainest form:
 * the map's description (names 'D'/'d': two layer groups, ids 0 for the places and 1 for the
 * route, eight detail levels, tiles of 65536 x 4^level map units, one kind of feature, a point
 * with its smallest zoom), its version ('C'/'c': the description's build time), a tile's
 * features ('G...') and names ('T...'): the places of the places file that lie in the tile (the
 * name gives layer group, level and tile x (latitude) and y (longitude) as RouteString writes
 * them) as points and their names; bitmaps ('B...') are blank PNGs. XSMap replies are
 * gzip-compressed. Batches without a user id (uin) are refused with 403, as tiles are for
 * activated clients only. Images (/TMap/B<name>.png, splash images named ..._<w>x<h>.png,
 * concat.php) are blank placeholders.
 */
package stubs.navigator;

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
    private static final String ALPHABET = "+-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    private final Places places;

    TileService(Places places) {
        this.places = places;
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
            return image("/" + name + ".png");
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
        // one feature level: a point (its place in the tile) and its smallest zoom
        b.u16(1).u16(0).u8(2).bits(1, 3).bits(0, 8).u16(0).u16(0).bits(0, 3).bits(3, 8).bits(8, 5).bits(1, 1);
        b.u8(0).u16(0).u16(0).u16(0).u32(1);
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
        key.bits(0, 48);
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
        if (features) {
            b.u16(inside.size());
            for (Places.Place place : inside) {
                b.u8(2).u8(15).bits(0, 1).bits(0, 8);
                b.u16((int) ((place.lat - x * size) / scale)).u16((int) ((place.lon - y * size) / scale));
                b.bits(0, 2).bits(0, 8);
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
