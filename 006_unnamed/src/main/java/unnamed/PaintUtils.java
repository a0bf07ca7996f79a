/*
 * Provides drawing and text-layout helpers for a small-screen canvas through one shared instance.
 * onPointChanged supplies the screen size. That size, together with offsetY, bounds the row fills,
 * which reuse one int buffer of identical ARGB pixels and paint it one row at a time with drawRGB.
 * The border and gradient routines read a chamfer bitmask to decide which corners are cut
 * diagonally. The text helpers split on line breaks, then wrap or cut lines to a pixel width
 * measured with the given Font. A static Timer is created on first use and runs scheduled tasks.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PaintUtils implements PointListener {
   /**
    * Either character ends a line when text is split for wrapping or truncation.
    */
   private static final String[] LINE_SEPARATORS = new String[]{"\n", "\r"};
   
   private static final PaintUtils instance = new PaintUtils();
   /**
    * Lowercased so isNokia can match it against the lowercased platform string.
    */
   private static final String nokiaMarker = "Nokia".toLowerCase();
   public int offsetX;
   public int offsetY;
   public int width;
   public int height;
   private int halfWidth;
   private int halfHeight;
   /**
    * The property may be null; the constructor lowercases it only when it is present.
    */
   private String platform = System.getProperty("microedition.platform");
   /**
    * Shared scratch row filled with a single colour value. It is grown to the larger screen
    * dimension, and its first element shows which colour it currently holds.
    */
   private int[] rowBuffer;
   public boolean enabled;
   public boolean visible;
   public boolean dirty;
   private static Timer timer;

   static {
      new StringBuffer().append(nokiaMarker).append("E90".toLowerCase());
   }

   private PaintUtils() {
      if (this.platform != null) {
         this.platform = this.platform.toLowerCase();
      }

   }

   public static PaintUtils getInstance() {
      return instance;
   }

   /**
    * Records the screen size; the halves use a shift, so a width of 241 gives 120.
    */
   public final void onPointChanged(int width, int height) {
      this.width = width;
      this.height = height;
      this.halfWidth = width >> 1;
      this.halfHeight = height >> 1;
   }

   public final boolean isNokia() {
      // A null platform gives false; otherwise the marker may appear anywhere in the string.
      if (this.platform != null && this.platform.indexOf(nokiaMarker) >= 0) {
         return true;
      }
      return false;
   }

   public final boolean isNokiaDevice() {
      return this.isNokia();
   }

   public final void drawBorder(Graphics g, int x, int y, int width, int height, int radius) {
      // 15 sets all four chamfer bits, so every corner is cut.
      drawBorderCorners(g, x, y, width, height, radius, 15);
   }

   // chamfer bits: 1 left, 2 top, 4 right, 8 bottom
   public static void drawBorderCorners(Graphics g, int x, int y, int width, int height, int radius,
                                        int chamfer) {
      boolean top = (chamfer & 2) == 2;
      boolean right = (chamfer & 4) == 4;
      boolean bottom = (chamfer & 8) == 8;
      boolean left = (chamfer & 1) == 1;
      int xT = x;
      int xB = x;
      int yL = y;
      int yR = y;
      int topLen = width - 1;
      int bottomLen = width - 1;
      int leftLen = height - 1;
      int rightLen = height - 1;
      // Each cut corner shortens both edges meeting there by radius-1. With x=0, width=10 and
      // radius=4, cutting both top corners makes the top edge run from 3 to 6, and the diagonals
      // supply the rest.
      int r = radius - 1;
      if (left && top) {
         xT += r;
         topLen -= r;
         yL += r;
         leftLen -= r;
      }

      if (right && top) {
         topLen -= r;
         yR += r;
         rightLen -= r;
      }

      if (left && bottom) {
         xB += r;
         bottomLen -= r;
         leftLen -= r;
      }

      if (right && bottom) {
         bottomLen -= r;
         rightLen -= r;
      }

      // An edge is drawn only when its own bit is set, whatever the corner bits say.
      if (top) {
         g.drawLine(xT, y, xT + topLen, y);
      }

      if (bottom) {
         g.drawLine(xB, y + height - 1, xB + bottomLen, y + height - 1);
      }

      if (left) {
         g.drawLine(x, yL, x, yL + leftLen);
      }

      if (right) {
         g.drawLine(x + width - 1, yR, x + width - 1, yR + rightLen);
      }

      // Each diagonal joins the shortened ends of two edges, r pixels along each.
      if (left && top) {
         g.drawLine(x, y + r, x + r, y);
      }

      if (right && top) {
         // Starts at x + r + topLen on the top row and ends r pixels down the right edge.
         g.drawLine(x + r + topLen, y, x + width - 1, y + r);
      }

      if (left && bottom) {
         g.drawLine(x, y + r + leftLen, x + r, y + height - 1);
      }

      if (right && bottom) {
         g.drawLine(x + r + bottomLen, y + height - 1, x + width - 1, y + r + rightLen);
      }

   }

   /**
    * Fills rows whose inset grows toward the top and bottom, which gives diagonal corners, then
    * outlines the shape with drawBorder. With radius 3 and width 20, row 0 starts 3 pixels in and
    * is 14 wide, row 2 starts 1 pixel in and is 18 wide, and row 3 is full width.
    */
   public final void fillRoundedRect(Graphics g, int x, int y, int width, int height, int radius, int color, int borderColor) {
      int inset = 0;
      int maxWidth = this.width;
      int maxHeight = this.height;
      // Rows at or below offsetY plus the screen height are skipped.
      int offset = this.offsetY + this.height;
      // onPointChanged must already have set a non-zero size, because element 0 of the buffer is
      // read just after this.
      if (this.rowBuffer == null || this.rowBuffer.length < Math.max(maxWidth, maxHeight)) {
         this.rowBuffer = new int[Math.max(maxWidth, maxHeight)];
      }

      // Every refill writes the whole buffer with one value, so checking element 0 is enough to
      // skip a redundant refill.
      if (this.rowBuffer[0] != color) {
         for (int i = 0; i < this.rowBuffer.length; ++i) {
            this.rowBuffer[i] = color;
         }
      }

      // Sets the vertical translation to zero and adds ty back into each drawRGB y, so rows land
      // where the caller's translation would put them. The translation is restored after the loop.
      int ty = g.getTranslateY();
      g.translate(0, -ty);

      for (int i = 0; i < height; ++i) {
         int px = x;
         int pw = width;
         if (i < radius) {
            inset = radius - i;
            px = x + inset;
            pw = width - (inset << 1);
         } else if (i >= height - radius) {
            // With height 10 and radius 3, rows 7, 8 and 9 get insets of 0, 1 and 2.
            inset = i - (height - radius);
            px = x + inset;
            pw = width - (inset << 1);
         }

         // Clips the left side to the screen edge, shrinking the width by the overhang.
         if (px < 0) {
            pw += px;
            px = 0;
         }

         if (px + pw > maxWidth) {
            pw = maxWidth - px;
         }

         if (y + i >= 0 && y + i < offset && pw > 0) {
            // processAlpha is true, so the colour's top byte acts as alpha; a colour given without
            // an alpha byte draws fully transparent.
            g.drawRGB(this.rowBuffer, 0, pw, px, y + ty + i, pw, 1, true);
         }
      }

      g.translate(0, ty);
      g.setColor(borderColor);
      this.drawBorder(g, x, y, width, height, radius);
   }

   /**
    * Fills through the row buffer, then draws a one-pixel outline along the outer edge.
    */
   public final void fillAndOutline(Graphics g, int x, int y, int width, int height, int fillColor, int outlineColor) {
      this.fillRows(g, x, y, width, height, fillColor);
      g.setColor(outlineColor);
      g.drawRect(x, y, width - 1, height - 1);
   }

   /**
    * Plain-rectangle version of the row fill in fillRoundedRect, with no corner insets; each row
    * is width-1 pixels.
    */
   private void fillRows(Graphics g, int x, int y, int width, int height, int color) {
      int maxWidth = this.width;
      int maxHeight = this.height;
      int offset = this.offsetY + this.height;
      if (this.rowBuffer == null || this.rowBuffer.length < Math.max(maxWidth, maxHeight)) {
         this.rowBuffer = new int[Math.max(maxWidth, maxHeight)];
      }

      if (this.rowBuffer[0] != color) {
         for (int i = 0; i < this.rowBuffer.length; ++i) {
            this.rowBuffer[i] = color;
         }
      }

      int ty = g.getTranslateY();
      g.translate(0, -ty);

      for (int i = 0; i < height; ++i) {
         int px = x;
         int pw = width - 1;
         if (px < 0) {
            pw += px;
            px = 0;
         }

         if (px + pw > maxWidth) {
            pw = maxWidth - px;
         }

         if (y + i > 0 && y + i < offset && pw > 0) {
            g.drawRGB(this.rowBuffer, 0, pw, px, y + i + ty, pw, 1, true);
         }
      }

      g.translate(0, ty);
   }

   /**
    * Paints a fading halo along the right and bottom edges and the bottom-right corner, one layer
    * per step, each layer one pixel further out. The buffer is sized from the screen size plus
    * offsets.
    */
   public final void drawGlow(Graphics g, int x, int y, int width, int height, int radius, int glowColor, int glowSize) {
      int right = this.width + this.offsetX;
      int bottom = this.height + this.offsetY;
      // Drops any alpha from glowColor so each layer's own alpha can be added on top.
      int rgb = glowColor & 16777215;
      if (this.rowBuffer == null || this.rowBuffer.length < Math.max(right, bottom)) {
         this.rowBuffer = new int[Math.max(right, bottom)];
      }

      int ext = radius - 1;
      // Clamps the rectangle to the area before the edge lengths are derived.
      if (x < 0) {
         width += x;
         x = 0;
      } else if (x + width > right) {
         width = right - x;
      }

      if (y < 0) {
         height += y;
         y = 0;
      } else if (y + height > bottom) {
         height = bottom - y;
      }

      // The edge lengths exclude the two corner spans of radius pixels.
      int topWidth = width - (radius << 1);
      int sideHeight = height - (radius << 1);

      for (int i = 0; i < glowSize; ++i) {
         // alpha fades out with each outer layer
         int alpha = 128 - 128 / glowSize * i;
         int argb = (alpha << 24) + rgb;
         if (this.rowBuffer[0] != argb) {
            for (int j = 0; j < this.rowBuffer.length; ++j) {
               this.rowBuffer[j] = argb;
            }
         }
         
         int sideX = x + width + i;
         if (sideHeight > 0) {
            g.drawRGB(this.rowBuffer, 0, 1, sideX, y + radius + i + 1, 1, sideHeight, true);
         }

         int bottomX = x + radius + i + 1;
         if (topWidth > 0) {
            g.drawRGB(this.rowBuffer, 0, width, bottomX, y + height + i, topWidth - 1, 1, true);
         }
            
         // The corner is drawn as 2-pixel pieces stepping one pixel left and one down per j.
         for (int j = 0; j < radius; ++j) {
            g.drawRGB(this.rowBuffer, 0, 2, x + (width - 1) + i - j, y + height + i + j - ext, 2, 1, true);
         }
      }
   }

   public final void drawGradient(Graphics g, int x, int y, int width, int height, int fromColor, int toColor) {
      this.drawGradientLines(g, x, y, width, height, fromColor, toColor, true);
   }

   /**
    * When true, draws horizontal lines whose colour steps down the rows; when false, draws
    * vertical lines whose colour steps across the columns.
    */
   private void drawGradientLines(Graphics g, int x, int y, int width, int height, int fromColor, int toColor, boolean flipLineDir) {
      if (flipLineDir) {
         for (int i = 0; i < height; ++i) {
            g.setColor(interpolateColor(fromColor, toColor, i, height));
            g.drawLine(x, y + i, x + width - 1, y + i);
         }

      } else {
         for (int i = 0; i < width; ++i) {
            g.setColor(interpolateColor(fromColor, toColor, i, width));
            g.drawLine(x + i, y, x + i, y + height - 1);
         }

      }
   }

   public final void drawGradientRect(Graphics g, int x, int y, int width, int height, int radius, int fromColor, int toColor) {
      this.drawGradientCorners(g, x, y, width, height, radius, fromColor, toColor, 15);
   }

   /**
    * Same vertical gradient as drawGradient, but rows inside chamfered corners are shortened. With
    * x=0, width 10 and radius 3, cutting both top corners makes row 0 run from 2 to 7 and row 1
    * from 1 to 8.
    */
   public final void drawGradientCorners(Graphics g, int x, int y, int width, int height, int radius, int fromColor, int toColor, int chamfer) {
      boolean top = (chamfer & 2) == 2;
      boolean right = (chamfer & 4) == 4;
      boolean bottom = (chamfer & 8) == 8;
      boolean left = (chamfer & 1) == 1;

      for (int i = 0; i < height; ++i) {
         g.setColor(interpolateColor(fromColor, toColor, i, height));
         int l = x;
         int r = x + width - 1;
         if (i <= radius - 1) {
            int k = radius - 1 - i;
            int wid = width;
            if (left && top) {
               l = x + k;
               wid = width - k;
            }

            if (right && top) {
               r = l + (wid - k) - 1;
            }
         } else if (i >= height - (radius - 1) - 1) {
            int k = i - (height - (radius - 1) - 1);
            int wid = width;
            if (left && bottom) {
               l = x + k;
               wid = width - k;
            }

            if (right && bottom) {
               r = l + (wid - k) - 1;
            }
         }

         g.drawLine(l, y + i, r, y + i);
      }

   }

   /**
    * Blends each channel linearly by step/steps. From 0x000000 to 0xFF0000 at step 1 of 4, red is
    * 255*1/4 = 63, giving 0x3F0000. Callers pass step below steps, so the last line stops one step
    * short of rgb2.
    */
   private static int interpolateColor(int rgb1, int rgb2, int step, int steps) {
      int r1 = rgb1 >> 16 & 255;
      int g1 = rgb1 >> 8 & 255;
      int b1 = rgb1 & 255;
      int r2 = rgb2 >> 16 & 255;
      int g2 = rgb2 >> 8 & 255;
      int b2 = rgb2 & 255;
      int r = (r1 + (r2 - r1) * step / steps & 255) << 16;
      int g = (g1 + (g2 - g1) * step / steps & 255) << 8;
      int b = b1 + (b2 - b1) * step / steps & 255;
      return r | g | b;
   }

   /**
    * Splits on line breaks first, then wraps each line to maxwidth.
    */
   public final String[] wrapText(String text, int maxwidth, Font font) {
      return wrapLines(StringSplitter.split(text, LINE_SEPARATORS), maxwidth, font);
   }

   /**
    * Null input gives an empty array, and a lone line narrower than maxwidth comes back untrimmed.
    * The width of 'W' serves as the character estimate, and a maxwidth below it throws
    * IllegalArgumentException.
    */
   private static String[] wrapLines(String[] lines, int maxwidth, Font font) {
      if (lines == null) {
         String[] s = new String[0];
         return s;
      } else if (lines.length == 0) {
         return lines;
      } else if (lines.length == 1 && font.stringWidth(lines[0]) < maxwidth) {
         return lines;
      } else {
         int avgCharSize = font.charWidth('W');
         // Measuring starts avgCharMax+1 characters past a break, which cuts the number of
         // charsWidth calls. For maxwidth 100 with 'W' 10 pixels wide, the first test spans 11
         // characters.
         int avgCharMax = maxwidth / avgCharSize;
         if (maxwidth < avgCharSize) {
            throw new IllegalArgumentException(new StringBuffer().append("Maxwidth (").append(maxwidth).append(") must be greater than ").append(avgCharSize).toString());
         } else {
            Vector v = new Vector();

            for (int i = 0; i < lines.length; ++i) {
               String line = lines[i];
               int sWidth;
               if ((sWidth = font.stringWidth(line)) <= maxwidth) {
            	   v.addElement(line.trim());

               }
               
               else {
                  char[] lineChars = new char[line.length()];
                  line.getChars(0, lineChars.length, lineChars, 0);
                  int curPos = 0;

                  for (int j = avgCharMax + 1; j < line.length() + 1; ++j) {
                     int lineWidth;
                     // When characters curPos..j-1 reach maxwidth, the default break falls before
                     // character j-1.
                     if ((lineWidth = font.charsWidth(lineChars, curPos, j - curPos)) >= maxwidth) {
                        int split = j - 1;

                        // prefer breaking after a separator within the last few characters
                        for (int k = j - 2; k > j - 15 && k > curPos; --k) {
                           if (" ,;.:-_\n\r/".indexOf(line.charAt(k)) != -1) {
                              split = k + 1;
                              break;
                           }
                        }

                        String item = line.substring(curPos, split).trim();
                        v.addElement(item);
                        curPos = split;
                        // Skips ahead by the estimate; the loop's own increment adds one more.
                        j += avgCharMax;
                     }
                  }

                  if (curPos < line.length() - 1) {
                     String rest = line.substring(curPos).trim();
                     v.addElement(rest);
                  }
               }
            }

            String[] result = new String[v.size()];

            for (int i = 0; i < result.length; ++i) {
               result[i] = (String)v.elementAt(i);
            }

            return result;
         }
      }
   }

   public final String ellipsize(String text, int maxwidth, Font font) {
      return truncateText(text, "...", maxwidth, font);
   }

   /**
    * Only the first line is considered, and it is returned unchanged when it fits. Otherwise
    * prefixes of text grow until they reach maxWidth minus the ending's width; the prefix one
    * character shorter is trimmed and the ending is appended.
    */
   private static String truncateText(String text, String ending, int maxWidth, Font font) {
      String[] lines;
      if ((lines = StringSplitter.split(text, LINE_SEPARATORS)).length > 0) {
         String line = lines[0];
         int sWidth;
         if ((sWidth = font.stringWidth(line)) <= maxWidth) {
            return line;
         }

         int dotWidth = font.stringWidth(ending);
         int maxWidthNoDot = maxWidth - dotWidth;
         sWidth = 0;

         for (int j = 0; j < line.length(); ++j) {
            sWidth = font.stringWidth(text.substring(0, j));
            if (sWidth >= maxWidthNoDot) {
               if (j > 0) {
                  String subStr = text.substring(0, j - 1).trim();
                  return new StringBuffer().append(subStr).append(ending).toString();
               }

               return ending;
            }
         }
      }

      // Reached when splitting yields no lines.
      return text;
   }

   /**
    * Anchor 20 is TOP|LEFT. Null text draws nothing. Text that fits is drawn whole; otherwise
    * characters are counted until their width reaches the space left after "...".
    */
   public static void drawTruncatedString(Graphics g, String txt, int x, int y, int width, Font font) {
      if (txt == null) {
         return;
      }
      g.setFont(font);
      if (font.stringWidth(txt) > width) {
    	  int rwidth = width - font.stringWidth("...");
         char[] chars = txt.toCharArray();
         int tw = 0;

         for (int i = 0; i < chars.length; ++i) {
            int cw;
            if ((cw = font.charsWidth(chars, 0, i + 1)) >= rwidth) {
               if (i > 0) {
                  g.drawChars(chars, 0, i, x, y, 20);
                  g.drawString("...", x + tw, y, 20);
               } else {
                  g.drawString("...", x, y, 20);
               }
               break;
            }
            // tw holds the width of characters 0..i, so at the break it equals the width of the i
            // characters drawn.
            tw = cw;
         }
      } else {
         g.drawString(txt, x, y, 20);
      }

   }

   /**
    * The shared timer is created on first use; the task repeats every interval milliseconds after
    * the first delay.
    */
   public static void schedule(TimerTask tt, int delay, int interval) {
      if (timer == null) {
         timer = new Timer();
      }

      timer.schedule(tt, delay, interval);
   }

   /**
    * One-shot variant sharing the same lazily created timer.
    */
   public static void scheduleDelayed(TimerTask tt, int delay) {
      if (timer == null) {
         timer = new Timer();
      }

      timer.schedule(tt, delay);
   }
}
