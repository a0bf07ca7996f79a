/*
 * Stand-in for the Nokia UI API's DeviceControl: the phone's backlight. The emulator's
 * screen is always lit, so setting the lights changes nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    /** Sets the light (0: the display's backlight) to a level from 0 to 100. */
    public static void setLights(int num, int level) {
    }
}
