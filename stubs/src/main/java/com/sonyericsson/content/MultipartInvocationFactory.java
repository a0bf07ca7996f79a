/*
 * Stand-in for Sony Ericsson's multipart invocations (com.sonyericsson.content), which
 * MicroEmulator lacks: each invocation has one set of parts, the same on each call.
 */
package com.sonyericsson.content;

import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.content.Invocation;

public final class MultipartInvocationFactory {

    private static final Map parts = new WeakHashMap();

    private MultipartInvocationFactory() {
    }

    public static MultipartInvocation getInstance(Invocation invocation) {
        synchronized (parts) {
            MultipartInvocation mi = (MultipartInvocation) parts.get(invocation);
            if (mi == null) {
                mi = new MultipartInvocation();
                parts.put(invocation, mi);
            }
            return mi;
        }
    }
}
