/*
 * Paints a splash screen with a white background, a top-centred logo and an optional background
 * image. It also draws a hint box and a Font2 bar, placed mid-screen when sound is enabled and
 * near the bottom otherwise. The showExit flag draws an "Exit" label bottom-right, and onShow
 * checks the same flag before asking the owner to start loading.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashPanel
extends Screen3 {
    private boolean showExit;
    private Font2 bar;
    private String[] hints;
    private Image backgroundImage;
    private final Image logo;
    private Font font;
    private final SplashHost owner;

    public SplashPanel(SplashHost host, byte[] imageBytes, String[] hints) {
        this.owner = host;
        this.backgroundImage = null;
        // The logo resource path is "/" followed by the host's splashImage.
        this.logo = LaneIconLoader.loadPng(new StringBuffer().append('/').append(host.splashImage).toString());
        // Proportional, bold, large face (MIDP constants 64, 1, 16).
        this.font = Font.getFont(64, 1, 16);
        this.bar = new Font2(false);
        this.hints = hints;
        // Image bytes that fail to decode are ignored, and no background is drawn.
        if (imageBytes != null) {
            try {
                this.backgroundImage = Image.createImage(imageBytes, 0, imageBytes.length);
            }
            catch (Exception e) {
            }
        }
    }

    public final void paintContent(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, this.getCanvasWidth(), this.getCanvasHeight());
        graphics.setFont(this.font);
        graphics.setColor(0x444444);
        if (this.logo != null) {
            // Anchor 20 is TOP|LEFT; e.g. a canvas of 240 and a logo of 100 give x = 70.
            graphics.drawImage(this.logo, this.getCanvasWidth() / 2 - this.logo.getWidth() / 2, 0, 20);
        }
        if (this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
        }
        // The bar spans two thirds of the width and is centred: 240 gives width 160 at x = 40.
        int barWidth = this.getCanvasWidth() * 2 / 3;
        int barHeight = this.bar.getPreferredHeight();
        int barX = (this.getCanvasWidth() - barWidth) / 2;
        // Without sound, the bar sits above the bottom text area: height 320, font 18 and bar 8
        // give 320 - 24 - 8 - 10 = 278.
        int barY = ConfigFlags.isSoundEnabled() ? this.getCanvasHeight() / 2 : this.getCanvasHeight() - this.font.getHeight() * 4 / 3 - barHeight - 10;
        this.drawHints(graphics);
        this.bar.paint(graphics, barX, barY, barWidth, barHeight);
        if (this.showExit) {
            graphics.setFont(this.font);
            graphics.setColor(0x444444);
            // Anchor 40 is BOTTOM|RIGHT, pinning the label to the lower-right corner.
            graphics.drawString("Exit", this.getCanvasWidth() - 2, this.getCanvasHeight() - 1, 40);
        }
    }

    private void drawHints(Graphics graphics) {
        SplashPanel splashPanel = this;
        if (splashPanel.hints != null && splashPanel.hints.length != 0) {
            Font font = Font.getFont(64, 1, 8);
            int lineHeight = font.getHeight();
            // The box is two lines taller than the hints; red fill with a white inset of half a
            // line leaves a red border.
            int boxHeight = lineHeight * (splashPanel.hints.length + 2);
            graphics.setColor(0xFF0000);
            graphics.fillRect(0, 0, splashPanel.getCanvasWidth(), boxHeight);
            graphics.setColor(0xFFFFFF);
            int margin = lineHeight / 2;
            graphics.fillRect(margin, 0 + margin, splashPanel.getCanvasWidth() - 2 * margin, boxHeight - 2 * margin);
            graphics.setColor(0);
            graphics.setFont(font);
            int y = 0 + lineHeight * 2;
            for (int i = 0; i < splashPanel.hints.length; ++i) {
                // Anchor 33 is BOTTOM|HCENTER, so the first hint's baseline sits two lines down
                // and each later hint one line lower.
                graphics.drawString(splashPanel.hints[i], splashPanel.getCanvasWidth() / 2, y, 33);
                y += lineHeight;
            }
            return;
        }
    }

    public final void onSizeChanged(int canvasWidth, int canvasHeight) {
        super.onSizeChanged(canvasWidth, canvasHeight);
        this.repaintIfShown();
    }

    public final void onShow(int lastKeyCode) {
        // Loading starts only when the exit label is shown and the key code is -7.
        if (this.showExit && lastKeyCode == -7) {
            this.owner.startLoad();
        }
    }

    /** The start can't go on: the right soft key reads "Exit". */
    public final void showExit() {
        this.showExit = true;
        this.repaintIfShown();
    }

    /**
     * Does not repaint; SplashHost.hideSplash hides the panel right after calling it.
     */
    public final void hideExit() {
        this.showExit = false;
    }

    public static Font2 getBar(SplashPanel panel) {
        return panel.bar;
    }
}
