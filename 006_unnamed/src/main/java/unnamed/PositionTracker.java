/*
 * Registers itself with a GpsSession on construction, and run() unregisters it. For each update
 * whose status and mode GpsSession.isConnectable accepts, it stores longitude, latitude and zone,
 * then finishes the view. A null session fails at construction.
 */
package unnamed;

/**
 * Receives position updates from a GPS session and keeps the latest position.
 */

public abstract class PositionTracker extends BaseAction implements UpdateListener {

    private GpsSession store;

    public int x, y;
    public short zone;

    public PositionTracker(GpsSession store) {

        if (store == null) {
            throw new IllegalArgumentException("PosDataStore NULL!");
        }

        this.store = store;

        this.store.addListener(this);
    }



    public void run(){
        store.removeListener(this);
    }

    public final void onUpdate(int lon, int lat, float accuracy, short zone, short mode, byte status) 
    {
        System.out.println("PositionListenerExecutor.updatePositionInfo(): " + mode + " " + status);
        if (GpsSession.isConnectable(status, mode)) {
            this.x = lon;
            this.y = lat;
            this.zone = zone;
            // The position fields are written before finish(), so code run by finish can read
            // them.
            view.finish();
        }
    }

}
