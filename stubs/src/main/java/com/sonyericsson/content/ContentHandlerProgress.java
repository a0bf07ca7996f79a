/*
 * Stand-in for Sony Ericsson's progress reports of content handlers (com.sonyericsson.content),
 * which MicroEmulator lacks: the host hands the invoker a copy of the invocation as it is now,
 * parts included, with status ACTIVE (see javax.microedition.content.Registry).
 */
package com.sonyericsson.content;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;

public final class ContentHandlerProgress {

    private ContentHandlerProgress() {
    }

    public static void reportProgress(ContentHandlerServer server, Invocation invocation) {
        server.finish(invocation, Invocation.ACTIVE);
    }
}
