package com.sonyericsson.webalbum.util;

import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Cache utilities.
 */
public abstract class CacheUtil {

    /**
     * Suffix of the marker file that indicates that a cached file is valid.
     * The marker's modification time records the last use of the cached file.
     */
    private static final String USED_MARKER = ".used";

    /**
     * Struct for cache entries.
     */
    private static class CacheEntry {

        /**
         * Creates a new CacheEntry.
         * 
         * @param fileUrl the file URL
         * @param fileSize the file size
         * @param modifiedTime the time of last modification
         */
        public CacheEntry(String fileUrl, int fileSize, long modifiedTime) {
            this.fileUrl = fileUrl;
            this.fileSize = fileSize;
            this.modifiedTime = modifiedTime;
        }

        /**
         * The file URL.
         */
        public String fileUrl;

        /**
         * The file size.
         */
        public int fileSize;

        /**
         * The modified time.
         */
        public long modifiedTime;
    } 
    
    /**
     * The URL of the cache directory.
     */
    private static String cacheDirUrl;
    
    /**
     * Returns the MD5 hash for a String.
     * 
     * @param string the string
     * 
     * @return the MD5 hash
     */
    private static String hashMD5(String string) {
        // Stays null if one of the caught exceptions occurs before the hex string is built.
        String hash = null;
        
        try {
            byte[] inBytes = string.getBytes("UTF-8");
            // An MD5 digest is always 16 bytes, so this buffer holds the whole result.
            byte[] outBytes = new byte[16];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            messageDigest.update(inBytes, 0, inBytes.length);
            
            // Writes the digest into outBytes and returns how many bytes were written, so the loop
            // below covers only real output.
            int size = messageDigest.digest(outBytes, 0, outBytes.length);
            
            StringBuffer hashStringBuffer = new StringBuffer();

            for (int i = 0; i < size; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, so a negative byte does not
                // print as a sign-extended "ffffff.." value.
                hashStringBuffer.append(Integer.toHexString(outBytes[i] & 0xFF));
            }
            
            hash = hashStringBuffer.toString();
            
        } catch (UnsupportedEncodingException e) {
            // Shouldn't happen in J2ME
        } catch (NoSuchAlgorithmException e) {
            // Shouldn't happen in J2ME
        } catch (DigestException e) {
            // Shouldn't happen in J2ME
        }
        
        return hash;
    }
    
    /**
     * Creates the file with specified url, overwriting if exists.
     *  
     * @param fileUrl the file url
     * 
     * @return connection to the created file 
     * 
     * @throws IOException if the file can't be successfully created
     */
    private static FileConnection createFile(String fileUrl) throws IOException {
        FileConnection fc = null;
        try {
            // FileConnection.create() throws IOException on an existing file, so any existing file
            // is deleted first.
            fc = (FileConnection) Connector.open(fileUrl);
            if (fc.exists()) {
                fc.delete();
            }
            fc.create();
        } catch (IOException ioe) {
            // The caller never receives the connection on failure, so it is closed here. On
            // success the caller owns fc and must close it.
            IOUtil.closeConnection(fc);
            throw ioe;
        }
        return fc;        
    }

    
    /**
     * Sets the cache dir for this system.
     * 
     * @param cacheDirUrl the URL of the cache directory
     */
    public static void setCacheDirUrl(String cacheDirUrl) {
        FileConnection fc = null;

        try {
            // cacheDirUrl is assigned only after the directory is known to exist or was created.
            // On IOException it keeps its previous value, and methods that check it for null do
            // nothing.
            fc  = (FileConnection) Connector.open(cacheDirUrl);
            if (!fc.exists()) {
                Log.trace("Creating cache dir " + cacheDirUrl);
                fc.mkdir();
                fc.setHidden(true);
            }
            
            CacheUtil.cacheDirUrl = cacheDirUrl;
            
        } catch (IOException ioe) {
            // Ignore - won't be able to do caching
        } finally {
            IOUtil.closeConnection(fc);
        }
    }

