/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 */
package javax.microedition.content;

public interface ContentHandlerServer extends ContentHandler {

    Invocation getRequest(boolean wait);

    boolean finish(Invocation invocation, int status);

    void cancelGetRequest();

    void setListener(RequestListener listener);
}
