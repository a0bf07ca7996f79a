package com.sonyericsson.webalbum.service;

/**
 * Extends Exception to contain the <i>reason</i> for an error.
 *
 * Possible values can be found in {@link Result}.
 */
public class ServiceException extends Exception {
    private int result;

    /**
     * Constructor.
     *
     * @param result a result code in Result
     */
    public ServiceException(int result) {
        // No message is passed to Exception, so getMessage returns null and the reason is
        // available only through getResult.
        this.result = result;
    }

    /**
     * Get result.
     *
     * @return a result code in Result
     */
    public int getResult() {
        return result;
    }
}
