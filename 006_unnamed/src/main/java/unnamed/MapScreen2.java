/*
 * A canvas screen that, when shown, opens a one-item menu while settings report idle, and
 * otherwise an overview canvas showing position and speed text. onShutdown keeps the overview's
 * back, ok and select commands in step with whether settings are valid with state 2. overviewShown
 * records the current state, so each set of commands is added or removed once per change. The
 * nested OverviewCanvas works out its layout from the screen width when its size changes and
 * paints on a white background.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen2 extends BaseCanvas {
    private OverviewCanvas overviewCanvas;
    private PagedList menu;
    private TextLabel menuItem;
    private boolean overviewShown;

    /**
     * The menu and the overview canvas are each created on first use and reused afterwards; the
     * idle branch returns before the overview is touched.
     */
    public final void show(Display display) {
        if (super.settings.isIdle()) {
            if (this.menu == null) {
                this.menu = new PagedList(new TextItem(super.strings.lookupString((short) 179)), Theme.MENU_LIMIT);
                this.menuItem = new TextLabel(null, super.strings.lookupString((short) 190), Theme.LABEL_STYLE);
                this.menu.addItem(this.menuItem);
                this.menu.addCommand(super.backCommand);
                this.menu.addCommand(super.cancelCommand);
            }
            this.menu.show(display);
            return;
        }
        if (this.overviewCanvas == null) {
            this.overviewCanvas = new OverviewCanvas(this);
            this.overviewCanvas.overlay2 = this;
        }
        this.overviewCanvas.show(display);
    }

    /** While shown, the screen follows the GPS (NavUpdater calls onShutdown). */
    public final boolean onShow() {
        this.open();
        return true;
    }

    public final boolean test(int keyType, int keyCode) {
        // Key code 8 is treated as the back command and reported as consumed; other keys return
        // false so they can be handled elsewhere.
        if (keyCode == 8) {
            this.commandAction(super.backCommand, null);
            return true;
        }
        return false;
    }

    public final void onShutdown() {
        OverviewCanvas viewCanvas = this.overviewCanvas;
        if (viewCanvas == null) {
            return;
        }
        // Commands are added only when entering the valid-with-state-2 condition and removed only
        // when leaving it, so repeated calls never duplicate them.
        if (super.settings.isValid() && super.settings.getState() == 2) {
            if (!this.overviewShown) {
                viewCanvas.addCommand(super.backCommand);
                viewCanvas.addCommand(super.okCommand);
                viewCanvas.addCommand(super.selectCommand);
                viewCanvas.refresh();
                this.overviewShown = true;
            }
        }
        else {
            if (this.overviewShown) {
                viewCanvas.removeCommand(super.backCommand);
                viewCanvas.removeCommand(super.okCommand);
                viewCanvas.removeCommand(super.selectCommand);
                viewCanvas.refresh();
                this.overviewShown = false;
            }
        }
        // Repaints on every call, whichever branch ran.
        viewCanvas.repaintIfShown();
    }

    /**
     * menu exists only after show has run in the idle state. The icon goes to the item matching
     * the title's wrapped text.
     */
    public final void setImage(int index) {
        Image image = super.strings.getLaneIcon(index);
        this.menu.setItemIcon(((TextItem) this.menu.title).wrappedText, image);
    }

    private static final class OverviewCanvas extends PagedList {
        private int columnWidth;
        private int gap;
        private int canvasWidth;
        private int canvasHeight;
        private int centerX;
        private Font largeFont;
        private Font smallFont;
        private Font labelFont;
        private int bottomMargin2;
        private int contentHeight;
        private int offsetX;
        private int offsetY;
        private int contentWidth;
        private int columns;
        private final MapScreen2 owner;

        private OverviewCanvas(MapScreen2 screen) {
            // A title item is used only on screens taller than 150 pixels.
            super(PaintUtils.getInstance().height > 150 ? new TextItem(MapScreen2.strings.lookupString((short) 179)) : null);
            this.owner = screen;
            this.addCommand(screen.cancelCommand);
            // If settings already qualify at construction, the commands are added here and
            // overviewShown is set, so onShutdown does not add them a second time.
            if (screen.settings.isValid() && screen.settings.getState() == 2) {
                this.addCommand(screen.backCommand);
                this.addCommand(screen.okCommand);
                this.addCommand(screen.selectCommand);
                screen.overviewShown = true;
            }
            super.onUpdate();
            MapScreen2.strings.lookupString((short) 187);
        }

        public final void onSizeChanged(int width, int height) {
            super.onSizeChanged(width, height);
            this.layoutForWidth(width);
        }

        /**
         * Chooses column width and fonts by whether width exceeds 140, then fits a square content
         * area. span is the width minus two gaps; avail is the height left after two label lines,
         * one large-font line, the quarter-height bottom margin and one gap. The smaller of the
         * two sets contentHeight, and the other axis is centered. Example: span 170 and avail 120
         * give offsetX 25 and contentHeight 120.
         */
        private void layoutForWidth(int width) {
            if (width > 140) {
                this.columnWidth = 12;
                this.gap = 3;
            }
            else {
                this.columnWidth = 8;
                this.gap = 3;
            }
            // canvasWidth comes from PaintUtils, not from the width argument used for the column
            // choice above.
            this.canvasWidth = PaintUtils.getInstance().width;
            this.canvasHeight = super.getContentHeight();
            this.centerX = this.canvasWidth / 2;
            this.bottomMargin2 = this.canvasHeight / 4;
            if (this.canvasWidth > 140) {
                // A proportional bold font, large on wide screens and medium on narrow ones.
                this.largeFont = Font.getFont(64, 1, 16);
            }
            else {
                this.largeFont = Font.getFont(64, 1, 0);
            }
            if (this.canvasWidth > 140) {
                // A system bold font, medium on wide screens and small on narrow ones.
                this.labelFont = Font.getFont(0, 1, 0);
            }
            else {
                this.labelFont = Font.getFont(0, 1, 8);
            }
            int avail = this.canvasHeight - 2 * this.labelFont.getHeight() - this.largeFont.getHeight() - this.bottomMargin2 - this.gap;
            int span = this.canvasWidth - 2 * this.gap;
            if (span < avail) {
                this.offsetY = (avail - span) / 2;
                this.contentHeight = span;
                this.offsetX = 0;
            }
            else {
                if (span > avail) {
                    this.offsetX = (span - avail) / 2;
                    this.offsetY = 0;
                    this.contentHeight = avail;
                }
                else {
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.contentHeight = avail;
                }
            }
            this.contentWidth = this.canvasWidth - 2 * this.gap;
            // Example: a content width of 170 with 12-pixel columns gives 14 columns.
            this.columns = this.contentWidth / this.columnWidth;
            this.smallFont = Font.getFont(0, 0, 8);
            this.smallFont.getHeight();
            this.smallFont.getHeight();
        }

        /**
         * Clears to white, then draws two lines centered horizontally and bottom-anchored (33 is
         * HCENTER | BOTTOM), stacked above the large-font height and the bottom margin. When
         * settings are valid with state 2 the lines show position and speed; otherwise they show
         * two fixed strings.
         */
        public final void paintContent2(Graphics canvas) {
            canvas.setColor(16777215);
            canvas.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            canvas.setColor(0);
            canvas.setFont(this.labelFont);
            boolean showTime = this.owner.settings.isValid() && this.owner.settings.getState() == 2;
            if (showTime) {
                canvas.drawString(this.owner.settings.formatPosition(), this.centerX, this.canvasHeight - this.bottomMargin2 - this.largeFont.getHeight() - this.labelFont.getHeight(), 33);
            }
            else {
                canvas.drawString(MapScreen2.strings.lookupString((short) 277), this.centerX, this.canvasHeight - this.bottomMargin2 - this.largeFont.getHeight() - this.labelFont.getHeight(), 33);
            }
            if (showTime) {
                // The owner's shared text buffer is cleared before each use.
                this.owner.textBuffer.setLength(0);
                UnitFormatter.getInstance().appendSpeed(this.owner.settings.speed, this.owner.textBuffer);
                canvas.drawString(this.owner.textBuffer.toString(), this.centerX, this.canvasHeight - this.bottomMargin2 - this.largeFont.getHeight(), 33);
            }
            else {
                canvas.drawString(MapScreen2.strings.lookupString((short) 278), this.centerX, this.canvasHeight - this.bottomMargin2 - this.largeFont.getHeight(), 33);
            }
        }
    }
}