    /**
     * Returns the cache dir URL.
     * 
     * @return the cache dir URL
     */
    public static String getCacheDirUrl() {
        return cacheDirUrl;
    }

    
    /**
     * Gets the file url of a remote URL file. 
     * The returned file name is a hashed version of the complete host and the file path. 
     * 
     * @param remoteUrl the remote URL
     * 
     * @return the corresponding file url
     */
    public static String getCachedFileUrl(String remoteUrl) {
        String result = null;
        
        if (cacheDirUrl != null) {
            StringBuffer cachedFileUrlBuffer = new StringBuffer();
    
            int startPos = 0;
            int endPos = remoteUrl.length();
    
            // The scheme is not hashed - set startPos to first char after "://"
            int pos = remoteUrl.indexOf("://");
            
            Log.trace("Getting cached file url for " + remoteUrl);
            
            if (pos >= 0) {
                startPos = pos + 3; 
            }
            
            // The file suffix shall not be hashed - endPos is last char before suffix
            int dotPos = remoteUrl.lastIndexOf('.');
            int slashPos = remoteUrl.lastIndexOf('/');
            if (dotPos > slashPos) {
                endPos = dotPos;
            }
            
            // cacheDirUrl is joined directly to the hash, so it must end with a path separator.
            cachedFileUrlBuffer.append(cacheDirUrl);
            cachedFileUrlBuffer.append(hashMD5(remoteUrl.substring(startPos, endPos)));
            cachedFileUrlBuffer.append(remoteUrl.substring(endPos));
            
            result = cachedFileUrlBuffer.toString();
    
            Log.trace("Cached file url is " + result);
        }
        
        return result;
    }
    
    /**
     * Returns true if the cached file exists and is valid.
     * 
     * @param fileUrl the file url
     * 
     * @return true if the cached file exists and is valid.
     */
    public static boolean cachedFileIsValid(String fileUrl) {
        FileConnection fc = null;
        FileConnection usedFc = null;
        boolean result = false;
        
        Log.trace("Checking if cached file " + fileUrl + " is valid");

        try {
            fc = (FileConnection) Connector.open(fileUrl);
            usedFc = (FileConnection) Connector.open(fileUrl + USED_MARKER);
            // A file without its marker counts as invalid, for example one created by
            // createCachedFile but not yet marked valid.
            result = (fc.exists() && usedFc.exists());
            
        } catch (IOException ioe) {
            // Do nothing
        } finally {
            
            IOUtil.closeConnection(fc);
            IOUtil.closeConnection(usedFc);
        }

        return result;
    }
    
    
    /**
     * Opens a cached file for reading.
     * 
     * @param fileUrl a file url
     * 
     * @return a FileConnection to the opened file with pointer set to the start of the file
     * 
     * @throws IOException if the cached file or its usage marker doesn't exist
     */
    public static FileConnection openCachedFile(String fileUrl) throws IOException {
    	
        FileConnection fc = null;
        FileConnection usedFc = null;

        Log.trace("Trying to open cached file " + fileUrl);

        try {
            fc = (FileConnection) Connector.open(fileUrl);
            usedFc = (FileConnection) Connector.open(fileUrl + USED_MARKER);
            if (!fc.exists() || !usedFc.exists()) {
                throw new IOException();
            } else {
            	try {
                    // Recreating the marker moves its modification time forward, so trimCache
                    // treats the file as recently used.
                    usedFc.delete();
                    usedFc.create();
            	} catch (IOException ioe) {
            		// Failing to refresh the usage marker is ignored.
            	}
            }
        } catch (IOException ioe) {
            // fc is closed only on failure. On success it is returned open and the caller must
            // close it. usedFc is always closed in finally.
            IOUtil.closeConnection(fc);
            throw ioe;
        } finally {
            IOUtil.closeConnection(usedFc);
        }
        return fc;
    }
    
