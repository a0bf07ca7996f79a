/*
 * Exposes an incoming content handler Invocation's action, arguments, type and URL, and reports
 * its completion back through the registry.
 */
package unnamed;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

public final class InvocationWrapper {

    private Invocation invocation;

    public InvocationWrapper(Invocation invocation) {
        this.invocation = invocation;
    }

    public final String getAction() {
        return invocation.getAction();
    }

    public final String[] getArgs() {
        return invocation.getArgs();
    }

    public final String getType() {
        return invocation.getType();
    }

    public final String getUrl() {
        return invocation.getURL();
    }

    public final void finish2(int status) {
        try {
            ContentHandlerServer server;
            (server = Registry.getServer("wmmg.MIDletBoot")).finish(invocation, status);
            return;
        } catch (ContentHandlerException e) {
            return;
        }
    }
}
