/*
 * Stand-in for JSR 135's RecordControl (MicroEmulator has none), with the members the
 * programs call: the capture player of the Manager stand-in offers it.
 */
package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control {

    /** Sets the locator (a file:// URL) the recording is written to. */
    void setRecordLocation(String locator) throws IOException, MediaException;

    /** Starts recording the media captured from now on. */
    void startRecord();

    /** Ends the recording and writes it to the record location. */
    void commit() throws IOException;
}
