package com.pelbelor.me;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Bitmap;
import unnamed.Engine;
import unnamed.ImageStore;
import unnamed.Rect;
import unnamed.Vector2;

/**
 * Base MIDlet that hosts the engine's canvas and game thread.
 */
public abstract class Me extends MIDlet implements ImageStore {
    private final Rect dirtyRect = new Rect();

    public static final Canvas canvas = new MeCanvas();
    protected static final Thread gameThread = new GameThread();
    private static Me instance;

    /**
     * The single entry point in the user's code.
     */
    abstract protected void runGame();

    // ImageStore implementation.
    public final void clearRegion(Vector2 region) {
        // A null region repaints the whole canvas. serviceRepaints blocks until paint has run, so
        // the pixels are on screen when this returns.
        if (null == region) {
            canvas.repaint();
            canvas.serviceRepaints();
        } else {
            // Only blit the given region. This sends it to the screen.
            region.clipTo(dirtyRect);
            canvas.repaint(dirtyRect.x, dirtyRect.y, dirtyRect.width,
                    dirtyRect.height);
            canvas.serviceRepaints();
        }
    }

    // ImageStore implementation.
    public final Bitmap readImage(InputStream stream) {
        try {
            Image image = Image.createImage(stream);
            Bitmap bm = new Bitmap(image.getWidth(), image.getHeight());
            image.getRGB(bm.pixels, 0, bm.width, 0, 0, bm.width, bm.height);
            return bm;
        } catch (Throwable e) {
            // Ignore; we handle this by returning null.
        } finally {
            try {
                if (null != stream)
                    stream.close();
            } catch (Throwable e) {
                // Ignore; this might happen, but we have nothing to do if it
                // does.
            }
        }
        return null;
    }

    // ImageStore implementation.
    public final byte[] readBytes(String name) {
        RecordStore rms = null;
        try {
            rms = RecordStore.openRecordStore(name, false);
            return rms.enumerateRecords(null, null, false).nextRecord();
        } catch (Throwable t) {
            return null; // Ignore.
        } finally {
            try {
                if (null != rms)
                    rms.closeRecordStore();
            } catch (Throwable t) {
                // Ignore
            }
        }
    }

    // ImageStore implementation.
    public final void writeBytes(String name, byte[] bytes) {
        RecordStore rms = null;
        try {
            try {
                // Deleting the whole store first leaves at most one record. Null bytes just remove
                // the store.
                RecordStore.deleteRecordStore(name);
            } catch (Throwable t) {
                // Ignore.
            }
            if (null != bytes) {
                rms = RecordStore.openRecordStore(name, true);
                rms.addRecord(bytes, 0, bytes.length);
            }
        } catch (RecordStoreFullException rsfe) {
            // Ignore.
        } catch (RecordStoreNotFoundException e) {
            // Ignore.
        } catch (RecordStoreException e) {
            // Ignore; this might happen, but we have nothing to do if it does.
        } finally {
            try {
                if (null != rms)
                    rms.closeRecordStore();
            } catch (Throwable t) {
                // Ignore; this might happen, but we have nothing to do if it
                // does.
            }
        }
    }

    protected Me() {
        // Set before the canvas is shown, so the game thread started from showNotify always finds
        // it.
        instance = this;
    }

    // From MIDlet.
    protected void startApp() {
        // startApp runs again after each resume from pause, and this check avoids resetting the
        // display then.
        if (Display.getDisplay(this).getCurrent() != canvas) {
            canvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    // From MIDlet.
    protected void destroyApp(boolean cond) {
        // Tell the engine to stop, then wait for the game thread to finish.
        Engine.stop();
        try {
            // join returns at once if the thread never started, which happens when the canvas was
            // never shown.
            gameThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // From MIDlet.
    protected void pauseApp() {
    }

    static Me getInstance() {
        return instance;
    }
}
