/*
 * Sends one XML request by HTTP POST to the session's base URL plus "/xmlfile" and turns the reply
 * into an error code and a boolean result. create picks a gzip subclass when compression is on,
 * records the session URL and an id, and opens the connection. Callers then write through
 * openWriter, call send, parse with openReader and finish with handleResponse, which needs
 * openReader to have run whenever the status was 200. closeStreams releases the input stream, the
 * output stream and the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public class XmlPostRequest
{
    public ServerClient session;
    public HttpConnection connection;
    public int bufferSize;
    public int errorCode;
    public int responseCode;
    public String baseUrl;
    public OutputStream outputStream;
    public InputStream inputStream;
    private ResponseParser responseReader;

    public static XmlPostRequest create(ServerClient session) throws IOException
    {
        XmlPostRequest request;
        if (ConfigFlags.isCompressionEnabled())
        {
            request = new GzipXmlPostRequest(session);
        }
        else
        {
            request = new XmlPostRequest(session);
        }

        // Taking the URL and the next id under the session lock keeps them paired when other
        // threads create requests at the same time.
        synchronized (session)
        {
            request.baseUrl = session.url;

            request.bufferSize = session.nextId();
            request.openConnection();
        }

        return request;
    }

    public XmlPostRequest(ServerClient session)
    {
        this.session = session;
    }

    public final void closeStreams()
    {
        // Each close has its own try, so a failure on one does not skip the rest; a field is
        // nulled only after its close succeeds, so a repeat call then does nothing.
        try
        {
            if (inputStream != null)
            {
                inputStream.close();
                inputStream = null;
            }

        }
        catch (IOException e)
        {
        }

        try
        {
            if (outputStream != null)
            {
                outputStream.close();
                outputStream = null;
            }
        }
        catch (IOException e1)
        {
        }

        try
        {
            if (connection != null)
            {
                connection.close();
                connection = null;
            }
            return;
        }
        catch (IOException e2)
        {
            return;
        }
    }

    public final RequestWriter openWriter() throws IOException
    {
        return new RequestWriter(outputStream, "UTF-8", bufferSize);
    }

    public final boolean send()
            throws IOException
    {
        // A failed getResponseCode leaves responseCode at 0, and a 200 reply that is not text/xml
        // is reset to 0, so both return false without opening input.
        responseCode = 0;
        try
        {
            responseCode = connection.getResponseCode();
            if (responseCode == 200 && (checkContentType() != 0))
                responseCode = 0;
        }
        catch (IOException e)
        {
        }
        if (responseCode == 200)
        {
            openInput();
            return true;
        }
        return false;
    }

    public final ResponseParser openReader()
            throws DataException2, IOException
    {
        responseReader = new ResponseParser(inputStream, ServerClient.defaultValue);
        return responseReader;
    }

    /**
     * Returns true only where session.updateUrl or handleErrorCode does. Non-200 replies let
     * updateUrl decide; otherwise the parsed status picks the branch, each passing a different
     * multiple of 65536 to combine. A clean reply sets errorCode 0, reports success to the session
     * and returns false.
     */
    public final boolean handleResponse()
    {
        if (responseCode != 200)
        {
            errorCode = ServerClient.combine(65536, responseCode);
            boolean ok;
            return ok = session.updateUrl(baseUrl, responseCode);
        }
        int status;
        if ((status = responseReader.errorCode) == 2)
        {
            errorCode = 131072;
            return false;
        }

        if (status == 3)
        {
            errorCode = 65536;
            return session.updateUrl(baseUrl, 0);
        }

        if (status == 1)
        {
            int code = responseReader.statusCode;
            String uri;
            // The status URI goes to the panel only when the HTTPS-only flag is set; either way
            // the code is handled next.
            if (((uri = responseReader.statusUri) != null) && (ConfigFlags.isHttpsOnly())) {
                logError(uri);
            }

            return handleErrorCode(code);
        }

        if (status == 4)
        {
            errorCode = ServerClient.combine(196608, responseReader.retryFlag);
            return false;
        }

        errorCode = 0;
        session.onSuccess(baseUrl);
        return false;
    }

    public void openConnection() throws IOException
    {
        // Method and headers are all set before the output stream is opened, while the connection
        // is still being set up.
        connection = ServerClient.openHttp(new StringBuffer().append(baseUrl).append("/xmlfile").toString());

        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"UTF-8\"");

        session.setHeaders(connection);

        outputStream = connection.openOutputStream();
    }

    public int checkContentType()
    {
        String type;
        // Accepts any type starting with text/xml, so a charset suffix still passes; a missing
        // type gives -1.
        if (((type = connection.getType()) != null) && (type.startsWith("text/xml")))
            return 0;
        return -1;
    }

    public void openInput() throws IOException
    {
        inputStream = session.openInputStream(connection);
    }

    public static void logError(String s) {
        AppContext.getInstance().getPanel().handleUri(s);
    }

    /**
     * Fills errorCode for a server error code and returns true only for -210 and -211 while the
     * session counter stays at 25 or below.
     */
    public final boolean handleErrorCode(int code)
    {
        switch (code)
        {
            case -402:
            case -401:
            case -206:
            case -201:
            case -5:
                errorCode = ServerClient.combine(262144, code);
                return false;
            case -214:
                errorCode = ServerClient.combine(262144, code);
                return false;
            case -211:
            case -210:
                // Example: lastResult 25 becomes 26, which exceeds 25, so retries stop with
                // combine(196608, 2).
                session.lastResult += 1;
                if (session.lastResult > 25)
                {
                    errorCode = ServerClient.combine(196608, 2);
                    return false;
                }

                return true;
            case -207:
            case -202:
                errorCode = ServerClient.combine(327680, code);
                return false;
        }

        // Codes from -311 to -301 inclusive use 393216; every other unlisted code uses 524288.
        if ((code < -311) || (code > -301))
            errorCode = ServerClient.combine(524288, code);
        else
            errorCode = ServerClient.combine(393216, code);

        return false;
    }
}
