/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 */
package javax.microedition.content;

public interface RequestListener {

    void invocationRequestNotify(ContentHandlerServer handler);
}
