/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks:
 * the server of a registered content handler, a queue of the requests invoked on it.
 * Finishing with status ACTIVE is how the stand-in's ContentHandlerProgress reports progress:
 * the invoker gets a copy and the invocation stays with the handler.
 */
package javax.microedition.content;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;

import java.util.Vector;

final class RegisteredServer implements ContentHandlerServer {

    private final String id;
    private final Vector requests = new Vector();
    private boolean cancelled;
    private RequestListener listener;

    RegisteredServer(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    synchronized void request(Invocation invocation) {
        print("request", invocation);
        requests.addElement(invocation);
        notifyAll();
        notifyListener();
    }

    /** The listener hears of each request that arrives, and at once of those already waiting. */
    public synchronized void setListener(RequestListener listener) {
        this.listener = listener;
        if (!requests.isEmpty()) {
            notifyListener();
        }
    }

    private void notifyListener() {
        final RequestListener l = listener;
        if (l != null) {
            new Thread("request listener") {
                public void run() {
                    l.invocationRequestNotify(RegisteredServer.this);
                }
            }.start();
        }
    }

    public synchronized Invocation getRequest(boolean wait) {
        cancelled = false;
        while (wait && requests.isEmpty() && !cancelled) {
            try {
                wait();
            } catch (InterruptedException e) {
                break;
            }
        }
        if (requests.isEmpty()) {
            return null;
        }
        Invocation invocation = (Invocation) requests.elementAt(0);
        requests.removeElementAt(0);
        return invocation;
    }

    public synchronized void cancelGetRequest() {
        cancelled = true;
        notifyAll();
    }

    public boolean finish(Invocation invocation, int status) {
        if (status != Invocation.ACTIVE) {
            invocation.status = status;
        }
        Invocation response = copy(invocation, status);
        response.origin = invocation.origin;
        print(status == Invocation.ACTIVE ? "progress" : "response", response);
        if (invocation.invoker != null) {
            invocation.invoker.respond(response);
        }
        return false;
    }

    /** A copy of an invocation and its parts, with the given status. */
    static Invocation copy(Invocation from, int status) {
        Invocation to = new Invocation(from.getURL(), from.getType(), from.getID(),
                from.getResponseRequired(), from.getAction());
        to.setArgs((String[]) from.getArgs().clone());
        to.status = status;
        to.authority = from.authority;
        MultipartInvocation fromParts = MultipartInvocationFactory.getInstance(from);
        MultipartInvocation toParts = MultipartInvocationFactory.getInstance(to);
        for (int i = 0; i < fromParts.getNumberOfInvocationParts(); i++) {
            InvocationPart part = fromParts.getInvocationPartAt(i);
            InvocationPart copy = toParts.addInvocationPart();
            copy.setURL(part.getURL());
            copy.setArgs((String[]) part.getArgs().clone());
        }
        return to;
    }

    private static final String[] STATUS = {
        "", "INIT", "ACTIVE", "WAITING", "HOLD", "OK", "CANCELLED", "ERROR", "INITIATED"
    };

    private void print(String what, Invocation invocation) {
        StringBuffer sb = new StringBuffer("[CHAPI] ").append(what).append(' ')
                .append(id.substring(id.lastIndexOf('.') + 1)).append(' ').append(invocation.getAction());
        if (!what.equals("request")) {
            sb.append(' ').append(STATUS[invocation.getStatus()]);
        }
        sb.append(" URL=").append(invocation.getURL());
        appendArgs(sb, "", invocation.getArgs());
        MultipartInvocation parts = MultipartInvocationFactory.getInstance(invocation);
        for (int i = 0; i < parts.getNumberOfInvocationParts(); i++) {
            InvocationPart part = parts.getInvocationPartAt(i);
            sb.append("\n[CHAPI]   part ").append(i).append(" URL=").append(part.getURL());
            appendArgs(sb, "  ", part.getArgs());
        }
        System.out.println(sb);
    }

    private static void appendArgs(StringBuffer sb, String indent, String[] args) {
        for (int i = 0; i < args.length; i++) {
            sb.append("\n[CHAPI]   ").append(indent).append(args[i]);
        }
    }
}
