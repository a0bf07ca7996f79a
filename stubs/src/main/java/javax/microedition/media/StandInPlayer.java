/*
 * Stand-in for the phone's media players (JSR 135): the part the microphone and the file
 * player share, the life cycle of a Player (unrealized, realized, prefetched, started,
 * closed), its listeners and its controls.
 */
package javax.microedition.media;

import java.util.Vector;

abstract class StandInPlayer implements Player {

    private final String contentType;
    private final Control control;
    private final String controlName;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;

    StandInPlayer(String contentType, String controlName, Control control) {
        this.contentType = contentType;
        this.controlName = controlName;
        this.control = control;
    }

    /** Called when the player starts. */
    abstract void started() throws MediaException;

    /** Called when a started player stops or closes. */
    abstract void stopped();

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            started();
            state = STARTED;
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
            stopped();
        }
    }

    public synchronized void deallocate() {
        if (state == STARTED) {
            stopped();
        }
        if (state != CLOSED && state != UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == STARTED) {
            stopped();
        }
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("Positioning is not supported");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return contentType;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control getControl(String type) {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("The player is not realized");
        }
        return type.equals(controlName) || type.equals("javax.microedition.media.control." + controlName) ? control : null;
    }

    public Control[] getControls() {
        return new Control[] {control};
    }

    /** The player ran to the end of its media: it stops and tells its listeners. */
    synchronized void endOfMedia(long mediaTime) {
        if (state == STARTED) {
            state = PREFETCHED;
            stopped();
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, Long.valueOf(mediaTime));
            }
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("The player is closed");
        }
    }
}
