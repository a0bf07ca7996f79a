/*
 * Draws a progress bar, with an optional caption beneath it, in one of two modes fixed at
 * construction. A determinate bar fills from the left in proportion to progress and prints the
 * percentage in outlined text. An animated bar draws a block one third of the track wide that
 * sweeps across. A timer task drives it by stepping progress by 5, flipping direction each time
 * progress wraps from maxZoom() back to minZoom(), and repainting every screen. progress and
 * direction are shared between that task and paint through the static accessors at the end, and
 * stopAnimation cancels the task.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Font2 extends Limits {
    private static Font font;
    private String caption;
    private boolean animated;
    private int progress;
    private int direction;
    private TimerTask animator;

    static {
        font = Font.getFont(0, 0, 8);
    }

    public Font2(boolean animated) {
        this.animated = animated;
    }

    public final int getPreferredHeight() {
        // The track is 20 pixels tall, and a non-empty caption adds one font line.
        int base = 20;
        if (this.caption != null && this.caption.length() > 0) base += font.getHeight();
        return base;
    }

    public static int getFullScale() {
        return 100;
    }

    public final void setProgress(int progress) {
        // Clamps progress into the inherited minZoom() to maxZoom() range.
        if (progress < this.minZoom()) progress = this.minZoom();
        if (progress > this.maxZoom()) progress = this.maxZoom();
        this.progress = progress;
    }

    /** One step of the running bar, as the animation's (a key pressed on the splash). */
    public final void advance(int keyCode) {
        // At or past the maximum the bar wraps to the minimum; otherwise it steps by 5, which
        // setProgress then clamps. keyCode is not used.
        setProgress(progress >= maxZoom() ? minZoom() : progress + 5);
    }

    public final void startAnimation() {
        // Each start resets the direction to forward, even for a non-animated bar, which returns
        // without scheduling a task.
        direction = 1;
        if (!animated) return;

        TimerTask task = new TimerTask() {
            private final Font2 owner;

            {
                owner = Font2.this;
            }

            public final void run() {
                int current = Font2.getProgressOf(owner);
                int next;

                // On reaching the maximum, progress wraps to the minimum and direction is
                // multiplied by -1, so the block sweeps back the other way on the next pass.
                if (current >= Font2.maxZoom()) {
                    next = Font2.minZoom();
                    Font2.scaleDirectionOf(owner, -1);
                } else {
                    next = current + 5;
                }

                if (next > Font2.maxZoom()) {
                    next = Font2.maxZoom();
                }

                Font2.setProgressOf(owner, next);
                Screen3.repaintAll();
            }
        };

        animator = task;
        PaintUtils.schedule(animator, 100, 100);
    }

    public final void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            // The field is cleared, so calling stop again does nothing.
            animator = null;
        }
    }

    public final void paint(Graphics g, int x, int y, int w, int h) {
        // When there is a caption, its line is taken out of h so the track and the caption share
        // the given height.
        int trackHeight = h - getCaptionHeight();
        PaintUtils.getInstance().drawGradientRect(g, x, y, w, trackHeight, 3, 0xb0b0b0, 0xf0f0f0);

        g.setColor(0);
        PaintUtils.getInstance().drawBorder(g, x, y, w, trackHeight, 3);

        int innerW = w - 5;
        int innerH = trackHeight - 5;

        if (animated) {
            int fillW = innerW / 3;
            int startX = x + 3;
            // The block starts half its width left of the track. With direction -1 it starts one
            // track width further right and moves left.
            int lead = startX - fillW / 2;

            if (direction < 0) {
                lead += innerW;
            }

            // Example: w = 105 gives innerW 100 and fillW 33. At half of maxZoom() the offset is
            // 50, so a forward block sits at x - 13 + 50 = x + 37.
            int offset = (int) (((float) progress / maxZoom()) * innerW);
            int fillX = lead + offset * direction;
            int fillRight = fillX + fillW;

            // Clip the moving block to the track
            if (fillX < startX) {
                fillW -= startX - fillX;
                fillX = startX;
            } else if (fillRight > startX + innerW) {
                // Example: at full progress fillX is x + 87 and the right end x + 120 passes x +
                // 103, so fillW shrinks to 16.
                fillW = startX + innerW - fillX;
            }

            if (fillW > 0) {
                PaintUtils.getInstance().drawGradientRect(g, fillX, y + 3, fillW, innerH, 2, 0xc7ffc7, 0x03a91c);
            }
        } else {
            // The fill width is the same fraction of innerW as progress is of maxZoom().
            int scaled = (int) (((float) progress / maxZoom()) * innerW);

            if (scaled > 0) {
                PaintUtils.getInstance().drawGradientRect(g, x + 3, y + 3, scaled, innerH, 2, 0xc7ffc7, 0x03a91c);
            }

            int percent = (int) (((float) progress / maxZoom()) * 100.0F);
            String label = new StringBuffer().append(percent).append(" %").toString();

            // Anchor 17 is HCENTER|TOP, so the label centres on textX.
            int textX = x + w / 2;
            int textY = y + (trackHeight - font.getHeight()) / 2;

            g.setFont(font);
            drawOutlinedText(g, label, textX, textY);
        }

        if (caption != null && caption.length() > 0) {
            int oldX = g.getClipX();
            int oldY = g.getClipY();
            int oldW = g.getClipWidth();
            int oldH = g.getClipHeight();

            // The caption is drawn in its own clip under the track, and the previous clip is
            // restored afterwards so later painting is unaffected.
            g.setClip(x + 3, y + trackHeight + 1, w - 6, font.getHeight());
            g.setFont(font);
            g.setColor(0xffffff);
            g.drawString(caption, x + 3, y + trackHeight + 1, 20);
            g.setClip(oldX, oldY, oldW, oldH);
        }
    }

    private static void drawOutlinedText(Graphics g, String text, int x, int y) {
        // Eight white copies offset by one pixel form a halo, and black text drawn on top keeps
        // the label readable over both the fill and the track.
        g.setColor(0xffffff);
        g.drawString(text, x - 1, y - 1, 17);
        g.drawString(text, x + 1, y - 1, 17);
        g.drawString(text, x - 1, y + 1, 17);
        g.drawString(text, x + 1, y + 1, 17);
        g.drawString(text, x - 1, y, 17);
        g.drawString(text, x + 1, y, 17);
        g.drawString(text, x, y - 1, 17);
        g.drawString(text, x, y + 1, 17);
        g.setColor(0);
        g.drawString(text, x, y, 17);
    }

    private int getCaptionHeight() {
        return (caption != null && caption.length() > 0) ? font.getHeight() : 0;
    }

    public static int getProgressOf(Font2 progressBar) {
        return progressBar.progress;
    }

    public static int scaleDirectionOf(Font2 progressBar, int direction) {
        // Multiplies rather than assigns, so passing -1 flips the sign; the new direction is
        // returned.
        return progressBar.direction *= direction;
    }

    public static int setProgressOf(Font2 progressBar, int progress) {
        progressBar.progress = progress;
        return progress;
    }
}
