package unnamed;

/**
 * Keeps the screen that follows the guidance up to date (the guide view, the itinerary, the
 * trip and GPS views register themselves while shown): every retryDelay seconds of that
 * screen, in the display's turn, it calls the screen's update hook, GameScreen.onShutdown
 * (which reads the guidance state into the screen), and repaints.
 */
public final class NavUpdater extends Thread {

    private GameScreen listener;

    public NavUpdater() {
        super("NavUpdater");
    }

    /** The screen to update, or null for none. */
    public final synchronized void setListener(GameScreen screen) {
        this.listener = screen;
        notifyAll();
    }

    public final void run() {
        while (true) {
            GameScreen screen;
            synchronized (this) {
                while (listener == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                screen = listener;
                try {
                    wait(Math.max(1, screen.retryDelay) * 1000L);
                } catch (InterruptedException e) {
                    return;
                }
                if (screen != listener) {
                    continue;
                }
            }
            update(screen);
        }
    }

    private void update(final GameScreen screen) {
        CommandDispatcher dispatcher = AppContext.getInstance().screen;
        dispatcher.post(new Runnable() {
            public final void run() {
                synchronized (NavUpdater.this) {
                    if (screen != listener) {
                        return;
                    }
                }
                screen.onShutdown();
                Screen3.repaintAll();
            }
        });
    }
}