    /**
     * Creates and caches a file. This will overwrite an existing file with the same name. 
     * The file is not access-locked.
     * 
     * @param fileUrl the file url
     * 
     * @return a FileConnection to the created file with pointer set to the start of the file
     * 
     * @throws IOException if the file can't be successfully created
     */
    public static FileConnection createCachedFile(String fileUrl)  throws IOException {
        Log.trace("Creating cached file " + fileUrl);
        // Removing the in-use marker is needed when overwriting a file
        IOUtil.deleteFile(fileUrl + USED_MARKER);
        return createFile(fileUrl);
    }

    
    /**
     * Marks a cached file as in use.
     * 
     * @param fileUrl a file url
     */
    public static void markCachedFileAsUsed(String fileUrl) {
        Log.trace("Marking cached file " + fileUrl + " as used");
        FileConnection fc = null;

        try {
            // createFile replaces an existing marker, which also refreshes its modification time.
            fc = createFile(fileUrl + USED_MARKER);
        } catch (IOException ioe) {
            // This shouldn't happen - this will render the file incoherent
        } finally {
            IOUtil.closeConnection(fc);
        }
    }

    /**
     * Marks a cached file as valid.
     * 
     * @param fileUrl a file url
     */
    public static void markCachedFileAsValid(String fileUrl) {
        Log.trace("Marking cached file " + fileUrl + " as valid");
        // Valid and recently used are recorded by the same marker file.
        markCachedFileAsUsed(fileUrl);
    }
    
    
    /**
     * Trims the cache to the specified size. 
     * Files are removed by age of their usage marker, least recently used first,
     * until the cache size is at most the specified size.
     * 
     * @param size the size in bytes to which to trim the cache
     */
    public static void trimCache(int size) {
        FileConnection fc = null;
        
        if (cacheDirUrl != null) {
            
            Log.trace("Trimming cache");
            
            try {
                fc = (FileConnection) Connector.open(cacheDirUrl);
                
                // Names are relative to the cache directory. Marker files are skipped below, and
                // each one is read through the name of its data file.
                Enumeration files = fc.list();
                
                int currentSize = 0;
                Vector cacheEntries = new Vector();
                
                // First build a list of all files in cache sorted
                // by age beginning with the oldest.
                while (files.hasMoreElements()) {
                    String fileName = (String) files.nextElement();
                    
                    if (!fileName.endsWith(USED_MARKER)) {

                        String cacheFileUrl = cacheDirUrl + fileName;
                        
                        int fileSize = IOUtil.getFileSize(cacheFileUrl);
                        long modifiedTime = IOUtil.getModifiedTime(cacheFileUrl + USED_MARKER);
                        
                        // Insert in list in order from least recently modified
                        CacheEntry cacheEntry = new CacheEntry(cacheFileUrl, fileSize, modifiedTime);

                        Log.trace("New CacheEntry: " + cacheFileUrl + ", " + fileSize + ", " + modifiedTime);
                        
                        int insertPos = 0;
                        // Using <= places an entry with an equal time after existing ones, so ties
                        // keep listing order.
                        while (insertPos < cacheEntries.size() &&
                               ((CacheEntry) cacheEntries.elementAt(insertPos)).modifiedTime <= modifiedTime) {
                            insertPos++;
                        }
                        Log.trace("Inserting cache entry at index " + insertPos);
                        
                        cacheEntries.insertElementAt(cacheEntry, insertPos);
                        
                        currentSize += fileSize;
                    }
                }

                // Delete files, oldest first, until we have reached goal size.
                Log.info("Trimming cache - current size = " + currentSize + ", goal size = " + size);
    
                int i = 0;
                // Entries are deleted until currentSize is at most size. A size of 0 or less
                // removes every entry.
                while (i < cacheEntries.size() && currentSize > size) {
                    CacheEntry cacheEntry = (CacheEntry) cacheEntries.elementAt(i);

                    Log.trace("Deleting " + cacheEntry.fileUrl);

                    IOUtil.deleteFile(cacheEntry.fileUrl);
                    // The marker is removed with its file so that no marker outlives the data it
                    // describes.
                    IOUtil.deleteFile(cacheEntry.fileUrl + USED_MARKER);
                    
                    currentSize -= cacheEntry.fileSize;

                    i++;
                }
    
                Log.info("Size after trimming = " + currentSize);
    
            } catch (IOException ioe) {
                // Ignore - this method is best effort only
            } finally {
                IOUtil.closeConnection(fc);
            }
        }
    }
}
