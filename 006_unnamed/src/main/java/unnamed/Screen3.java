/*
 * Runs screens on one shared full-screen canvas. The canvas and display are static, and a screen
 * becomes the canvas scene through attach or show. Most methods forward to that canvas, and the
 * repaint-style ones act only while this screen is the scene and the canvas is shown, so a hidden
 * screen can change its ticker or commands quietly. The canvas calls the paint, key, pointer and
 * update hooks, which subclasses override.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen replacement.
 */
public class Screen3 implements ExtendedListener {

    /**
     * Optional ticker row. Its row height is what getTickerLength reports, and a change in that
     * height makes setTickerWithImage resize the canvas.
     */
    public TextItem ticker;
    public Image background;
    public boolean visible;

    public boolean active;
    public Command defaultCommand;
    /**
     * Created on the first add; it holds each command at most once, compared by equals through
     * Vector.contains.
     */
    public Vector commands;

    /**
     * Canvas size taken at construction or at the last updateSize; checkSize compares against it
     * to detect a change.
     */
    private int lastWidth;
    private int lastHeight;

    // Reference to the single instance of the canvas.
    private static MasterCanvas gameCanvas;

    // ////////////////////////////////////////////////////////////////////

    private static Display display;

    // ////////////////////////////////////////////////////////////////////

    /**
     * Sets the canvas shared by all screens.
     * 
     * @param c
     *            the canvas to use.
     */
    public static void setGameCanvas(final MasterCanvas c) {
        // Must run before any Screen3 is constructed, because the constructor reads this canvas's
        // width and height.
        gameCanvas = c;
    }

    // ////////////////////////////////////////////////////////////////////

    public static MasterCanvas getGameCanvas() {
        return gameCanvas;
    }

    // ////////////////////////////////////////////////////////////////////

