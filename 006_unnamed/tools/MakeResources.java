// Writes the navigator's resources (006_unnamed/src/main/resources): the English string table
// /strings_EN from tools/strings_EN.txt, the image banks ImageBank reads, and blank placeholder
// PNGs of plausible sizes for the icons the code loads by name.
// Run from the repository root: java 006_unnamed/tools/MakeResources.java
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

public class MakeResources {
    static final int STRINGS = 853;
    static final File OUT = new File("006_unnamed/src/main/resources");

    public static void main(String[] args) throws IOException {
        OUT.mkdirs();
        strings(new File("006_unnamed/tools/strings_EN.txt"), new File(OUT, "strings_EN"));
        // ImageBank rows: name, images in the file (LaneIconLoader.codeAt), size
        bank("iconimages", 23, 16);
        bank("mapimages", 11, 16);
        bank("mapitiimages", 20, 16);
        bank("guideimages", 22, 48);
        bank("small_guideimages", 19, 24);
        bank("itiimages", 20, 24);
        String[] menu = {"search", "search_on", "favorites", "favorites_on", "map", "map_on",
                "guideview", "guideview_on", "routeplannermap_on"};
        for (String name : menu) {
            png(name, 40, 40);
        }
        String[] mode = {"by_car", "bycar_active", "pedestrian_mode", "pedestrianmode_active"};
        for (String name : mode) {
            png(name, 32, 32);
        }
        png("origin", 24, 24);
        png("destination", 24, 24);
        png("favolistitem", 16, 16);
        png("dropdown", 12, 12);
        png("scrollbar", 8, 24);
        png("big_bad_GPS_image", 64, 64);
        png("wf_64", 256, 64);
        png("splash", 64, 64);
        // a search hit's or category's icon when it has none (MapIcon.defaultIcon, loaded without ".png")
        write(new File(OUT, "btat_default"), encode(image(20, 20, 0xFFE0E0E0, 0xFF808080)));
        for (String lane : new String[] {"90", "45", "straight", "undefined", "more"}) {
            png("lanes_" + lane + "_on", 20, 32);
            png("lanes_" + lane + "_off", 20, 32);
        }
        write(new File(OUT, "background.png"), encode(image(240, 320, 0xFFFFFFFF, 0xFFFFFFFF)));
        mapScreen();
    }

    // The map screen's own images (AbstractListScreen, ZoomableMap, ResultSink's cursor).
    static void mapScreen() throws IOException {
        png("compass", 24, 24);
        // the map's cursor, a frame: the own position's arrow shows through it where they meet
        write(new File(OUT, "circle_blue.png"), encode(image(24, 24, 0x00000000, 0xFF808080)));
        png("zoom_in", 32, 32);
        png("zoom_out", 32, 32);
        png("lanes_divider", 2, 32);
    }

    // 853 modified-UTF-8 strings, as DataInputStream.readUTF reads them.
    static void strings(File source, File target) throws IOException {
        String[] table = new String[STRINGS];
        List<String> lines = Files.readAllLines(source.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int tab = line.indexOf('\t');
            table[Integer.parseInt(line.substring(0, tab))] = line.substring(tab + 1);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(target))) {
            for (String s : table) {
                out.writeUTF(s == null ? "" : s);
            }
        }
    }

    // 4 bytes skipped by the reader, then [int id][int size][PNG] per image.
    static void bank(String name, int count, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(count);
        byte[] png = encode(image(size, size, 0xFFE0E0E0, 0xFF808080));
        for (int id = 0; id < count; id++) {
            out.writeInt(id);
            out.writeInt(png.length);
            out.write(png);
        }
        write(new File(OUT, name), bytes.toByteArray());
    }

    static void png(String name, int w, int h) throws IOException {
        write(new File(OUT, name + ".png"), encode(image(w, h, 0xFFE0E0E0, 0xFF808080)));
    }

    static BufferedImage image(int w, int h, int fill, int border) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? border : fill);
            }
        }
        return img;
    }

    static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
