/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 * It is the host's registry inside the emulator's JVM. Every class that asks for its server
 * (getServer) is a registered content handler whose ID is its class name. An application
 * hands it requests with invoke and reads back, with getResponse, copies of the progress the
 * handler reports (com.sonyericsson.content.ContentHandlerProgress; status ACTIVE) and of the
 * response it finishes with (status OK or CANCELLED), parts included. Each request, progress
 * report and response is printed to System.out. An ID no handler has asked for is refused; a
 * request with no ID goes to the phone's own sending application (PhoneSender).
 * With the system property "content.invocations" set, the host itself invokes the handler with
 * the invocations of that file (InvocationFile).
 */
package javax.microedition.content;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class Registry {

    private static final Hashtable registries = new Hashtable();
    private static final Hashtable servers = new Hashtable();

    private final Vector responses = new Vector();

    private Registry() {
    }

    public static Registry getRegistry(String classname) {
        synchronized (registries) {
            Registry registry = (Registry) registries.get(classname);
            if (registry == null) {
                registry = new Registry();
                registries.put(classname, registry);
            }
            return registry;
        }
    }

    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        synchronized (servers) {
            RegisteredServer server = (RegisteredServer) servers.get(classname);
            if (server == null) {
                server = new RegisteredServer(classname);
                servers.put(classname, server);
                InvocationFile.start(classname);
            }
            return server;
        }
    }

    public boolean invoke(Invocation invocation) throws IOException, ContentHandlerException {
        if (invocation.getID() == null) {
            invocation.status = PhoneSender.send(invocation);
            if (invocation.getResponseRequired()) {
                respond(RegisteredServer.copy(invocation, invocation.status));
            }
            return false;
        }
        RegisteredServer server = (RegisteredServer) servers.get(invocation.getID());
        if (server == null) {
            throw new ContentHandlerException("no content handler with ID " + invocation.getID(),
                    ContentHandlerException.NO_REGISTERED_HANDLER);
        }
        Invocation request = RegisteredServer.copy(invocation, Invocation.ACTIVE);
        request.invoker = invocation.getResponseRequired() ? this : null;
        request.origin = invocation;
        invocation.status = Invocation.WAITING;
        server.request(request);
        return false;
    }

    public Invocation getResponse(boolean wait) {
        synchronized (responses) {
            while (wait && responses.isEmpty()) {
                try {
                    responses.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            if (responses.isEmpty()) {
                return null;
            }
            Invocation response = (Invocation) responses.elementAt(0);
            responses.removeElementAt(0);
            return response;
        }
    }

    void respond(Invocation response) {
        synchronized (responses) {
            responses.addElement(response);
            responses.notifyAll();
        }
    }
}
