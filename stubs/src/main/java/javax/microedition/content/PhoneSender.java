/*
 * Stand-in for the phone's own application that sends what another application hands it (a
 * request with no content handler ID, e.g. the navigator's landmark file, action "sendposition"):
 * it reads the content at the request's URL through the emulator's Connector (the phone's file
 * system), keeps it as sent (sent()) and answers OK; content it can't read gets ERROR. Each is
 * printed ("[CHAPI] phone ...").
 */
package javax.microedition.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

public final class PhoneSender {

    private static final Vector SENT = new Vector();

    private PhoneSender() {
    }

    /** What the phone sent so far in this run: per request its type, action, URL and content. */
    public static String[][] sent() {
        synchronized (SENT) {
            String[][] sent = new String[SENT.size()][];
            SENT.copyInto(sent);
            return sent;
        }
    }

    static int send(Invocation request) {
        try {
            InputConnection connection = (InputConnection) Connector.open(request.getURL(), Connector.READ);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            try (InputStream in = connection.openInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0;) {
                    content.write(buffer, 0, n);
                }
            } finally {
                connection.close();
            }
            SENT.addElement(new String[] {request.getType(), request.getAction(), request.getURL(),
                    new String(content.toByteArray(), "UTF-8")});
            System.out.println("[CHAPI] phone sent " + request.getType() + " " + request.getAction() + " URL="
                    + request.getURL() + " (" + content.size() + " bytes)");
            return Invocation.OK;
        } catch (IOException | RuntimeException e) {
            System.out.println("[CHAPI] phone could not send " + request.getURL() + ": " + e);
            return Invocation.ERROR;
        }
    }
}