    public static void showScreen(final InputEvent event) {
        // The canvas gets the event before the widget layer does.
        gameCanvas.forwardEvent(event);
        Widget.handleEvent(event);
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public Screen3() {
        // The canvas size at creation becomes the baseline for checkSize.
        this.lastWidth = getCanvasWidth();
        this.lastHeight = getCanvasHeight();
        this.visible = true;
        this.active = true;
    }

    // ////////////////////////////////////////////////////////////////////

    public final void serviceRepaints() {
        if (this.isShown()) {
            gameCanvas.serviceRepaints();
        }
    }
    
	// ////////////////////////////////////////////////////////////////////
    
    public final void setTicker(final String string) {
        setTickerWithImage(string, null);
    }

    // /////////////////////////////////////////////////////////////////////

    public final void setTickerWithImage(final String string, final Image icon) {
        // A new ticker, or one whose row height changed, alters the layout, so the canvas
        // recomputes its size instead of just repainting. A text change at the same height only
        // repaints, and only when this screen is shown.
        boolean recompute = false;

        if (null != this.ticker) {
            final int oldHeight = this.ticker.getRowHeight();
            ticker.setTextAndIcon(string, icon);
            if (oldHeight != this.ticker.getRowHeight()) {
                recompute = true;
            }
        } else {
            this.ticker = new TextItem(string, icon);
            recompute = true;
        }

        if (recompute) {
            gameCanvas.refreshSize();
        } else {
            repaintIfShown();
        }
    }

    // /////////////////////////////////////////////////////////////////////

    public final void setTickerObject(final TextItem ti) {
        this.ticker = ti;
        repaintIfShown();
    }

    // ////////////////////////////////////////////////////////////////////

    public final void attach(final Display display) {
        // The display is stored statically so getDisplay serves every screen. Full-screen mode is
        // set only while the canvas is not yet current, and the canvas is made current only after
        // this screen is its scene, so the scene is in place before the canvas comes to the front.
        Screen3.display = display;
        final Canvas canvas = getGameCanvas();
        if (canvas != display.getCurrent()) {
            gameCanvas.setFullScreenMode(true);
        }
        gameCanvas.setScene(this);
        if (canvas != display.getCurrent()) {
            display.setCurrent(canvas);
        }
    }

    public final void show(final Display display) {
        attach(display);
    }

    // ////////////////////////////////////////////////////////////////////

    public final static Display getDisplay() {
        return display;
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Returns the canvas being used.
     */
    public final static Canvas getCanvas() {
        return getGameCanvas();
    }

    // ///////////////////////////////////////////////////////////////////

    public static void setMenuFlag(final boolean enabled) {
        // Does nothing when the canvas has no panel host; setFlags, setLeftMenu and setRightMenu
        // follow the same rule.
        final PanelHost menuPanel = gameCanvas.screen;
        if (null != menuPanel) {
            menuPanel.setEnabled(enabled);
        }
    }

    // ///////////////////////////////////////////////////////////////////

    public final void setFlags(final boolean state, final boolean isDirty) {
        final PanelHost menuPanel = gameCanvas.screen;
        if (null != menuPanel) {
            menuPanel.setState(state, isDirty);
        }
    }

    // ///////////////////////////////////////////////////////////////////

    public final void setVisible(final boolean flag) {
        // Passes false as the second argument of setState.
        setFlags(flag, false);
    }

    // ///////////////////////////////////////////////////////////////////

    public final static void setLeftMenu(final boolean flag) {
        final PanelHost menuPanel = gameCanvas.screen;
        if (null != menuPanel) {
            menuPanel.setFullScreen(flag);
        }
    }

    // ///////////////////////////////////////////////////////////////////

    public final static void setRightMenu(final boolean flag) {
        final PanelHost menuPanel = gameCanvas.screen;
        if (null != menuPanel) {
            menuPanel.setDirty(flag);
        }
    }

    // ////////////////////////////////////////////////////////////////////

    public final boolean isBusy() {
        // isBusy, isOpen and isValid each return a canvas state unchanged: screen ready, popup
        // present and paint blocked.
        return gameCanvas.isScreenReady();
    }

    // ////////////////////////////////////////////////////////////////////

    public final boolean isOpen() {
        return gameCanvas.hasPopup();
    }

    // ////////////////////////////////////////////////////////////////////

    public final boolean isValid() {
        return gameCanvas.isPaintBlocked();
    }

    // ////////////////////////////////////////////////////////////////////

    public final static void setRoot(final Drawable component) {
        gameCanvas.setLayerTimed(component, 0);
    }

    // /////////////////////////////////////////////////////////////////////

    public final static Drawable getRoot() {
        return gameCanvas.layer;
    }

    // ////////////////////////////////////////////////////////////////////

    public final static void setOverlay(final ItemTree overlay) {
        // Replaces the canvas popups directly, without a repaint.
        gameCanvas.popups = overlay;
    }

    // ////////////////////////////////////////////////////////////////////

    public final static void repaintAll() {
        gameCanvas.repaint();
    }

    // ////////////////////////////////////////////////////////////////////

    public final static void refresh2() {
        gameCanvas.refresh();
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Adds the command without making it the default.
     */
    public final void removeCommand(final Command cmd) {
        // Passes false, so the command is added if absent and the default command is left as it
        // was.
        setCommandEnabled(cmd, false);
    }

    /**
     * Adds the command if absent; makes it the default command when requested.
     */
    public final void setCommandEnabled(final Command cmd, final boolean disabled) {
        // A null command is ignored. When the flag is true the command also becomes the default,
        // replacing any earlier one; when it is false an existing default is kept.
        if (null == cmd) {
            return;
        }
        if (null == this.commands) {
            this.commands = new Vector();
        }
        if (!this.commands.contains(cmd)) {
            this.commands.addElement(cmd);
        }
        if (disabled) {
            this.defaultCommand = cmd;
        }
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Removes the command; clears the default command if it was this one.
     */
    public void addCommand(final Command cmd) {
        // Removing an absent command, or removing before any was added, changes nothing. The
        // default is cleared only when it is this same command object.
        if (null != this.commands) {
            this.commands.removeElement(cmd);
        }
        if (cmd == this.defaultCommand) {
            this.defaultCommand = null;
        }
    }

    // /////////////////////////////////////////////////////////////////////

    public final void clearDefaultCommand() {
        this.defaultCommand = null;
    }

	// ////////////////////////////////////////////////////////////////////
	
    public void paintContent(final Graphics g) {
    }

	// ////////////////////////////////////////////////////////////////////
	
    public final void paint(final Graphics g) {
        // Painting always goes through paintContent, which subclasses override; by default it
        // draws nothing.
        this.paintContent(g);
    }

    // //////////////////////////////////////////////////////////////////
    
    public void onShow(final int keyCode) {
    }

    // ////////////////////////////////////////////////////////////////////

    public final void afterPaint() {
        onHide();
    }

	// ////////////////////////////////////////////////////////////////////

    /**
     * Hook for hiding the screen. Does nothing by default.
     */ 
    public void onHide() {
    }

	// ////////////////////////////////////////////////////////////////////
    
    public void onKeyPress(final int keyCode) {
    }

    // ////////////////////////////////////////////////////////////////////

    public void onKeyRepeat(int keyCode) {
    }

    // /////////////////////////////////////////////////////////////////////
    
    /**
     * Hook for periodic updates. Does nothing by default.
     */
    public void onUpdate() {
    }

    // ////////////////////////////////////////////////////////////////////

    public final void checkSize() {
        // Example: a screen built at 240 by 320 finds the canvas at 320 by 240. The next call sees
        // the change and calls onSizeChanged(320, 240), and later calls at that size skip it.
        // onUpdate runs on every call either way.
        final int w = getCanvasWidth();
        final int h = getCanvasHeight();
        if (lastWidth != w || lastHeight != h) {
            updateSize(w, h);
        }
        onUpdate();
    }

    // ////////////////////////////////////////////////////////////////////

    public final void updateSize(final int w, final int h) {
        // onSizeChanged runs before the stored size is updated. Storing the new size afterwards
        // stops checkSize from reporting the same size again.
        onSizeChanged(w, h);
        lastWidth = w;
        lastHeight = h;
    }

    // ////////////////////////////////////////////////////////////////////

    /**
     * Override if necessary to respond to screen-size notifications. 
     */
    public void onSizeChanged(final int w, final int h) {
    }

    // ////////////////////////////////////////////////////////////////////
    
    public void onPointerPress(final int x, final int y) {
    }

    // ////////////////////////////////////////////////////////////////////

    public void onPointerRelease(final int x, final int y) {
    }

    // ////////////////////////////////////////////////////////////////////

    public void onPointerDrag(final int x, final int y) {
    }

	// //////////////////////////////////////////////////////////////////

    public final int getCanvasHeight() {
        return gameCanvas.getHeight();
    }
    
    public final int getCanvasWidth() {
        return gameCanvas.getWidth();
    }

    /**
     * Tells if this device supports any pointer events. 
     * @return 
     *      True if this device supports any pointer events.
     */
    public static boolean hasPointerEvents() {
        return gameCanvas.hasPointerEvents();
    }

    // ///////////////////////////////////////////////////////////////////

    public final boolean isShown() {
        // True only when this screen is the canvas scene and the canvas itself is shown; repaints
        // and flushes depend on both.
        if (this.equals(gameCanvas.scene)) {
        	if (gameCanvas.isShown()) {
        		return true;
        	}
        }
        return false;
    }

    // /////////////////////////////////////////////////////////////////////

    public final boolean isCurrent() {
        // Unlike isShown, this ignores whether the canvas is displayed.
        return this.equals(gameCanvas.scene);
    }

    // ///////////////////////////////////////////////////////////////////

    public final void repaintIfShown() {
        if (this.isShown()) {
            gameCanvas.repaint();
        }
    }

    public void setFullScreen(final boolean fullscreen) {
        gameCanvas.setFullScreenMode(fullscreen);
    }

    // /////////////////////////////////////////////////////////////////////
    
    public final int getTickerLength() {
        // Zero when there is no ticker.
        if (null != this.ticker) {
            return this.ticker.getRowHeight();
        } else {
            return 0;
        }
    }

    // /////////////////////////////////////////////////////////////////////
    
    public final Command getDefaultCommand() {
        return this.defaultCommand;
    }
    
    // ////////////////////////////////////////////////////////////////////

    public final void refresh() {
        // Commands are sent to the canvas only for the current scene, whether or not it is shown.
        if (this.isCurrent()) {
            gameCanvas.updateCommands();
        }
    }

	// //////////////////////////////////////////////////////////////////

    public void paintBackground(final Graphics g, final int w, final int h) {
        // Default background: the whole w by h area filled white.
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
    }

    public final void flushGraphics() {
        if (this.isShown()) {
            gameCanvas.flushGraphics();
        }
    }

    public static int getGameAction(final int keyCode) {
        return gameCanvas.getGameAction(keyCode);
    }

    public static int getKeyCode(final int gameAction) {
        return gameCanvas.getKeyCode(gameAction);
    }

    // ////////////////////////////////////////////////////////////////////

    public static Graphics getGraphics() {
        return gameCanvas.getGraphics2();
    }

    public static Screen3 getCurrentScreen() {
        return gameCanvas.scene;
    }

    // ////////////////////////////////////////////////////////////////////

    // The screen a request of another application brings to the front (LandmarkInvocationListener): the one canvas.
    public static javax.microedition.lcdui.Displayable createEmptyScreen() {
        return getCanvas();
    }
}
