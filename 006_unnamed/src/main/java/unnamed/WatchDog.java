/*
 * Runs as a TimerTask: each run calls the target's onUpdate, and the first cancel calls its
 * onHide. timeoutMillis holds the delay given to the constructor, and its 5000 default is always
 * replaced there.
 */
package unnamed;

import java.util.TimerTask;

public class WatchDog extends TimerTask {

    public BaseScreen target;

    private boolean cancelled;

    /**
     * Timer delay, in milliseconds.
     */
    public long timeoutMillis = 5000L;

    // ////////////////////////////////////////////////////////////////////

    public WatchDog(final BaseScreen bone, final long millis) {
        cancelled = false;
        this.target = bone;
        this.timeoutMillis = millis;
    }

    // ////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        System.out.println("PTRACE WatchDogBone.run()");
        if(null != target) {
            target.onUpdate();
        }
    }

    /**
     * Cancels only once; later calls return true without further effect.
     * 
     * @return true if cancelled.
     */
    @Override
    public boolean cancel() {
        // The flag makes onHide and the TimerTask cancel happen once; later calls report true
        // without touching the target.
        if( cancelled ) {
            return true;
        }    
        cancelled = true;
        if( null != target ) {
            target.onHide();
        }
        return super.cancel();
    }
}
