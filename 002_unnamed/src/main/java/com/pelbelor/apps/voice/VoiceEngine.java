package com.pelbelor.apps.voice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.Event;
import unnamed.StreamPair;
import unnamed.TextFormat;
import unnamed.WavProcessor;
import unnamed.WavReader;

/**
 * Records, plays back and analyses the voice and manages the sound files.
 */
public final class VoiceEngine {

    /**
     * The base directory for the recording and its working files.
     */
    private static String baseDirectory = "file:///c:/music/VoiceFX/";

    /**
     * The memory card directory, tried first when saving a recording.
     */
    public static String fallbackDirectory = "file:///e:/music/VoiceFX/";

    /**
     * The WAV file written when recording.
     */
    public static String recordPath =
        baseDirectory + "record.wav";

    /**
     * The WAV file for playback.
     */
    public static String playPath =
        baseDirectory + "play.wav";

    /**
     * A temporary file used when applying effects.
     */
    public static String tempPath =
        baseDirectory + "temp.wav";

    /**
     * The state of the engine: 1 idle, 2 ready to record, 3 recording, 4
     * playing.
     */
    private static int state;

    /**
     * Record control of the capture player.
     */
    private static RecordControl recordControl;

    /**
     * The player used for recording or playback.
     */
    private static Player player;

    /**
     * Event posted when playback ends.
     */
    protected static Event callback;

    /**
     * Listener that posts the callback at the end of playback.
     */
    private static PlayerListener playerListener;

    /**
     * The effect processor that is run.
     */
    private static WavProcessor dataSource;

    /**
     * File storage handed to the effect processor.
     */
    private static StreamPair fileStore;

    static {
        // The engine starts idle. One listener and one file store are created here and shared by
        // every player and effect processor.
        state = 1;
        playerListener = new EndOfMediaListener();
        fileStore = new VoiceFiles();
    }

    /**
     * Checks the free space, creates the directory, deletes any previous
     * recording and prepares the capture player.
     *
     * @return false if the engine is busy, there isn't enough storage space or
     * preparing failed
     */
    public static final boolean prepareRecording() {
        // Make sure the engine is idle
        if(state != 1)
            return false;

        // Check free space on disc
        FileConnection connection = null;
        // At least 3,276,800 bytes must be free in the base directory. With less, this returns
        // before any file is touched and the state stays 1.
        try {
            connection = (FileConnection) Connector.open(baseDirectory);
            if(connection.availableSize() < 3276800)
                return false;
        }
        // Fail if the free space can't be read
        catch(Throwable t) {
            // Any failure while reading the free space counts as not enough space.
            return false;
        }
        finally {
            // This runs on every path, including the early returns above, so the size-check
            // connection is always released.
            try {
                if(connection != null)
                    connection.close();
            }
            catch(Throwable t) {
            }
        }

        // Make the record directory if it doesn't exist
        try
        {
            // The directory is opened again because the size-check connection was already closed.
            connection = (FileConnection) Connector.open(baseDirectory);
            if(!connection.exists())
                connection.mkdir();
            connection.close();

            // Delete any previous recording
            connection = (FileConnection) Connector.open(recordPath);
            // Any previous recording is removed before the capture player is given the same path.
            if(connection.exists())
                connection.delete();
            connection.close();

            // Create recorder
            player = Manager.createPlayer("capture://audio?encoding=pcm");
            // The capture player is started here, but nothing is written until startRecording
            // calls startRecord. State 2 means "capturing, not yet recording".
            player.realize();
            player.start();

            // Prepare control
            recordControl = (RecordControl) ((Controllable)player)
            .getControl("RecordControl");
            // startRecording and stopRecording use recordControl, which is only set on this
            // success path.
            recordControl.setRecordLocation(recordPath);
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            // On failure the state stays 1, so a later call can try again.
            return false;
        }

        // Change state
        state = 2;
        return true;
    }

