package com.sonyericsson.blogger.service.http;

import com.sonyericsson.blogger.service.config.Config;
import com.sonyericsson.blogger.service.xml.UploadResponseParser;
import com.sonyericsson.blogger.util.PhoneUtils;
import com.sonyericsson.webalbum.http.HttpRequest;
import com.sonyericsson.webalbum.log.Log;
import com.sonyericsson.webalbum.model.Content;
import com.sonyericsson.webalbum.util.IOUtil;
import com.sonyericsson.webalbum.util.MimeUtil;
import com.sonyericsson.webalbum.xml.XmlEncoder;
import com.sonyericsson.webalbum.xml.XmlException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * UploadContentRequest posts a content to the mobile post feed of the phone:
 * a multipart/related body with the Atom entry (title and text) and the image
 * of the content. The response names the blog the post went to.
 */
public class UploadContentRequest extends HttpRequest {

    private static final String BOUNDARY = "END_OF_PART";

    private UploadResponseParser parser;

    private String fileUrl;

    private byte[] head;

    private byte[] tail;

    /**
     * Creates a new upload request.
     *
     * @param content The content, with its image as the "content" resource.
     * @param parser The parser for the response.
     */
    public UploadContentRequest(Content content, UploadResponseParser parser) {
        super("POST", Config.BLOGGER_URL + "/feeds/" + PhoneUtils.getDeviceId() + "/0/mposts/default");
        this.parser = parser;
        fileUrl = content.getResource("content").getLocalUrl();
        try {
            ByteArrayOutputStream atom = new ByteArrayOutputStream();
            XmlEncoder enc = new XmlEncoder(atom);
            enc.startElement("entry", "xmlns='http://www.w3.org/2005/Atom'");
            enc.addElement("title", "type='text'", content.getTitle());
            enc.addElement("content", "type='text'", content.getText());
            enc.endElement();
            enc.flush();
            head = ("--" + BOUNDARY + "\r\nContent-Type: application/atom+xml\r\n\r\n"
                    + new String(atom.toByteArray(), "UTF-8")
                    + "\r\n--" + BOUNDARY + "\r\nContent-Type: "
                    + MimeUtil.getContentTypeFromUrl(fileUrl) + "\r\n\r\n").getBytes("UTF-8");
            tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
        } catch (IOException ioe) {
            // Writing to memory does not fail
        }
        addHeader("Content-Type", "multipart/related; boundary=\"" + BOUNDARY + "\"");
        addHeader("Content-Length",
                String.valueOf(head.length + IOUtil.getFileSize(fileUrl) + tail.length));
        addHeader("MIME-Version", "1.0");
    }

    /**
     * Writes the Atom entry and the image.
     *
     * @param os The output stream
     * @throws IOException
     */
    public void writeBody(OutputStream os) throws IOException {
        FileConnection fc = null;
        InputStream is = null;
        try {
            os.write(head);
            fc = (FileConnection) Connector.open(fileUrl);
            is = fc.openInputStream();
            IOUtil.copyStream(is, os);
            os.write(tail);
        } finally {
            IOUtil.closeInputStream(is);
            IOUtil.closeConnection(fc);
        }
    }

    /**
     * Parses the posted entry.
     *
     * @param is The http response input stream
     * @throws IOException
     */
    public void readResponseBody(InputStream is) throws IOException {
        if (getResponseCode() == 200 || getResponseCode() == 201) {
            try {
                parser.parse(is);
            } catch (XmlException e) {
                Log.logException(e);
            }
        }
    }
}
