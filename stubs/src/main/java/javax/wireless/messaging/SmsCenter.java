/*
 * Stand-in for the phone's SMS network behind JSR 120 WMA. Connector.open("sms://+number[:port]")
 * gives a client connection: what it sends is recorded (sent()) and printed ("[SMS] to ..."). Connector.open("sms://:port") gives
 * the server connection of that port: a message the run puts in with deliver(...) is queued there and
 * its listener notified, as a phone does with an arriving SMS; receive() takes the oldest one.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

public final class SmsCenter {

    private static final Vector SENT = new Vector();
    private static final Vector SERVERS = new Vector();

    private SmsCenter() {
    }

    /** The messages sent so far in this run, oldest first. */
    public static TextMessage[] sent() {
        synchronized (SENT) {
            TextMessage[] messages = new TextMessage[SENT.size()];
            SENT.copyInto(messages);
            return messages;
        }
    }

    /** An SMS from the sender arrives at port; false if no program listens on it. */
    public static boolean deliver(String sender, int port, String text) {
        Server server = null;
        synchronized (SERVERS) {
            for (int i = 0; i < SERVERS.size(); i++) {
                Server s = (Server) SERVERS.elementAt(i);
                if (s.port == port) {
                    server = s;
                }
            }
        }
        if (server == null) {
            return false;
        }
        Text message = new Text("sms://" + sender);
        message.setPayloadText(text);
        server.arrive(message);
        return true;
    }

    /** Opens the connection a URL "sms://+number[:port]" or "sms://:port" names. */
    public static MessageConnection open(String url) throws IOException {
        if (!url.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms URL: " + url);
        }
        String address = url.substring(6);
        if (address.startsWith(":")) {
            Server server = new Server(Integer.parseInt(address.substring(1)));
            synchronized (SERVERS) {
                for (int i = 0; i < SERVERS.size(); i++) {
                    if (((Server) SERVERS.elementAt(i)).port == server.port) {
                        throw new IOException("port " + server.port + " is in use");
                    }
                }
                SERVERS.addElement(server);
            }
            return server;
        }
        if (address.length() == 0) {
            throw new IllegalArgumentException("no address: " + url);
        }
        return new Client(url);
    }

    private static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }

    private abstract static class Base implements MessageConnection {
        boolean closed;

        public Message newMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("only text messages: " + type);
            }
            return new Text(address());
        }

        abstract String address();

        void checkOpen() throws IOException {
            if (closed) {
                throw new IOException("connection closed");
            }
        }
    }

    private static final class Client extends Base {
        private final String url;

        Client(String url) {
            this.url = url;
        }

        String address() {
            return url;
        }

        public void send(Message message) throws IOException {
            checkOpen();
            if (!(message instanceof Text) || message.getAddress() == null) {
                throw new IllegalArgumentException("not a text message with an address");
            }
            SENT.addElement(message);
            System.out.println("[SMS] to " + message.getAddress() + ": " + ((Text) message).getPayloadText());
        }

        public Message receive() throws IOException {
            throw new IOException("a client connection receives nothing");
        }

        public void setMessageListener(MessageListener listener) throws IOException {
            throw new IOException("a client connection receives nothing");
        }

        public void close() {
            closed = true;
        }
    }

    private static final class Server extends Base {
        final int port;
        private final Vector inbox = new Vector();
        private MessageListener listener;

        Server(int port) {
            this.port = port;
        }

        String address() {
            return null;
        }

        public void send(Message message) throws IOException {
            throw new IOException("a server connection sends nothing");
        }

        synchronized void arrive(Message message) {
            inbox.addElement(message);
            notifyAll();
            final MessageListener l = listener;
            if (l != null) {
                new Thread() {
                    public void run() {
                        l.notifyIncomingMessage(Server.this);
                    }
                }.start();
            }
        }

        public synchronized Message receive() throws IOException {
            while (inbox.isEmpty()) {
                checkOpen();
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            Message message = (Message) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return message;
        }

        public synchronized void setMessageListener(MessageListener listener) throws IOException {
            checkOpen();
            this.listener = listener;
        }

        public synchronized void close() {
            closed = true;
            listener = null;
            notifyAll();
            SERVERS.removeElement(this);
        }
    }
}
