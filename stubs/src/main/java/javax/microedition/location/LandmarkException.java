/*
 * Stand-in for JSR 179 (javax.microedition.location), which MicroEmulator lacks.
 */
package javax.microedition.location;

public class LandmarkException extends Exception {

    public LandmarkException(String message) {
        super(message);
    }
}
