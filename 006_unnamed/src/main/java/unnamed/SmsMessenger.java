/*
 * Singleton that sends text messages through the Wireless Messaging API and listens for incoming
 * ones on a server connection. openListener opens that connection and registers this object as its
 * listener. Each arrival on it becomes an SmsReceiver task queued on engine.storage at priority 0.
 * shutdown sets closed, after which openListener, closeConnection and detachListener do nothing.
 */
package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.io.PushRegistry;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsMessenger implements MessageListener {
    private final LaneIconLoader strings;
    
    private final AppContext engine;
    
    private static final SmsMessenger instance = new SmsMessenger();
    
    private SmsMessenger() {
	engine = AppContext.getInstance();
	strings = engine.device;
    }

    public static SmsMessenger getInstance() {
	return instance;
    }

    public synchronized int sendText(String number, String text) {
	return sendSms(number, text);
    }

    public synchronized int sendInviteLink() {
	StringBuffer buf = new StringBuffer(160);
	buf.append(strings.lookupString((short)308));
	buf.append(" http://app.example/");
	return sendSms(engine.label, buf.toString());
    }

    private static MessageConnection connection;

    /**
     * Returns 0 when the message is sent, -65534 when permission is refused and -65535 on any I/O
     * failure. The finally block closes the connection on every path.
     */
    public static int sendSms(String number, String text) {
	MessageConnection conn = null;
	try {
	    String addr = "sms://" + number;
	    conn = (MessageConnection) Connector.open(addr);
	    TextMessage msg = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
	    msg.setPayloadText(text);
	    conn.send(msg);
	    return 0;
	} catch (SecurityException se) {
	    return -65534;
	} catch (InterruptedIOException ioe) {
	    return -65535;
	} catch (IOException e) {
	    return -65535;
	} finally {
	    if (conn != null) {
		try {
		    conn.close();
		} catch (IOException ioe2) {}
	    }
	}
    }

    public void notifyIncomingMessage(MessageConnection conn) {
	// Messages arriving on any other connection are ignored.
	if (conn == connection) {
	    SmsReceiver r = new SmsReceiver(connection, strings);
	    engine.storage.submitWithPriority(r, 0);
	}
    }

    private static boolean firstCheck = true;

    public void checkPendingMessages() {
	// Only the first call checks. listConnections(true) lists push connections with input waiting,
	// and any such input is handled as an arrival on the listening connection.
	if(!firstCheck) return;
	firstCheck = false;
	if(PushRegistry.listConnections(true).length != 0) {
	    notifyIncomingMessage(connection);
	}
    }
    
    private boolean closed = false;

    public void closeConnection() {
	if(closed) return;
	try {
	    if(connection != null) connection.close();
	} catch (IOException e) {

	}		
    }

    public void detachListener() {
	if(closed) return;
	try {
	    if(connection != null) {
		connection.setMessageListener(null);
		connection.close();
	    }
	} catch (IOException e) {

	}
    }

    public void openListener() {
	if(closed) return;
	try {
	    connection = (MessageConnection) Connector.open("sms://:16235");
	    connection.setMessageListener(this);
	} catch(IOException ioe) {

	}
    }

    public void shutdown() {
	closed = true;
	if(connection != null) {
	    try {
		connection.close();
	    } catch (IOException e) {

	    } finally {
		// connection is cleared even when close fails.
		connection = null;
	    }
	}
    }
}
