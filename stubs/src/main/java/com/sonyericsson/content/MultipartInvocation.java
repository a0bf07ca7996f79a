/*
 * Stand-in for Sony Ericsson's multipart invocations (com.sonyericsson.content), which
 * MicroEmulator lacks: the parts of one invocation.
 */
package com.sonyericsson.content;

import java.util.Vector;

public final class MultipartInvocation {

    private final Vector parts = new Vector();

    MultipartInvocation() {
    }

    public InvocationPart addInvocationPart() {
        InvocationPart part = new InvocationPart();
        parts.addElement(part);
        return part;
    }

    public InvocationPart getInvocationPartAt(int index) {
        return (InvocationPart) parts.elementAt(index);
    }

    public int getNumberOfInvocationParts() {
        return parts.size();
    }
}
