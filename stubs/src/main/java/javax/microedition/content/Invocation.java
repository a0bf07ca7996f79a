/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 * The host (Registry) sets the status and remembers who invoked, to route the response.
 */
package javax.microedition.content;

public final class Invocation {

    public static final int INIT = 1;
    public static final int ACTIVE = 2;
    public static final int WAITING = 3;
    public static final int HOLD = 4;
    public static final int OK = 5;
    public static final int CANCELLED = 6;
    public static final int ERROR = 7;
    public static final int INITIATED = 8;

    private String url;
    private String type;
    private String id;
    private String action;
    private boolean responseRequired = true;
    private String[] args = new String[0];

    int status = INIT;
    /** The authority that authenticated the invoking application; null if none did. */
    String authority;
    /** The registry that gets the response, null if none is required. */
    Registry invoker;
    /** The invoker's own invocation this one is a copy of. */
    Invocation origin;

    public Invocation() {
    }

    public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
        this.url = url;
        this.type = type;
        this.id = ID;
        this.responseRequired = responseRequired;
        this.action = action;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInvokingAuthority() {
        return authority;
    }

    public String getType() {
        return type;
    }

    public String getID() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = (args != null) ? args : new String[0];
    }

    public boolean getResponseRequired() {
        return responseRequired;
    }

    public int getStatus() {
        return status;
    }
}
