package com.pelbelor.apps.voice;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.StreamPair;

/**
 * File storage for the recorded, the processed and the temporary sound files.
 */
final class VoiceFiles
implements StreamPair {

    /**
     * Input file.
     */
    private FileConnection inputFile;

    /**
     * Output file.
     */
    private FileConnection outputFile;

    /**
     * Temp file.
     */
    private FileConnection tempFile;

    /**
     * Opens the recording for reading, closing the temp file first.
     *
     * @return an InputStream of the recording, or null on failure
     */
    public final InputStream getInputStream() {
        try {
            // Close the temp file if it's open
            boolean isOpen = tempFile != null && tempFile.isOpen();
            if(isOpen)
                tempFile.close();
            // Open the recording
            inputFile = (FileConnection) Connector.open(VoiceEngine.recordPath);
            // On failure this returns null, so the processor must handle a null stream.
            return inputFile.openInputStream();
        }
        catch(Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // OutputStream
    public final OutputStream getOutputStream() {
        // Processed output goes to playPath, which is the file that startPlayback and
        // analyzeRecording read.
        try {
            // Open output file connection and stream
            outputFile = (FileConnection) Connector.open(VoiceEngine.playPath);
            // Make sure the file doesn't exist
            if(outputFile.exists())
                outputFile.delete();
            // The file is deleted and created again so it starts empty, with no bytes left over
            // from an earlier, longer output.
            outputFile.create();
            return outputFile.openOutputStream();
        }
        catch(Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // Temp Write OutputStream
    public final OutputStream getSecondaryOutputStream() {
        try {
            // Each call truncates the temp file and replaces the stored connection.
            tempFile = (FileConnection) Connector.open(VoiceEngine.tempPath);
                if(tempFile.exists())
                    tempFile.delete();
            tempFile.create();
            return tempFile.openOutputStream();
        }
        catch(Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    // Temp Read InputStream
    public final InputStream getSecondaryInputStream() {
        try {
            // Close the temp file if it's open
            boolean isOpen = tempFile != null && tempFile.isOpen();
            if(isOpen)
                tempFile.close();
            // Reopen the temp file for reading
            tempFile = (FileConnection) Connector.open(VoiceEngine.tempPath);
            return tempFile.openInputStream();
        }
        catch(Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Closes the opened files if not already closed.
     */
    public final void closeStreams() {
        // Each close is guarded on its own, so a failing close does not stop the others from
        // closing.
        if(inputFile != null && inputFile.isOpen()) {
            try {
                inputFile.close();
            }
            catch(Throwable t) {
            }
        }
        if(outputFile != null && outputFile.isOpen()) {
            try {
                outputFile.close();
            }
            catch(Throwable t) {
            }
        }
        if(tempFile != null && tempFile.isOpen()) {
            try {
                tempFile.close();
            }
            catch(Throwable t) {
            }
        }
        // The references are cleared so the isOpen checks in the next calls start from null.
        inputFile = outputFile = tempFile = null;
    }
}