    /**
     * Starts playing the play file; the callback event is posted when the end
     * of the media is reached.
     */
    public static final boolean startPlayback(Event callback) {
        // Make sure the engine is idle
        if(state != 1)
            return false;

        // Create and start the player
        try {
            player = Manager.createPlayer(playPath);
            // The callback and listener are set before start() so that even a very short file
            // cannot reach its end unseen.
            VoiceEngine.callback = callback;
            player.addPlayerListener(playerListener);
            player.realize();
            // Unmute and set the volume to max
            VolumeControl ctl = (VolumeControl)((Controllable)player)
            .getControl("VolumeControl");
            // Mute and level are forced on each playback instead of keeping the device's current
            // values.
            ctl.setMute(false);
            ctl.setLevel(100);
            player.start();
        }
        catch(Exception e) {
            // On failure the state stays 1 and no callback is posted.
            return false;
        }

        // Change state
        state = 4;
        return true;
    }

    /**
     * Stops the playback and drops the player.
     */
    public static final boolean stopPlayback() {
        // Make sure the engine is playing
        if(state != 4)
            return false;

        // Stop playback
        try
        {
            // The player is closed and dropped so that the next startPlayback or prepareRecording
            // creates a fresh one.
            player.stop();
            player.close();
            player = null;
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            // If stopping fails, the state stays 4, so stopPlayback can be called again.
            return false;
        }

        // Change state
        state = 1;
        return true;
    }

    /**
     * Starts recording to file.
     */
    public static final boolean startRecording() {
        // Make sure the engine is ready to record
        if(state != 2)
            return false;

        // Start recording
        try {
            // The state moves to 3 only after startRecord succeeds; on failure it stays 2.
            recordControl.startRecord();
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            return false;
        }

        // Change state
        state = 3;
        return true;
    }

