package com.sonyericsson.blogger.controller;

/**
 * Listener for application events that must be handled
 * by the application container.
 */
public interface ApplicationListener {

    /**
     * Notified when the application is destroyed.
     */
    public void notifyDestroyed();

}
