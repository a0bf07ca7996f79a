/*
 * Runs the game off the UI thread: it registers the store, calls runGame, runs the engine, then
 * always ends the MIDlet.
 */
package com.pelbelor.me;

import unnamed.Engine;

final class GameThread extends Thread {
    public final void run() {
        try {
            Engine.setStore(Me.getInstance());
            Me.getInstance().runGame();
            Engine.run();
        } catch (Throwable t) {
            // Ignore; we have no recourse.
        }
        Me.getInstance().notifyDestroyed();
    }
}
