/*
 * Base for sprites that draw through their own routines, or, when isVisible is false, by copying
 * their int pixel array into a painter with clipping. Both draw and drawTo test isVisible first.
 * Subclasses supply the drawing, data access, sub-sprites and stream persistence.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Sprite2 implements Persistable {
  /**
   * Read only by drawTo's fallback path, row by row, with width as the scan length.
   */
  public int[] pixels;
  public int width;
  public int height;

  public Sprite2(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public Sprite2() {
  }

  public final void draw(int[] target, int offset, int scanLength, int x, int y, int clipWidth, int clipHeight) {
    if (this.isVisible()) {
      this.drawPixels(target, offset, scanLength, x, y, clipWidth, clipHeight);
    }

  }

  public abstract void drawPixels(int[] target, int offset, int scanLength, int x, int y, int clipWidth, int clipHeight);

  public abstract boolean isVisible();

  public abstract void renderTo(GraphicsPainter painter, int x, int y);

  public abstract Object getData();

  public abstract GraphicsPainter getBuffer();

  /**
   * Uses renderTo when available, otherwise copies the pixel array clipped to the painter.
   */
  public final void drawTo(GraphicsPainter painter, int x, int y) {
    if (this.isVisible()) {
      this.renderTo(painter, x, y);
    } else if (this.pixels.length > 0) {
      int offset = 0;
      int scanlen = this.width;
      int visibleW = this.width;
      int visibleH = this.height;
      boolean wrapped = false;

      // A negative x skips that many leading columns. For example, width 10 and height 8 at x = -3
      // gives offset 3, width 7 and seven rows, plus a separate last row read from index 73 to 79.
      if (x < 0) {
        visibleW += x;
        --visibleH;
        offset = -x;
        x = 0;
        wrapped = true;
      }

      if (x + visibleW > painter.getClipWidth()) {
        visibleW = painter.getClipWidth() - x;
      }

      // A negative y drops that many top rows by moving the offset down by whole scan lines.
      if (y < 0) {
        visibleH += y;
        offset += -y * scanlen;
        y = 0;
      }

      if (y + visibleH > painter.getClipHeight()) {
        visibleH = painter.getClipHeight() - y;
      }

      // Nothing is drawn when clipping leaves no width or height.
      if (scanlen > 0 && visibleW > 0 && visibleH > 0) {
        painter.drawRgb(this.pixels, offset, scanlen, x, y, visibleW, visibleH, true);
        // with a shifted offset the last row is drawn on its own so reads stay inside the array
        if (wrapped) {
          painter.drawRgb(this.pixels, offset + scanlen * visibleH, visibleW, x, y + visibleH, visibleW, 1, true);
        }
      }
    }

  }

  public abstract Sprite2 subSprite(int x, int y, int width, int height);

  public abstract void readFrom(DataInputStream in) throws IOException;

  public abstract void writeTo(DataOutputStream out) throws IOException;
}
