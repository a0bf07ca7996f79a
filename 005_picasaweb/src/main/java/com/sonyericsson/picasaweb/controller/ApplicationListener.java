package com.sonyericsson.picasaweb.controller;

/**
 * Application listener used for notifying the framework that the application
 * should be destroyed.
 */
public interface ApplicationListener {

    /**
     * Called after the controller has stopped its invocation handler because of inactivity.
     */
    public void notifyDestroyed();
}
