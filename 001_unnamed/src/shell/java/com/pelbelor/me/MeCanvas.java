package com.pelbelor.me;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Engine;
import unnamed.Event;
import unnamed.Rect;

final class MeCanvas extends Canvas {
    MeCanvas() {
        // Creates an event up front; the instance itself is discarded.
        new Event();
    }

    protected final void paint(Graphics graphics) {
        // Render the main bitmap to the display.
        graphics.drawRGB(Engine.mainBitmap.pixels, 0, Engine.mainBitmap.width,
                0, 0, Engine.mainBitmap.width, Engine.mainBitmap.height, false);
    }

    protected final synchronized void pointerPressed(int x, int y) {
        return;
    }

    protected final synchronized void pointerDragged(int x, int y) {
        return;
    }

    protected final synchronized void pointerReleased(int x, int y) {
        return;
    }

    protected final void keyPressed(int keyCode) {
        // Event type 1 marks a key press.
        Event evt = new Event(1, mapKey(keyCode));
        Engine.postEvent(evt);
    }

    protected final void keyReleased(int keyCode) {
        // Event type 2 marks a key release.
        Event evt = new Event(2, mapKey(keyCode));
        Engine.postEvent(evt);
    }

    // mapKey takes a raw key code and maps it to the engine's key values.
    // Digit keys are passed through unchanged and are checked first, as they
    // never match anything else.
    private int mapKey(int rawKey) {
        // Returning digits before getGameAction keeps '2', '4', '6' and '8' as digits even where
        // they also map to directions. For example, '5' returns 53.
        if (rawKey >= '0' && rawKey <= '9')
            return rawKey;

        switch (getGameAction(rawKey)) {
        case Canvas.UP:
            rawKey = 1;
            break;
        case Canvas.DOWN:
            rawKey = 2;
            break;
        case Canvas.LEFT:
            rawKey = 3;
            break;
        case Canvas.RIGHT:
            rawKey = 4;
            break;
        case Canvas.FIRE:
            rawKey = 6;
            break;
        default:
            // Raw codes of keys without a game action.
            switch (rawKey) {
            case -8:
                rawKey = 8;
                break;
            case -7:
                rawKey = 7;
                break;
            case -6:
                rawKey = 5;
                break;
            }
        }
        return rawKey;
    }

    protected final void showNotify() {
        // Null pixels mark the first showing, which sizes the bitmap and starts the game thread
        // once. Later showings only resume.
        if (Engine.mainBitmap.pixels == null) {
            Engine.mainBitmap.setSize(getWidth(), getHeight());
            Rect.setBounds(Engine.painter, 0, 0, Engine.mainBitmap.width,
                    Engine.mainBitmap.height);
            // We've just been shown for the first time. This means we're good
            // enough to start the main thread, which is a conservative
            // estimation of the necessary life-support being provided by the
            // system.
            Me.gameThread.start();
        } else {
            Engine.resume();
        }
    }

    protected final void hideNotify() {
        // Paired with Engine.resume in showNotify.
        Engine.pause();
    }
}
