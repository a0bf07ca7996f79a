package com.sonyericsson.picasaweb.test;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocation;
import com.sonyericsson.content.MultipartInvocationFactory;
import com.sonyericsson.webalbum.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.content.ActionNameMap;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.RequestListener;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple implementation of a content handler server for testing on
 * an emulated platform.
 */
public class EmulatedContentHandlerServer extends DefaultHandler
    implements ContentHandlerServer, Runnable
{
    /** Callback object for request notification. */
    private RequestListener listener;

    /** Queue of incoming invocations. */
    private Vector invocationQueue = new Vector();

    /** Number of finished invocations. */
    private int nrFinishedInvocations = 0;

    /** Used for parsing XML. Holds the current element name. */
    private String currentElement = null;

    /** Used for parsing XML. Holds the current arguments. */
    private Vector argVector = new Vector();

    /** Holds the current arg element content. */
    private StringBuffer argBuffer = new StringBuffer();

    /** Cancellation flag. */
    private boolean cancelled;

    /**
     * Parses the invocations file.
     */
    private void parseXml()
    {
        // Open and parse errors are logged, not thrown. The server then starts with whatever
        // invocations were queued before the failure, which may be none.
        FileConnection fc = null;
        InputStream is = null;
        try
        {
            fc = (FileConnection) Connector.open("file:///c:/system/invocations.xml");
            System.out.println("File exists: " + fc.exists());
            is = fc.openInputStream();

            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // This object is the SAX handler, so the callbacks below fill invocationQueue
                // while parsing.
                factory.newSAXParser().parse(is, this);
            }
            catch (Exception ex)
            {
                Log.logException(ex);
            }
        }
        catch (IOException ex)
        {
            Log.logException(ex);
        }
        finally
        {
            // The stream is closed before its connection, and close failures are ignored.
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException ex)
                {
                }
            }
            if (fc != null)
            {
                try
                {
                    fc.close();
                }
                catch (IOException ex)
                {
                }
            }
        }
    }

    /**
     * Handles the start element event for SAX.
     * @param uri namespace URI
     * @param localName local name
     * @param qName qualified name
     * @param attributes element attributes
     * @throws SAXException if a parsing error ocurred
     */
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        // Each invocation element queues a new Invocation. Its action and url are set only when
        // those attributes are present.
        if ("invocation".equals(qName))
        {
            Invocation invocation = new Invocation();

            String action = attributes.getValue("action");
            String url = attributes.getValue("url");
            if (action != null)
            {
                invocation.setAction(action);
            }
            if (url != null)
            {
                invocation.setURL(url);
            }
            invocationQueue.addElement(invocation);
            System.out.println("Added invocation to queue");
        }
        else if ("invocationpart".equals(qName))
        {
            // An invocationpart is attached to the most recently queued invocation, so it must be
            // nested inside an invocation element. If no invocation has been queued yet,
            // lastElement throws.
            Invocation invocation = (Invocation)invocationQueue.lastElement();
            MultipartInvocation mi = MultipartInvocationFactory.getInstance(invocation);
            InvocationPart part = mi.addInvocationPart();
            String url = attributes.getValue("url");
            if (url != null)
            {
                part.setURL(url);
            }
        }
        // characters() collects text only while this names "arg". endElement clears it, so text
        // following any closing tag is not collected.
        currentElement = qName;
    }

    /**
     * Handles the character event for SAX.
     * @param ch array of characters read
     * @param start start index
     * @param length length of read string
     * @throws SAXException if a parsing error ocurred
     */
    public final void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // SAX may split one element's text over several calls, so the pieces are appended.
        if ("arg".equals(currentElement))
        {
            // endElement nulls the buffer after each arg, so it is recreated here for the next
            // one.
            if (argBuffer == null)
            {
                argBuffer = new StringBuffer();
            }
            argBuffer.append(ch, start, length);
        }
    }

    /**
     * Handles the end element event for SAX.
     * @param uri namespace URI
     * @param localName local name
     * @param qName qualified name
     * @throws SAXException if a parsing error ocurred
     */
    public final void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        if ("arg".equals(qName))
        {
            argVector.addElement(argBuffer.toString());
            argBuffer = null;
        }
        else if ("invocation".equals(qName))
        {
            // Every arg collected since the last clear becomes this invocation's args. For
            // example, two arg elements "a" and "b" give {"a", "b"}. The vector is then emptied
            // for the next element.
            Invocation invocation = (Invocation)invocationQueue.lastElement();
            String[] args = new String[argVector.size()];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = (String)argVector.elementAt(i);
            }
            invocation.setArgs(args);
            argVector.removeAllElements();
        }
        else if ("invocationpart".equals(qName))
        {
            Invocation invocation = (Invocation)invocationQueue.lastElement();
            MultipartInvocation mi = MultipartInvocationFactory.getInstance(invocation);
            // The part created by the matching startElement is always the last one.
            InvocationPart part = mi.getInvocationPartAt(mi.getNumberOfInvocationParts() - 1);
            // This also takes args written in the enclosing invocation before this part. An
            // invocation's own args must therefore follow its parts.
            String[] args = new String[argVector.size()];
            for (int i = 0; i < args.length; i++)
            {
                args[i] = (String)argVector.elementAt(i);
            }
            part.setArgs(args);
            argVector.removeAllElements();
        }
        currentElement = null;
    }

    /**
     * Thread run method. Simulates delayed incoming invocations by
     * notifying the listener once for each queued invocation.
     */
    public void run()
    {
        // The count is fixed when the thread starts: one notification per parsed invocation, each
        // after a 2 second delay. Interrupts only shorten a delay.
        int nrInvocations = invocationQueue.size();
        Log.info("ECHS: " + nrInvocations + " in queue");
        for (int i = 0; i < nrInvocations; i++)
        {
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException ex)
            {
            }
            Log.info("ECHS: RequestListener.invocationRequestNotify()");
            listener.invocationRequestNotify(this);
            // Wakes a getRequest waiting on this monitor so it rechecks the queue at once instead
            // of after its 2 second timeout.
            synchronized (this)
            {
                notify();
            }
        }
    }

    /**
     * Creates a new emulated content handler server and reads the
     * queued invocations from the invocations file.
     */
    public EmulatedContentHandlerServer()
    {
        // Parsing in the constructor fills the queue before setListener starts the notifying
        // thread.
        parseXml();
    }

    /**
     * Returns the number of URLs for which access rights is set.
     * Always returns 0.
     *
     * @return the number of URLs for which access rights is set
     * @see #getActionNameMap()
     */
    public int accessAllowedCount()
    {
        return 0;
    }

    /**
     * Cancels the wait time in the {@link #getRequest} method.
     */
    public synchronized void cancelGetRequest()
    {
        // Notifies only on the first cancel. getRequest resets the flag on entry, so a cancel made
        // before that call is lost.
        if (!cancelled)
        {
            cancelled = true;
            notify();
        }
    }

    /**
     * Informs the server of the completion of a content handler
     * invocation. Only logs the call and counts finished invocations.
     *
     * @param invocation Invocation object to be finished
     * @param status finishing status, see COMPLETE, ERROR and CANCELLED
     * @return always true for emulated debug variant
     * @see #getRequest
     * @see Invocation#COMPLETE
     * @see Invocation#ERROR
     * @see Invocation#CANCELLED
     */
    public boolean finish(Invocation invocation, int status)
    {
        Log.info("ECHS: ContentHandlerServer.finish():");
        nrFinishedInvocations++;
        // Returns true whatever the status. Only the counter records the call.
        return true;
    }

    /**
     * Returns an access allowed URL.
     * Always returns null.
     *
     * @param index the index of the item
     * @return the access allowed URL
     * @see #getActionNameMap()
     */
    public String getAccessAllowed(int index)
    {
        return null;
    }

    /**
     * Returns the next invocation from the queue.
     *
     * <p>If the queue is empty and <tt>wait</tt> is <tt>true</tt>, the queue
     * is checked again every two seconds until an invocation is available
     * or {@link #cancelGetRequest} is called.</p>
     *
     * @param wait <tt>false</tt> for no wait and <tt>true</tt> to wait for the
     *             next invocation request
     * @return the next available invocation or null if no invocation exists
     * @see #finish
     * @see #cancelGetRequest
     */
    public synchronized Invocation getRequest(boolean wait)
    {
        Invocation invocation = null;
        Log.info("ECHS: ContentHandlerServer.getRequest()");
        // Clears any earlier cancel so it cannot end this call.
        cancelled = false;
        invocation = getNextInvocation();
        // If the queue is empty and we're supposed to wait, loop until
        // either a request comes in or the operation is cancelled
        while (wait && (invocation == null) && !cancelled)
        {
            try
            {
                // wait releases the monitor, letting run() and cancelGetRequest() take it and
                // notify. Without a notify, the queue is rechecked after 2000 ms.
                wait(2000L);
            }
            catch (InterruptedException ex)
            {
            }
            // After a cancel, null is returned without taking an invocation from the queue.
            if (!cancelled)
            {
                invocation = getNextInvocation();
            }
        }
        return invocation;
    }

    /**
     * Returns the next invocation in the queue.
     * Returns null if the queue is empty.
     * @return the invocation or null
     */
    private Invocation getNextInvocation()
    {
        Invocation invocation = null;
        try
        {
            // An empty queue makes firstElement throw, which is the empty test here. Callers hold
            // the monitor through getRequest.
            invocation = (Invocation)invocationQueue.firstElement();
            invocationQueue.removeElementAt(0);
        }
        catch (NoSuchElementException nsee)
        {
            Log.info("ECHS: No request available");
            // Return null
        }
        return invocation;
    }

    /**
     * Returns <code>true</code> if and only if the access to a URL is allowed.
     * Always returns false.
     *
     * @param url URL to be checked
     * @return <code>true</code> if and only if the access to the URL is allowed
     * @see #getActionNameMap()
     */
    public boolean isAccessAllowed(String url)
    {
        return false;
    }

    /**
     * Sets the RequestListener to be notified when an invocation is available
     * and starts the thread that simulates the incoming invocations.
     *
     * @param l RequestListener to be notified of invocation availability
     */
    public void setListener(RequestListener l)
    {
        this.listener = l;
        // Each call starts another thread, which again notifies once per invocation queued at that
        // moment.
        new Thread(this).start();
    }

    /**
     * Returns an action.
     * Always returns null.
     *
     * @param index the index of the item
     * @return the action
     * @see #getActionNameMap()
     */
    public String getAction(int index)
    {
        return null;
    }

    /**
     * Returns the number of actions.
     * Always returns 0.
     *
     * @return the number of actions
     * @see #getActionNameMap()
     */
    public int getActionCount()
    {
        return 0;
    }

    /**
     * Returns the action name map without locale which defines the actions and the action names.
     * Always returns null.
     *
     * @return action name map
     * @see #getActionNameMap(String)
     * @see #getActionNameMap(int)
     * @see #getActionNameMapCount
     * @see #getID
     * @see #getType
     * @see #getSuffix
     * @see #getAuthority
     * @see #getVersion
     * @see #getActionCount
     * @see #getAction
     * @see #getAppName
     * @see #accessAllowedCount
     * @see #getAccessAllowed
     * @see #isAccessAllowed
     */
    public ActionNameMap getActionNameMap()
    {
        return null;
    }

    /**
     * Returns an action name map specified by the IANA code of the locale which the action name map is written in.
     * Always returns null.
     *
     * @param locale IANA code of locale
     * @return the action name map
     * @see #getActionNameMap()
     * @see #getActionNameMap(int)
     * @see #getActionNameMapCount
     */
    public ActionNameMap getActionNameMap(String locale)
    {
        return null;
    }

    /**
     * Returns an action name map specified by the index.
     * Always returns null.
     *
     * @param index the index of the item
     * @return the action name map
     * @see #getActionNameMap()
     * @see #getActionNameMap(String)
     * @see #getActionNameMapCount
     */
    public ActionNameMap getActionNameMap(int index)
    {
        return null;
    }

    /**
     * Returns the number of action name maps.
     * Always returns 0.
     *
     * @return the number of action name maps
     * @see #getActionNameMap()
     * @see #getActionNameMap(String)
     * @see #getActionNameMap(int)
     */
    public int getActionNameMapCount()
    {
        return 0;
    }

    /**
     * Returns the name of the application.
     * Always returns null.
     *
     * @return the name of the application
     * @see #getActionNameMap()
     */
    public String getAppName()
    {
        return null;
    }

    /**
     * Returns the authority of the content handler.
     * Always returns null.
     *
     * @return the authority of the content handler
     * @see #getActionNameMap()
     */
    public String getAuthority()
    {
        return null;
    }

    /**
     * Returns the ID which specifies the content handler.
     * Always returns null.
     *
     * @return ID which specifies the content handler
     * @see #getActionNameMap()
     */
    public String getID()
    {
        return null;
    }

    /**
     * Returns a suffix. For example, if "html" is in the collection, it should be matched to ."html" as a suffix.
     * Always returns null.
     *
     * @param index the index of the item
     * @return the suffix
     * @see #getActionNameMap()
     */
    public String getSuffix(int index)
    {
        return null;
    }

    /**
     * Returns the number of suffixes. If there is no suffix, it should return 0, even if there is one or more types.
     * Always returns 0.
     *
     * @return the number of suffixes
     * @see #getActionNameMap()
     */
    public int getSuffixCount()
    {
        return 0;
    }

    /**
     * Returns a type. For example, if it returns "image/jpeg" means the platform supports jpeg format.
     * Always returns null.
     *
     * @param index the index of the item
     * @return the type
     * @see #getActionNameMap()
     */
    public String getType(int index)
    {
        return null;
    }

    /**
     * Returns the number of types.
     * Always returns 0.
     *
     * @return the number of types
     * @see #getActionNameMap()
     */
    public int getTypeCount()
    {
        return 0;
    }

    /**
     * Returns the version of the ContentHandler.
     * Always returns null.
     *
     * @return the version of the ContentHandler
     * @see #getActionNameMap()
     */
    public String getVersion()
    {
        return null;
    }

    /**
     * Returns <code>true</code> if and only if this ContentHandler
     * accepts the specified CHAPI action in its ActionNameMap.
     * Always returns false.
     *
     * @param action The action name to be checked
     * @return <code>true</code> if and only if this
     *         ContentHandler accepts the action
     */
    public boolean hasAction(String action)
    {
        return false;
    }

    /**
     * Returns <code>true</code> if and only if this ContentHandler
     * specifies the specified content by suffix.
     * Always returns false.
     *
     * @param suffix The extension to be checked
     * @return <code>true</code> if and only if this
     *         ContentHandler specifies the content by specified suffix
     */
    public boolean hasSuffix(String suffix)
    {
        return false;
    }

    /**
     * Returns <code>true</code> if and only if this ContentHandler
     * specifies the specified content by type.
     * Always returns false.
     *
     * @param type The type to be checked
     * @return <code>true</code> if and only if this
     *         ContentHandler specifies the content by specified type
     */
    public boolean hasType(String type)
    {
        return false;
    }
}
