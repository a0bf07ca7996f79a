/*
 * Runs as a background thread that gathers tile keys and fetches them in batches over HTTP POST.
 * Callers add keys with enqueue under the object lock. run waits until keys exist and the retry
 * delay since the last send has passed, then swaps the pending list into batch. It sends outside
 * the lock, so callers are not blocked during I/O. Each returned entry goes to the listener
 * through saveBytes, keys left unanswered are reported through saveNames, and failures double the
 * wait up to one minute.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import wmmg.MIDletBoot;

public final class TileMapRequester
  implements Runnable
{
  private AppContext config;
  private MIDletBoot midlet;
  private Preferences userInfo;
  private volatile String baseUrl;
  private DataSink listener;
  private Vector pendingKeys;
  private Vector batch;
  /**
   * When false, enqueue does not notify. A worker idling on an empty queue then sleeps until
   * wakeWorker, resetRetryDelay or stop notifies it.
   */
  private boolean autoFlush = true;
  private volatile long lastRunTime;
  /**
   * Minimum gap between sends. Each failure doubles it (500, 1000, 2000 and so on, capped at 60000
   * ms), and only resetRetryDelay sets it back to 500.
   */
  private long retryDelay = 500L;
  /**
   * Set by a failed send. At its next send point the worker instead passes the keys queued
   * meanwhile to saveNames unsent, then clears the flag.
   */
  private boolean splitOnFailure;
  private String requestParams;
  private boolean running = true;
  private static final boolean compressionEnabled = ConfigFlags.isCompressionEnabled();
  
  public final synchronized boolean enqueue(String key, DataSink listener, boolean flag)
  {
    // Every call replaces the listener, so the latest one receives results for all queued keys.
    this.listener = listener;
    pendingKeys.addElement(key);
    if (autoFlush) {
      wakeWorker();
    }
    return true;
  }
  
  public final synchronized void wakeWorker()
  {
    int size;
    if ((size = pendingKeys.size()) > 0) {
      notifyAll();
    }
  }
  
  public final synchronized void setBaseUrl(String url)
  {
    baseUrl = (url + '/');
  }
  
  public final synchronized void resetRetryDelay()
  {
    retryDelay = 500L;
    if (pendingKeys.size() > 0) {
      notifyAll();
    }
  }
  
  public final synchronized void setAutoFlush(boolean autoFlush)
  {
    this.autoFlush = autoFlush;
  }
  
  public final synchronized void stop()
  {
    running = false;
    notifyAll();
  }
  
  public TileMapRequester(AppContext config, Preferences userInfo, String baseUrl)
  {
    this.config = config;
    this.userInfo = userInfo;
    midlet = config.bootstrap;
    pendingKeys = new Vector(100);
    batch = new Vector(100);
    setBaseUrl(baseUrl);
  }
  
  public final void run()
  {
    while (running)
    {
      try
      {
        synchronized (this)
        {
          while (true)
          {
            int size = pendingKeys.size();
            // Remaining wait: with retryDelay 500 and 200 ms since the last send, delta is 300,
            // and the worker sleeps that long before rechecking.
            long newDelay = System.currentTimeMillis() - lastRunTime;
            long delta = retryDelay - newDelay;
            if (!running) {
              return;
            }
            if (size == 0)
            {
              wait();
            }
            else if (delta > 0L)
            {
              wait(delta);
            }
            else
            {
              if (splitOnFailure)
              {
                splitOnFailure = false;
                Vector keys = pendingKeys;
                pendingKeys = new Vector(200);
                removeSent(keys);
              }
              else
              {
                // A fresh pending list gives the worker sole use of batch, so sendBatch reads it
                // without the lock while enqueue keeps filling pendingKeys.
                batch = pendingKeys;
                pendingKeys = new Vector(200);
                break;
              }
            }
          }
        }
        sendBatch();
      }
      catch (InterruptedException localInterruptedException) {}catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private void sendBatch()
  {
    HttpConnection connection = null;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    int contentLength = -1;
    try
    {
      BitBuffer buffer = new BitBuffer(64 + 64 * batch.size());
      buffer.writeBits(0, 32);
      buffer.writeBits(10240, 32);
      Enumeration elements = batch.elements();
      while (elements.hasMoreElements()) {
        buffer.writeString((String)elements.nextElement());
      }
      byte[] requestBytes = buffer.data;
      int requestLength;
      // A body shorter than 10 bytes is not sent; the finally block still runs and records the
      // time.
      if ((requestLength = buffer.bytePos) < 10)
      {
        return;
      }
      // Bodies of 500 bytes or more go, when compression is enabled, to XSMap through the wrapped
      // checksum stream. Smaller ones go plain to TMap.
      boolean doCompression = (compressionEnabled) && (requestLength >= 500);
      
      buildRequestParams();
      StringBuffer urlBuffer = new StringBuffer(baseUrl.length() + requestParams.length() + 30);
      urlBuffer.append(baseUrl);
      if (doCompression) {
        urlBuffer.append("XSMap?");
      } else {
        urlBuffer.append("TMap?");
      }
      String userId = userInfo.locator;
      if ((userId != null) && (userId.length() > 0)) {
        urlBuffer.append("uin=").append(userId);
      }
      urlBuffer.append("&").append(requestParams);
      String requestUrl = urlBuffer.toString();
      
      connection = openConnection(requestUrl);
      connection.setRequestMethod("POST");
      setRequestHeaders(connection, doCompression);
      
      outputStream = connection.openOutputStream();
      if (doCompression) {
        outputStream = midlet.wrapStream(new ChecksumOutputStream(outputStream));
      }
      outputStream.write(requestBytes, 0, requestLength);
      if (doCompression) {
        outputStream.close();
      }
      int responseCode = 200;
      try
      {
        responseCode = connection.getResponseCode();
      }
      catch (Exception e)
      {
        System.out.println("PTRACE HttpConnTileMapRequester.internalServerTalk()");
        e.printStackTrace();
      }
      if (responseCode != 200) {
        throw new IOException();
      }
      inputStream = openResponseStream(connection);
      inputStream = new BufferedInput(inputStream, 1024);
      boolean doDecompression;
      // A compressed exchange checks the reply's own header for gzip, while a plain one relies on
      // the Content-Encoding header.
      if (doCompression)
      {
        GzipHeaderStream gzipStream = new GzipHeaderStream(new DecodingInputStream(inputStream));
        doDecompression = gzipStream.isGzip();
        inputStream = gzipStream;
      }
      else
      {
        String encoding = connection.getEncoding();
        doDecompression = (encoding != null) && (encoding.equalsIgnoreCase("gzip"));
      }
      if (doDecompression)
      {
        inputStream = midlet.wrapStream(inputStream);
        contentLength = -1;
      }
      else
      {
        // getLength is -1 when the server sent no length, which leads to the read-to-end branch;
        // other negative or oversized values are rejected.
        long declaredLength = connection.getLength();
        if ((declaredLength < -1L) || (declaredLength > Integer.MAX_VALUE)) {
          throw new IOException();
        }
        contentLength = (int)declaredLength;
      }
      byte[] responseBytes = null;
      if (contentLength == -1)
      {
        ExposedByteStream bos = new ExposedByteStream(8192);
        byte[] readBuffer = new byte[2048];
        int bytesRead;
        while ((bytesRead = inputStream.read(readBuffer, 0, 2048)) != -1) {
          bos.write(readBuffer, 0, bytesRead);
        }
        bos.size();
        responseBytes = bos.toByteArray();
      }
      else
      {
        ExposedByteStream bos = new ExposedByteStream(Math.min(contentLength, 8192));
        byte[] readBuffer = new byte[2048];
        int totalRead = 0;
        // Reads exactly the declared length; an early end of stream raises EOFException.
        while (totalRead < contentLength)
        {
          int bytesRead;
          if ((bytesRead = inputStream.read(readBuffer, 0, Math.min(2048, contentLength - totalRead))) == -1) {
            throw new EOFException();
          }
          bos.write(readBuffer, 0, bytesRead);
          totalRead += bytesRead;
        }
        responseBytes = bos.toByteArray();
      }
      BitBuffer responseBuffer = new BitBuffer(responseBytes);
      
      // offset counts the bytes consumed. Each entry is a zero-terminated path, a 4-byte length
      // and the data, so path "ab" with 10 bytes advances it by 2 + 1 + 4 + 10 = 17.
      int offset = 0;
      while (offset < responseBuffer.capacity())
      {
        String path = responseBuffer.readCString();
        int length = (int)responseBuffer.readUnsignedInt();
        // A negative length, or one larger than the bytes remaining from this entry's start, fails
        // the whole reply.
        if ((length < 0) || (length > responseBytes.length - offset)) {
          throw new IOException();
        }
        
        byte[] entryData = responseBuffer.readBytes(length);
        int itemHeaderSize = (path.length() + 4 + 1);
        
        offset += itemHeaderSize + length;
        listener.saveBytes(path, entryData, false);
        // Answered keys leave the batch, so the finally block reports only the unanswered ones.
        batch.removeElement(path);
      }
    }
    catch (Exception e)
    {
      // Any failure, including a non-200 status or a malformed reply, sets splitOnFailure and
      // doubles the delay.
      splitOnFailure = true;
      retryDelay *= 2L;
      if (retryDelay > 60000L) {
        retryDelay = 60000L;
      }
    }
    finally
    {
      try
      {
        if (outputStream != null) {
          outputStream.close();
        }
        if (inputStream != null) {
          inputStream.close();
        }
        if (connection != null) {
          connection.close();
        }
      }
      catch (IOException localIOException) {}
      // Runs on success, failure and early return alike: keys still in batch go to saveNames, and
      // lastRunTime restarts the retry delay.
      removeSent(batch);
      lastRunTime = System.currentTimeMillis();
    }
  }
  
  private static HttpConnection openConnection(String url)
    throws IOException
  {
    return (HttpConnection)Connector.open(url);
  }
  
  private static void setRequestHeaders(HttpConnection connection, boolean compressed)
    throws IOException
  {
    connection.setRequestProperty("Accept", "*/*");
    String contentType;
    if (compressed) {
      contentType = "application/binary";
    } else {
      contentType = "application/wfmap";
    }
    connection.setRequestProperty("Content-Type", contentType);
    connection.setRequestProperty("Pragma", "no-cache");
    connection.setRequestProperty("Cache-Control", "no-store");
  }
  
  private static InputStream openResponseStream(HttpConnection connection)
    throws IOException
  {
    return connection.openInputStream();
  }
  
  private void removeSent(Vector sentKeys)
  {
    int size;
    if ((size = sentKeys.size()) > 0)
    {
      String[] sentArray = new String[size];
      sentKeys.copyInto(sentArray);
      listener.saveNames(sentArray);
    }
  }
  
  /**
   * Built once and cached. Each hardware key adds hwd and hwdt, then the app id is added as c. The
   * leading '&' is dropped, giving for example "hwd=A&hwdt=B&c=C", which sendBatch appends after
   * its own '&'.
   */
  private void buildRequestParams()
  {
    if (requestParams != null) {
      return;
    }
    ActivationData serviceInfo = config.serviceInfo;
    StringBuffer buffer = new StringBuffer(100);
    // the device's keys, as RequestWriter writes them: known once an activation reply came in this run
    for (Enumeration keys = serviceInfo == null ? null : serviceInfo.keyEnumeration(); keys != null && keys.hasMoreElements();)
    {
      HardwareKey hst = (HardwareKey)keys.nextElement();
      buffer.append("&hwd=");
      FileUtil.urlEncode(hst.value, buffer);
      buffer.append("&hwdt=");
      FileUtil.urlEncode(hst.typeName, buffer);
    }
    buffer.append("&c=");
    FileUtil.urlEncode(ConfigFlags.getAppId(), buffer);
    
    buffer.deleteCharAt(0);
    requestParams = buffer.toString();
  }
}
