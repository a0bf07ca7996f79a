package com.sonyericsson.picasaweb.service;

import com.sonyericsson.webalbum.model.User;

/**
 * Represents an authorized user together with its authentication token.
 */
public class AuthUser extends User {

    private static final String AUTHTOKEN_PREFIX = "authtoken=";
    private static final String NICKNAME_PREFIX = "nickname=";
    private static final String NAME_PREFIX = "name=";

    private String authToken;

    /**
     * Create a property and append it to the buffer
     * 
     * @param buffer
     * @param prefix
     * @param string
     */
    private void appendString(StringBuffer buffer, String prefix, String string) {
        buffer.append(prefix);
        // A null value writes only the prefix and newline, for example "nickname=\n", which
        // findString reads back as null.
        if (string != null) {
            buffer.append(string);
        }
        buffer.append('\n');
    }

    /**
     * Retrieve a property from a string
     * 
     * @param source The source string
     * @param prefix The property prefix
     * @return The value or null, if it wasn't found
     */

    private String findString(String source, String prefix) {
        String result = null;

        // The first match anywhere is taken, so "name=" would also match inside "nickname=";
        // toString writes the name line first to keep this right.
        int start = source.indexOf(prefix);
        if (start >= 0) {
            start += prefix.length();

            // Find the end
            int end = source.indexOf('\n', start);

            // Without a trailing newline the value runs to the end of the source.
            if (end < 0) {
                result = source.substring(start);
            } else if (end > start) {
                result = source.substring(start, end);
            }
        }

        return result;
    }

    /**
     * Construct an AuthUser object from its string representation.
     * 
     * @param source The source string representation or null, if user is not
     *            signed in
     */
    AuthUser(String source) {
        // A null source leaves all fields null, which stands for a signed-out user.
        if (source != null) {
            this.name = findString(source, NAME_PREFIX);
            this.nickname = findString(source, NICKNAME_PREFIX);
            this.authToken = findString(source, AUTHTOKEN_PREFIX);
        }
    }

    /**
     * Construct an filled AuthUser object.
     * 
     */
    public AuthUser(String name, String nickName, String authToken) {
        this.name = name;
        this.nickname = nickName;
        this.authToken = authToken;
    }

    /**
     * Get the string representation for this user
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // Keep this order; findString relies on the name line coming before the nickname line.
        appendString(buffer, NAME_PREFIX, name);
        appendString(buffer, NICKNAME_PREFIX, nickname);
        appendString(buffer, AUTHTOKEN_PREFIX, authToken);

        return buffer.toString();
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String token) {
        authToken = token;
    }
}
