/*
 * Defines the integer result codes used across the service layer and maps each code to a lowercase
 * label by using the code as an index into a string table.
 */
package com.sonyericsson.webalbum.service;

/**
 * Contains result constants.
 */
public abstract class Result {
    /**
     * Result attribute name.
     */
    public final static String ATTR_RESULT        = "result";

    /**
     * Result codes. 
     */
    public static final int OK                             = 0;
    /**
     * The codes run consecutively from zero with no gaps, because each value doubles as a position
     * in resultStrings.
     */
    public static final int CANCELLED                      = 1;
    public static final int INVALID_REQUEST                = 2;
    public static final int NOT_SUPPORTED                  = 3;
    public static final int MANDATORY_INFORMATION_MISSING  = 4;
    public static final int NOT_AUTHORIZED                 = 5;
    public static final int SERVICE_UNAVAILABLE            = 6;
    public static final int SERVICE_ERROR                  = 7;
    public static final int COMMUNICATION_ERROR            = 8;
    public static final int APPLICATION_ERROR              = 9;
    public static final int FILESYSTEM_FULL                = 10;
    public static final int LIMIT_EXCEEDED                 = 11;
    public static final int UNKNOWN_ERROR                  = 12;

    /**
     * The order must match the code values: for example, NOT_AUTHORIZED is 5, so index 5 holds
     * "not authorized". Any new code needs its label at the same index.
     */
    private static final String[] resultStrings = new String[] {
        "ok",
        "cancelled",
        "invalid request",
        "not supported",
        "mandatory information missing",
        "not authorized",
        "service unavailable",
        "service error",
        "communication error",
        "application error",
        "filesystem full",
        "limit exceeded",
        "unknown error"
    };

    /**
     * Get string representation.
     *
     * @param result  the result code, e.g. OK.
     *
     * @return  a string-litteral.
     */
    public static String toString(int result) {
        // There is no range check, so a code below 0 or above 12 throws
        // ArrayIndexOutOfBoundsException.
        return resultStrings[result];
    }
}
