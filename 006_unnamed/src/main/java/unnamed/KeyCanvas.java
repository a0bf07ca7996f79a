/*
 * Full-screen canvas that turns key presses into bit flags for a list screen and passes pointer
 * and size events on unchanged. It paints through a StateListener view, wrapped in reused
 * GraphicsPainter objects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class KeyCanvas extends Screen3 implements Session {
    public PointTest filter;
    
    private PaintUtils settings;

    private StateListener view;

    private GraphicsPainter overlay;

    private GraphicsPainter graphicsLayer;

    private AbstractListScreen input;

    /**
     * volatile so that a change made on any thread is seen by the painting thread.
     */
    private volatile boolean enabled = true;

    public KeyCanvas(AbstractListScreen input, StateListener view) {
	this.input = input;
	this.view = view;
	this.settings = PaintUtils.getInstance();
	super.setFullScreen(true);
	visible = false;
    }

    /**
     * Key codes 48 to 57 are the digit keys 0 to 9. Other keys fall back to the canvas game action
     * (UP, DOWN, LEFT, RIGHT, FIRE), and unknown keys give 0. When settings.dirty is set, keys 2,
     * 4, 6 and 8 rotate by one step: for example, key 2 gives 1024 instead of 256 and key 4 gives
     * 256 instead of 2048.
     */
    private int keyToFlag(int keyCode) {
	switch (keyCode) {
	case 49:
	    return 4;
	case 51:
	    return 2;
	case 55:
	    return 16384;
	case 57:
	    return 8192;
	case 48:
	    return 4096;
	case 50:
	    return settings.dirty ? 1024 : 256;
	case 52:
	    return settings.dirty ? 256 : 2048;
	case 54:
	    return settings.dirty ? 512 : 1024;
	case 56:
	    return settings.dirty ? 2048 : 512;
	case 53:
	    return 128;
	default:
	    switch (getGameAction(keyCode)) {
	    case 1:
		return 32;
	    case 6:
		return 64;
	    case 2:
		return 8;
	    case 5:
		return 16;
	    case 8:
		return 1;
	    }
	    return 0;
	}
    }

    public final int getIndex() { return settings.height; }
    public final int getCount() { return settings.width; }
    public final boolean isReady() { return hasPointerEvents(); }
    public final boolean isComplete() { return settings.dirty; }

    public final void onShow(int keyCode) {
	// A filter that accepts the key consumes it, so the list screen never sees that key.
	if (filter == null ||
	    !filter.test(keyCode, getGameAction(keyCode))) {
	    input.handleKeyEvent(keyToFlag(keyCode));
	}
    }

    public final void onKeyPress(int keyCode) {
	input.keyRepeated(keyToFlag(keyCode));
    }

    public final void onKeyRepeat(int keyCode) {
	input.keyReleased(keyToFlag(keyCode));
    }

    public final void onPointerPress(int x, int y) {
	input.pointerPressed(x, y);
    }

    public final void onPointerDrag(int x, int y) {
	input.pointerDragged(x, y);
    }

    public final void onPointerRelease(int x, int y) {
	input.pointerReleased(x, y);
    }

    public final void onSizeChanged(int width, int height) {
	view.setSize(width, height);
    }

    public final void paintContent(Graphics g) {
	if(graphicsLayer == null) {
	    graphicsLayer = new GraphicsPainter();
	}
	// The Graphics passed to paint is valid only during that call, so the wrapper is rebound each
	// time.
	graphicsLayer.graphics = g;
	view.paint(graphicsLayer);
    }

    public final void reset() {
	flushGraphics();
    }

    public final void onUpdate() {
	super.onUpdate();
	view.activate();
    }

    public final void onHide() {
	super.onHide();
	view.deactivate();
    }

    public final void setFullScreen(boolean fs) {
	super.setFullScreen(fs);
    }

    public final GraphicsPainter getStore() {
	if(overlay == null) overlay = new GraphicsPainter();
	// Rebound on every call to the canvas's off-screen Graphics.
	overlay.graphics = getGraphics();
	return overlay;
    }

    public final void setEnabled(boolean state) { enabled = state; }

    /**
     * Without its background (the map view) the canvas shows its off-screen buffer, the frame the view flushed:
     * MicroEmulator's flushGraphics shows the buffer only through paint.
     */
    public final void paintBackground(Graphics g, int x, int y) {
	if(enabled) super.paintBackground(g, x, y);
	else getGameCanvas().paintBuffer(g);
    }

    public final int getHeight() { return getCanvasHeight(); }
    public final int getRightX() { return getCanvasWidth(); }
    public final boolean isOverlayShown() { return hasPointerEvents(); }
    public final void updateSelection(boolean first, boolean second) { setFlags(first, second); }
}
