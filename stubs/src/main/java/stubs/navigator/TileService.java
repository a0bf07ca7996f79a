/*
 * The map side of the navigation stand-in (part of NavigationServer): TMap and XSMap batches
 * and the images the navigator downloads. A batch (POST, body: int 0, int 10240, then the
 * wanted names, each NUL-terminated; XSMap's body XOR-coded with an all-zero key and
 * gzip-compressed) is answered name by name as [name NUL][uint32 length][bytes]; the tiles
 * here are minimal: each name comes back with no features (length 0). XSMap replies are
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
            out.write(body, start, end - start);
            out.writeByte(0);
            out.writeInt(0);
        }
        byte[] bytes = compressed ? NavigationServer.gzip(reply.toByteArray()) : reply.toByteArray();
        NavigationServer.send(exchange, 200, compressed ? "application/binary" : "application/wfmap", bytes);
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
