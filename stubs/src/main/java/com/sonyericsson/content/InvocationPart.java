/*
 * Stand-in for Sony Ericsson's multipart invocations (com.sonyericsson.content), which
 * MicroEmulator lacks: one part of an invocation, with its own URL and arguments.
 */
package com.sonyericsson.content;

public final class InvocationPart {

    private volatile String url;
    private volatile String[] args = new String[0];

    InvocationPart() {
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String[] getArgs() {
        return args;
    }

    public void setArgs(String[] args) {
        this.args = (args != null) ? args : new String[0];
    }
}
