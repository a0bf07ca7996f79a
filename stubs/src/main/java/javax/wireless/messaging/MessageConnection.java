/*
 * Stand-in for JSR 120 WMA (javax.wireless.messaging), which MicroEmulator lacks.
 * Connector.open("sms://...") gives one (see SmsCenter).
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException, InterruptedIOException;

    Message receive() throws IOException, InterruptedIOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
