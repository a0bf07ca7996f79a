// Makes PullFace 2's resources: the two BMF fonts from DejaVu Sans (Debian's
// fonts-dejavu) and blank placeholder images of the sizes the code expects.
// and two sample photos for the photo folder.
// Run: java 001_unnamed/tools/MakeResources.java <font.ttf> <resource folder> <photo folder>
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class MakeResources {
    public static void main(String[] a) throws Exception {
        Font base = Font.createFont(Font.TRUETYPE_FONT, new File(a[0]));
        File dir = new File(a[1]);
        dir.mkdirs();
        font(base.deriveFont(13f), new File(dir, "fntMediumCh.bmf"));
        font(base.deriveFont(11f), new File(dir, "fntSmallCh.bmf"));
        arrow(dir, "arrowLeft", 10, 16, 0);
        arrow(dir, "arrowRight", 10, 16, 1);
        arrow(dir, "arrowUp", 16, 10, 2);
        arrow(dir, "arrowDown", 16, 10, 3);
        box(dir, "popupBg_x10y31", 21, 63, 0xFFFFFFFF, 0xFF808080);
        box(dir, "progressBarBg_x2y2", 5, 5, 0xFFFFFFFF, 0);
        box(dir, "progressHoleTop_x3y3", 7, 7, 0, 0xFF808080);
        box(dir, "progressBarTop_x2y10", 5, 21, 0x40FFFFFF, 0);
        box(dir, "icnHourglass", 24, 32, 0xFF808080, 0);
        String[] sizes = {"Small", "Medium", "Big"};
        int[] cells = {36, 46, 56}, rings = {49, 73, 97}, icons = {20, 26, 32};
        for (int i = 0; i < 3; i++) {
            box(dir, "icnBgTool" + sizes[i], 56, cells[i], 0xFFFFFFFF, 0);
            box(dir, "icnTopTool" + sizes[i], 56, cells[i], 0, 0);
            ring(dir, "icnCircTool" + sizes[i], rings[i]);
            for (String t : new String[] {"Move", "Punch", "Pinch", "Smooth"})
                box(dir, "icn" + t + sizes[i], icons[i], icons[i], 0, 0);
        }
        box(dir, "icnBgBullet", 12, 12, 0xFFFFFFFF, 0);
        box(dir, "icnTopBullet", 12, 12, 0, 0);
        BufferedImage splash = new BufferedImage(240, 280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = splash.createGraphics();
        g.setColor(new Color(0x808080));
        g.fillRect(0, 0, 240, 280);
        ImageIO.write(splash, "jpg", new File(dir, "splash.jpg"));
        new File(a[2]).mkdirs();
        photo(new File(a[2], "sample1.jpg"), 400, 300);
        photo(new File(a[2], "sample2.jpg"), 300, 400);
    }

    static void photo(File out, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x3060C0), w, h, new Color(0xF0C040)));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(Color.HSBtoRGB(i / 8f, 0.8f, 0.9f)));
            g.fillOval(w / 8 + i * w / 12, h / 4 + (i % 3) * h / 6, w / 5, w / 5);
        }
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(3));
        for (int x = 0; x < w; x += 100) g.drawLine(x, 0, x, h);
        for (int y = 0; y < h; y += 100) g.drawLine(0, y, w, y);
        ImageIO.write(img, "jpg", out);
    }

    static void font(Font f, File out) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setFont(f);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(glyphs);
        int count = 0;
        for (int c = 0x20; c <= 0xFF; c++) {
            if (c > 0x7E && c < 0xA0) continue;
            count++;
            int adv = fm.charWidth(c);
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(0, 0, 64, 64);
            g.setComposite(AlphaComposite.SrcOver);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf((char) c), 16, 40);
            int x0 = 64, y0 = 64, x1 = -1, y1 = -1;
            for (int y = 0; y < 64; y++)
                for (int x = 0; x < 64; x++)
                    if ((img.getRGB(x, y) >>> 28) != 0) {
                        x0 = Math.min(x0, x); y0 = Math.min(y0, y);
                        x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                    }
            d.writeShort(c);
            d.writeByte(adv);
            if (x1 < 0) {
                d.writeByte(0); d.writeByte(0); d.writeByte(0); d.writeByte(0);
                continue;
            }
            int w = x1 - x0 + 1, h = y1 - y0 + 1;
            d.writeByte(x0 - 16); d.writeByte(y0 - 40); d.writeByte(w); d.writeByte(h);
            int[] words = new int[(w * h + 7) / 8];
            for (int i = 0; i < w * h; i++)
                words[i >> 3] |= (img.getRGB(x0 + i % w, y0 + i / w) >>> 28) << ((7 - (i & 7)) << 2);
            for (int word : words) d.writeInt(word);
        }
        // U+2029 (paragraph separator in a German text): nothing to draw
        count++;
        d.writeShort(0x2029); d.writeByte(0); d.writeByte(0); d.writeByte(0); d.writeByte(1); d.writeByte(1);
        d.writeInt(0);
        DataOutputStream o = new DataOutputStream(new FileOutputStream(out));
        o.write(new byte[] {'B', 'M', 'F', 1});
        o.writeUTF(f.getFontName() + " " + f.getSize());
        o.writeFloat(f.getSize2D());
        o.writeByte(fm.getHeight());
        o.writeShort(count);
        glyphs.writeTo(o);
        o.close();
    }

    static void box(File dir, String name, int w, int h, int fill, int border) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, x == 0 || y == 0 || x == w - 1 || y == h - 1 ? (border != 0 ? border : fill) : fill);
        ImageIO.write(img, "png", new File(dir, name + ".png"));
    }

    static void arrow(File dir, String name, int w, int h, int way) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        Path2D p = new Path2D.Float();
        if (way == 0) { p.moveTo(w, 0); p.lineTo(0, h / 2f); p.lineTo(w, h); }
        if (way == 1) { p.moveTo(0, 0); p.lineTo(w, h / 2f); p.lineTo(0, h); }
        if (way == 2) { p.moveTo(0, h); p.lineTo(w / 2f, 0); p.lineTo(w, h); }
        if (way == 3) { p.moveTo(0, 0); p.lineTo(w / 2f, h); p.lineTo(w, 0); }
        g.fill(p);
        ImageIO.write(img, "png", new File(dir, name + ".png"));
    }

    static void ring(File dir, String name, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.draw(new Ellipse2D.Float(1, 1, size - 3, size - 3));
        ImageIO.write(img, "png", new File(dir, name + ".png"));
    }
}
