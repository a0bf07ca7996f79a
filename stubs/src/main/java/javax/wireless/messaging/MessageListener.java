/*
 * Stand-in for JSR 120 WMA (javax.wireless.messaging), which MicroEmulator lacks.
 */
package javax.wireless.messaging;

public interface MessageListener {

    void notifyIncomingMessage(MessageConnection connection);
}
