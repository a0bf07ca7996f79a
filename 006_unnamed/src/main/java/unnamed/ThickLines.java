/*
 * Draws a line of a given thickness. Thickness 1 uses drawLine; wider lines are filled as a
 * rectangle, split into two triangles, whose corners sit half the thickness off each endpoint
 * along the normal. Thickness below 1 draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ThickLines {
    public static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2, int thickness) {
        if (thickness == 1) {
            g.drawLine(x1, y1, x2, y2);
            return;
        }
        // 细线直接走系统绘制；粗线则按矩形切两个三角形填充
        if (thickness > 1) {
            int dx = x2 - x1;
            int dy = y2 - y1;
            // Example: dx 10, dy 0 and thickness 4 give k 0.2 and offset (0, 2), placing the
            // corners 2 pixels above and below each endpoint.
            double k = thickness / (2.0 * Math.sqrt(dx * dx + dy * dy));
            // 用一半线宽的法向量偏移得到矩形四个角点
            double ox = -k * dy;
            double oy =  k * dx;
            // 四舍五入取整
            int hx = (int) (ox + (ox > 0 ? 0.5 : -0.5));
            int hy = (int) (oy + (oy > 0 ? 0.5 : -0.5));
            int ax = x1 + hx, ay = y1 + hy;
            int bx = x1 - hx, by = y1 - hy;
            int cx = x2 - hx, cy = y2 - hy;
            int dx2 = x2 + hx, dy2 = y2 + hy;
            // 拆成两个三角形填充
            GraphicsPainter.fillTriangleClipped(g, ax, ay, bx, by, cx, cy);
            GraphicsPainter.fillTriangleClipped(g, ax, ay, cx, cy, dx2, dy2);
        }
    }
}