    /**
     * Stops recording and writes the file.
     */
    public static final boolean stopRecording() {
        // Make sure the engine is ready to record or recording
        if(state != 3 && state != 2)
            return false;

        // Change state before stopping
        state = 1;

        // Stop recording
        try {
            // The state is already 1 at this point, so the engine is idle again even if commit or
            // close throws. State 2 is accepted as well, which lets a prepared but unstarted
            // capture be shut down.
            recordControl.commit();
            player.stop();
            player.close();
            recordControl = null;
            player = null;
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Sets the effect processor and hands it the file storage.
     */
    public static final void setDataSource(WavProcessor dataSource) {
        VoiceEngine.dataSource = dataSource;
        // The same shared file store is handed to each processor. This must run before
        // analyzeRecording, which calls step on dataSource.
        dataSource.init(fileStore);
    }

    /**
     * Runs a step of the effect processor. When it is done, marks the chunks
     * of the play file that contain voice.
     *
     *@return the progress of the effect processor, 100 when done
     */
    public static final int analyzeRecording() {
        // The caller calls this repeatedly. Voice detection runs only on the call that returns
        // 100, and the progress is returned either way.
        int progress = dataSource.step();
        if(progress == 100) {
            try {
                // 16000 samples hold exactly 40 chunks of 400, so a chunk never spans two reads.
                // Only the final short read can leave a partial chunk, and that chunk is skipped.
                final int chunkSize = 400;
                // Read chunks of 400 samples
                FileConnection fConnection =
                (FileConnection) Connector.open(playPath);
                InputStream wavInput = fConnection.openInputStream();
                WavReader reader = new WavReader();
                reader.open(wavInput);
                int[] sampleBuffer = new int[16000];
                // Alloc result array
                VoiceResources.voiceActivity = new int[reader.getSampleCount() / chunkSize];
                int i = 0;
                int samplesRead, chunkSizeInBuffer, k, sample, j, chunkBase, lastSample,
                sampleCount, amplitudeSum;
                do {
                    // A read that fills the whole buffer means more may follow; a shorter read
                    // ends the loop.
                    samplesRead = reader.read(sampleBuffer, 0, sampleBuffer.length);
                    chunkSizeInBuffer = samplesRead / chunkSize;
                    for(k = 0; k < chunkSizeInBuffer; k++) {
                        // The previous sample is reset to 0 at each chunk start, so the first
                        // sample of a chunk never counts as a crossing. A zero sample never counts
                        // either.
                        lastSample = 0;
                        chunkBase = k * chunkSize;
                        sampleCount = amplitudeSum = 0;
                        for(j = 0; j < chunkSize; j++) {
                            // Count zero crossings: the product with the previous sample is negative
                            if((sample = sampleBuffer[chunkBase + j]) * lastSample < 0) {
                                sampleCount++;
                            }
                            lastSample = sample;
                            // Sum the absolute amplitude, scaled down by 256
                            if(sample >= 0)
                                amplitudeSum += sample >>> 8;
                            else
                                amplitudeSum -= sample >> 8;
                        }
                        // A chunk is marked as voice when it has some crossings, but fewer than 80
                        // in 400 samples, and an amplitude sum over 1200. That sum is an average
                        // of more than 3 per sample, or about 768 before scaling. Silence with no
                        // crossings is never marked.
                        if(sampleCount != 0 && sampleCount < 80 && amplitudeSum > 1200)
                            VoiceResources.voiceActivity[i] = 1;
                        // If the reader returns more samples than getSampleCount reported, the
                        // write past the array end is caught below and the result becomes null.
                        i++;
                    }
                }
                while(samplesRead == sampleBuffer.length);
                reader.close();
                wavInput.close();
            }
            catch(Throwable t) {
                // Set it to null so we know it failed
                VoiceResources.voiceActivity = null;
            }
        }
        return progress;
    }

    /**
     * Checks if a file exists.
     *
     *@return true if the file exists, false if not, if the engine is busy or
     *on failure
     */
    public static final boolean fileExists(String filename) {
        // Make sure the engine is idle
        if(state != 1)
            return false;

        // False is returned both for a missing file and for a busy engine, so callers cannot tell
        // the two apart.
        FileConnection connection = null;
        try
        {
            connection = (FileConnection) Connector.open(filename);
            // The finally block closes the connection after exists() has produced the return
            // value.
            return connection.exists();
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            return false;
        }
        finally {
            try {
                if(connection != null)
                    connection.close();
            }
            catch(Exception e) {
            }
        }
    }

    /**
     * Deletes a file, does nothing if the file doesn't exist.
     *
     *@return true if the file is deleted or didn't exist, false if the engine
     *is busy or on failure
     */
    public static final boolean deleteFile(String filename) {
        // Make sure the engine is idle
        if(state != 1)
            return false;

        // Delete the file
        FileConnection connection = null;
        try
        {
            // The connection is opened read-write because delete() needs write access.
            connection = (FileConnection) Connector.open(filename,
            Connector.READ_WRITE);
            // A missing file counts as success.
            if(connection.exists())
                connection.delete();
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            return false;
        }
        finally {
            try {
                if(connection != null)
                    connection.close();
            }
            catch(Exception e) {
            }
        }
        return true;
    }

    /**
     * Removes all temporary files.
     */
    public static final void clearTempFiles() {
        // Each delete is skipped without error unless the engine is idle. The three deletes are
        // independent, so one failing does not stop the others.
        deleteFile(recordPath);
        deleteFile(playPath);
        deleteFile(tempPath);
    }

    /**
     * Copies bytes from one file to another.
     *
     *@param from file
     *@param to file
     *@return true if the copy succeeded, false if not
     */
    public static final boolean copyFile(String from, String to) {

    FileConnection inConnection = null;
    FileConnection outConnection = null;
    try {
        inConnection = (FileConnection) Connector.open(from);
        outConnection = (FileConnection) Connector.open(to, Connector.READ_WRITE);
        // Only the delete depends on the condition. create() always runs, so the target starts
        // empty and no bytes from an older, longer file remain. The engine state is not checked
        // here.
        if(outConnection.exists())
            outConnection.delete();
            outConnection.create();
        InputStream inStream = inConnection.openInputStream();
        OutputStream outStream = outConnection.openOutputStream();
        int bufferSize = 1024, totalRead, read;
        byte[] buff = new byte[bufferSize];
            do {
                totalRead = 0;
                // Each block of 1024 bytes is filled completely unless the stream ends. A block
                // shorter than 1024 ends the copy. A 2048-byte file gives two full writes, then a
                // third pass that writes 0 bytes.
                do {
                read = inStream.read(buff, totalRead, bufferSize - totalRead);
                if(read == -1)
                break;
                totalRead += read;
                }
                while(totalRead < bufferSize);
                    outStream.write(buff, 0, totalRead);
            }
            while(totalRead == bufferSize);
            outStream.close();
            inStream.close();
            return true;
        }
        catch(Throwable t) {
            System.out.println(t);
            t.printStackTrace();
            return false;
        }
        finally {
            try {
                if(inConnection != null)
                    inConnection.close();
            }
            catch(Exception e) {
            }
            try {
                if(outConnection != null)
                    outConnection.close();
            }
            catch(Exception e) {
            }
        }
    }

    /**
     * Finds and returns the next name in the file name sequence on disk.
     *
     *@return a file path, or null if there is no space or on failure
     */
    public static final String nextRecordingName() {
        StringBuffer fileName = new StringBuffer();

        // Detect whether there is enough space on the memory card directory
        boolean useFallback = true;
        FileConnection connection = null;
        String filePath = fallbackDirectory;
        try {
            connection = (FileConnection) Connector.open(filePath);
            if(connection.availableSize() < 1048576)
                useFallback = false;
        }
        // If the free space can't be read, try the base directory
        catch(Throwable t) {
            // Any failure on the card, such as no card being present, falls back to the base
            // directory.
            useFallback = false;
        }
        finally {
            try {
                if(connection != null) {
                    connection.close();
                    connection = null;
                }
            }
            catch(Throwable t) {
            }
        }
        if(!useFallback) {
            filePath = baseDirectory;
            try {
                connection = (FileConnection) Connector.open(filePath);
                // Returning from inside try still runs the finally block below, which closes the
                // connection.
                if(connection.availableSize() < 1048576)
					return null;
            }
            // The directory is not readable so assume it'll fail
            catch(Throwable t) {
                return null;
            }
            finally {
                try {
                    if(connection != null) {
                        connection.close();
                        connection = null;
                    }
                }
                catch(Throwable t) {
                }
            }
        }

        // Find the highest number in use and take the next
        try
        {
            // Make the directory if it doesn't exist
            connection = (FileConnection) Connector.open(filePath);
            if(!connection.exists())
                connection.mkdir();
            // The chosen directory is listed after it has been created if needed, so an empty or
            // new directory gives the name 00000.wav.
            Enumeration files = connection.list();
            int name, i = 0;
            String entry;
            while(files.hasMoreElements()) {
                entry = (String)files.nextElement();
                // Only names that start with a digit and end in .wav are counted. If such a name
                // has fewer than five leading digits, parseInt throws and the method returns null.
                if(!entry.endsWith(".wav") || !Character.isDigit(entry.charAt(0)))
                    continue;
                name = Integer.parseInt(entry.substring(0, 5));
                // The result is one past the highest number found, not the first free gap. Files
                // 00003.wav and 00007.wav give 00008.wav.
                if(name >= i)
                    i = name + 1;
            }

            // Add leading zeros and extension to the number
            TextFormat.appendPadded(fileName, i, '0', 5);
            fileName.append(".wav");

            // filePath ends with '/', so the file name can be appended directly.
            return filePath + fileName;
        }
        catch(Throwable t) {
            System.out.println("--->" + t);
            t.printStackTrace();
            return null;
        }
        finally {
            try {
                if(connection != null)
                    connection.close();
            }
            catch(Exception e) {
            }
        }
    }

}
