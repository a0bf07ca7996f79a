/*
 * Starts the app only on a 240 by 320 screen whose lower-cased platform string contains "sdk" or
 * "sonyericsson", and shows an AboutScreen otherwise. The match is kept in platformId, which
 * getPhotoPath reads to choose a base folder, so runGame has to run first. getPhotoPath makes a
 * PullFace subfolder, scans it for names made of PF, five digits and the extension, and returns a
 * path for the next number.
 */
package com.pelbelor.me.apps.pf2;

import com.pelbelor.me.Me;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import unnamed.AboutScreen;
import unnamed.Engine;
import unnamed.IntroScreen;

public class PF2 extends Me {

    /**
     * 1 when the platform string contains "sdk", 2 when it contains "sonyericsson", 0 until
     * runGame finds a match.
     */
    public static int platformId;

    protected final void runGame()
    {
    	// Lower-casing lets "SDK" or "SonyEricsson" match the lower-case searches below.
    	String platform = System.getProperty("microedition.platform").toLowerCase();
    	boolean supported = false;
    	// Only this exact size passes, so a 320 by 240 screen fails.
    	supported = (	(Engine.mainBitmap.width == 240) 
    				&& 	(Engine.mainBitmap.height == 320));

    	if (supported){
    		if (platform.indexOf("sdk") >= 0) {
    			platformId = 1;
    			supported = true;
    		} else if (platform.indexOf("sonyericsson") >= 0) {
    			platformId = 2;
    			supported = true;
    		} else {
    			supported = false;
    		}
    	}
    	
		if(supported)
		{
			IntroScreen introScreen = new IntroScreen();
			introScreen.start();
		}
		else
		{
			new AboutScreen();
		}
    }

	public static String getPhotoPath(String sizeExtension)
	{
		String photosPath = null;
		FileConnection fc = null;
		
		if (platformId == 1){
			// Sdk - use location of Emulator
			photosPath = "file:///root1/photos/";		
		} else if (platformId == 2){
			// Prefer the external card; fall back to phone memory if it is
			// missing or has less than 1 MB free.
			photosPath = "file:///e:/picture/";
			
			try {
				fc = (FileConnection) Connector.open(photosPath);
				if (!fc.exists() || fc.availableSize() < 1024*1024) {
					photosPath = "file:///c:/pictures/";
				}
			} catch (Throwable t) {
				// Any failure on the card path, including a missing card, takes the phone-memory
				// folder.
				photosPath = "file:///c:/pictures/";
			} finally {
	            try {
					if (fc != null) {
						fc.close();
					}
				} catch (IOException ex) {
				}
			}
		}

		// Create the PullFace folder if it does not exist yet.
        try {
        	
        	// The += runs before open, so if anything below throws, the method returns the folder
        	// path with no file name.
        	fc = (FileConnection) Connector.open(photosPath+= "PullFace/");
            
            if (!fc.exists()) {
				fc.mkdir();
			}
            
            // List the files and find the highest number among names of the
            // form 'PF' + 5 digits + extension.
    		Enumeration em = null;
        	String filename = null;
        	em = fc.list();
        	if (em.hasMoreElements()) {
        		String curFilename;
        		int num;	// five numeric digits only
        		int maxNum = 0;
	            for (; em.hasMoreElements();) {
            		curFilename = (String) em.nextElement();
            		// Eleven is PF plus five digits plus a four-character extension, so only such
            		// extensions are counted.
            		if (curFilename.length() == 11) {
            			if (curFilename.endsWith(sizeExtension)) {
            				// Characters 2 to 6 are the digits, e.g. "PF00041" plus the extension
            				// yields "00041", parsed as 41.
            				curFilename = curFilename.substring(2, 7);
            				
            				try{
	            				num = Integer.parseInt(curFilename);
	            				if (num > maxNum) {
	            					maxNum = num;
	            				}
            				}catch (NumberFormatException nfe) { 
            					//curFilename must have a char in it
            				}
            			}
            		}
	            }
	            StringBuffer sb = new StringBuffer();
	            sb.append("PF");
	            sb.append(maxNum + 1);
	            sb.append(sizeExtension);
	            // Zeros go in after PF until the length is 11, e.g. PF42 plus a four-character
	            // extension becomes PF00042 plus that extension.
	            while(sb.length() < 11) {
	            	// add leading 0
	            	sb.insert(2, '0');
	            }
	            filename = sb.toString();
	        } else {
	        	// An empty folder starts numbering at 1.
	        	filename = "PF" + "00001" + sizeExtension;
	        }
	        
	        photosPath+= filename;
        } catch(Throwable t) {
            t.printStackTrace();
        } finally {
            try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException ex) {
			}
        }
        
        
		return photosPath;
	}
}
