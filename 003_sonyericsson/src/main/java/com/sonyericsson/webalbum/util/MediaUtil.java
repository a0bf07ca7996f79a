package com.sonyericsson.webalbum.util;

import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.MediaProcessor;
import javax.microedition.amms.control.EffectControl;
import javax.microedition.amms.control.imageeffect.ImageTransformControl;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Controllable;
import javax.microedition.media.MediaException;

/**
 * Media related methods.
 */
public abstract class MediaUtil {
    
    /**
     * The class ImageTransformControl.
     */
    private static Class imageTransformClass;
    
    /**
     * Resizes the photo so that the largest side is no larger than specified size.
     * 
     * @param inputUrl the url to the original photo
     * @param contentType the content type of the original photo
     * @param size the size in pixels of the downscaled photo
     * @param outputUrl the resulting output file url
     * 
     * @return true if the photo was scaled
     * 
     * @throws IOException error when reading or writing the files
     * @throws MediaException error in the image resizing
     */
    public static boolean resizeImage(String inputUrl, String contentType, int size, String outputUrl)
            throws IOException, MediaException {
        boolean scaledDown = false;

        FileConnection inputFc = null;
        InputStream inputStream = null;
        FileConnection outputFc = null;
        OutputStream outputStream = null;

        try {
            // Open the file
            inputFc = (FileConnection) Connector.open(inputUrl);
            inputStream = inputFc.openInputStream();

            // Create MediaProcessor and ImageTransformControl
            MediaProcessor mp = GlobalManager.createMediaProcessor(contentType);
            // A length of -1 tells the processor that the stream length is unknown.
            mp.setInput(inputStream, -1);
            
            // The Class object is looked up once and kept in a static field. If it is missing, the
            // failure surfaces as an Error rather than as a declared exception.
            if (imageTransformClass == null) {
                try {
                    imageTransformClass =
                        Class.forName("javax.microedition.amms.control.imageeffect.ImageTransformControl");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            ImageTransformControl transformControl = (ImageTransformControl) ((Controllable) mp).getControl(
                    imageTransformClass.getName());
            
            // Calculate target width and height
            int width = transformControl.getSourceWidth();
            int height = transformControl.getSourceHeight();
            // Example: 1000x750 with size 640 gives scale 1.5625 and a target of 640x480.
            double scale = (double) Math.max(width, height) / size;
    
            Log.info("MediaUtil#resizePhoto: sourceWidth = " + width);
            Log.info("MediaUtil#resizePhoto: sourceHeight = " + height);
            Log.info("MediaUtil#resizePhoto: shrinkFactor = " + scale);

            // If scale is at most 1 the image already fits. No output file is created, and false
            // is returned.
            if (scale > 1.0) {
                // The int cast truncates, so a side can end up a pixel under the exact ratio.
                int targetWidth = (int) (width / scale);
                int targetHeight = (int) (height / scale);
                
                Log.info("MediaUtil#resizePhoto: targetWidth = " + targetWidth);
                Log.info("MediaUtil#resizePhoto: targetHeight = " + targetHeight);
                
                // Set target width and height
                transformControl.setTargetSize(targetWidth, targetHeight, 0);
                ((EffectControl) transformControl).setEnabled(true);
                
                // Create resulting file
                outputFc = (FileConnection) Connector.open(outputUrl);
                // create() fails on an existing file, so any old output is deleted first.
                if (outputFc.exists()) {
                    outputFc.delete();
                }
                outputFc.create();
                
                outputStream = outputFc.openOutputStream();
                
                // Set output and complete it
                mp.setOutput(outputStream);
                // Blocks until processing has finished writing to outputStream.
                mp.complete();

                scaledDown = true;
                
                Log.info("MediaUtil#resizePhoto: Resized to " + targetWidth + "x" + targetHeight);
            } 

        } finally {
            // The output is closed before the input. Every close runs even when an exception
            // escapes.
            IOUtil.closeOutputStream(outputStream);
            IOUtil.closeConnection(outputFc);
            IOUtil.closeInputStream(inputStream);
            IOUtil.closeConnection(inputFc);
        }
        
        return scaledDown;
    }
}
