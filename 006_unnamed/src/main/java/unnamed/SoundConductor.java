/*
 * Plays queued sounds one at a time on a background thread, which starts only when the boot config
 * enables feature 13. enqueue adds to a queue ordered by ReverseEntryComparator and wakes the
 * thread; run blocks in dequeue until a sound arrives.
 */
package unnamed;

public final class SoundConductor implements Runnable {
    private final AppContext host;
    private TaskQueue2 queue;
    public boolean muted = false;
    private boolean paused = false;

    public static SoundConductor create(AppContext context) {
        ProtocolHandler config = context.getBootConfig();
        boolean enabled = config.isFeatureEnabled((short)13);
        SoundConductor conductor = new SoundConductor(context);
        if (enabled) {
            context.storage.startThread(conductor, "SoundConductor");
        }

        return conductor;
    }

    private SoundConductor(AppContext host) {
        this.host = host;
        this.queue = new TaskQueue2(new ReverseEntryComparator());
        this.muted = this.host.confirmed;
    }

    public final synchronized void enqueue(NavSound sound) {
        // At most 10 sounds wait; null and further sounds are dropped.
        if (sound != null && this.queue.size < 10) {
            this.queue.add(sound);
            this.notify();
        }
    }

    private synchronized NavSound dequeue() {
        // The loop re-checks after every wakeup or interrupt, so remove never meets an empty
        // queue.
        while(this.queue.isEmpty()) {
            try {
                this.wait();
            } catch (InterruptedException ignored) {
            }
        }

        return (NavSound)this.queue.remove();
    }

    public final synchronized void clearQueue() {
        this.queue.clear();
    }

    public final void run() {
        while (true) {
            NavSound sound;
            // Sounds taken while muted or paused are discarded; playback runs outside the lock, so
            // enqueue is not blocked.
            if ((sound = this.dequeue()) != null && !this.muted && !this.paused) {
                sound.waitIfEnabled();
                sound.play();
            }
        }
    }
}
