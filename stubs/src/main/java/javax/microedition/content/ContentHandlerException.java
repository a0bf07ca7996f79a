/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks.
 */
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {

    public static final int NO_REGISTERED_HANDLER = 1;

    private final int errcode;

    public ContentHandlerException(String reason, int errcode) {
        super(reason);
        this.errcode = errcode;
    }

    public int getErrorCode() {
        return errcode;
    }
}
