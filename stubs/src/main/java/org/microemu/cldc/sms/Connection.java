/*
 * Stand-in plug-in for MicroEmulator's Connector: it opens "sms://" URLs (JSR 120 WMA, which
 * MicroEmulator lacks) on the SMS network stand-in javax.wireless.messaging.SmsCenter.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.SmsCenter;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {

    public javax.microedition.io.Connection open(String name) throws IOException {
        return SmsCenter.open(name);
    }
}
