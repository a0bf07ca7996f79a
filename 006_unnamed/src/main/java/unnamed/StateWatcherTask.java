/*
 * Sound source whose refresh enqueues sound type 4 when the guidance monitor's hadOffTrack flag
 * turns from false to true. Any Exception thrown by the check is swallowed inside refresh.
 */
package unnamed;

public final class StateWatcherTask extends SoundSource implements Refreshable {
    private GuidanceState monitor;
    private boolean wasActive = false;

    public StateWatcherTask(SoundConductor conductor, GuidanceState monitor) {
        super(conductor);
        this.monitor = monitor;
    }

    public final void refresh() {
        try {
            checkState();
            return;
        } catch (Exception e) {
        }
    }

    private void checkState() {
        // play a sound when the monitored state becomes active
        if (monitor.hadOffTrack && !wasActive) {
            NavSound sound = loadSound(4, null, 0, null, 0, 0);
            resources.enqueue(sound);
        }

        // Storing the last value makes the sound fire only on the rising edge. While the flag
        // stays true, later refreshes add nothing.
        wasActive = monitor.hadOffTrack;
    }
}
