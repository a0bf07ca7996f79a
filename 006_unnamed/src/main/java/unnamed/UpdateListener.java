/*
 * Callback receiving a status, satellite count, hdop, two short coordinates and a state byte.
 */
package unnamed;

public interface UpdateListener {
    void onUpdate(int status, int satellites, float hdop, short lat1e4, short lng1e4,
            byte state);
}
