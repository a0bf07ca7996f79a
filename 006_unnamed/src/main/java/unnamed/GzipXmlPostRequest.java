package unnamed;

import java.io.IOException;

/**
 * The XML request of a client built with compression (ConfigFlags.isCompressionEnabled): it asks
 * for the reply gzip-compressed, which ServerClient inflates.
 */
public final class GzipXmlPostRequest extends XmlPostRequest {

    public GzipXmlPostRequest(ServerClient session) {
        super(session);
    }

    public final void openConnection() throws IOException {
        connection = ServerClient.openHttp(new StringBuffer().append(baseUrl).append("/xmlfile").toString());
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"UTF-8\"");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        session.setHeaders(connection);
        outputStream = connection.openOutputStream();
    }
}
