package com.sonyericsson.webalbum.model;

/**
 * Represents a user of a service.
 */
public class User {
    /** The user name. */
    protected String name;

    /** The user nickname. */
    protected String nickname;

    /**
     * Returns the user name.
     *
     * @return  the user name or null if not defined.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the user nickname.
     *
     * @return  the user nickname or null if not defined.
     */
    public String getNickname() {
        return nickname;
    }
}
