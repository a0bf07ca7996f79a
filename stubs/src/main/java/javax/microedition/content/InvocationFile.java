/*
 * Stand-in for JSR 211 (javax.microedition.content, CHAPI), which MicroEmulator lacks: the host
 * playing the invoking application. It reads invocations from the file named by the system property
 * "content.invocations", in the form the project's EmulatedContentHandlerServer reads:
 *   <invocation action="..." url="..."><invocationpart url="..."><arg>name=value</arg>...
 *   </invocationpart>...<arg>name=value</arg>...</invocation>
 * (optional attributes: type, the content type, and authority, the invoking application's authority)
 * and invokes them, one after another, on the first content handler that asks for its server. Each
 * goes out when the one before has been answered. ${name} in a URL or argument is replaced by the
 * system property.
 */
package javax.microedition.content;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sonyericsson.content.InvocationPart;
import com.sonyericsson.content.MultipartInvocationFactory;

final class InvocationFile implements Runnable {

    private static boolean started;

    private final String file;
    private final String handlerId;

    private InvocationFile(String file, String handlerId) {
        this.file = file;
        this.handlerId = handlerId;
    }

    /** Starts feeding the file's invocations to the handler, once per run. */
    static synchronized void start(String handlerId) {
        String file = System.getProperty("content.invocations");
        if (file != null && file.length() > 0 && !started) {
            started = true;
            Thread thread = new Thread(new InvocationFile(file, handlerId), "invocations file");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void run() {
        try {
            Registry registry = Registry.getRegistry(InvocationFile.class.getName());
            NodeList invocations = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file))
                    .getElementsByTagName("invocation");
            for (int i = 0; i < invocations.getLength(); i++) {
                Element element = (Element) invocations.item(i);
                Invocation invocation = new Invocation(expand(element.getAttribute("url")),
                        expand(element.getAttribute("type")), handlerId, true, element.getAttribute("action"));
                invocation.authority = expand(element.getAttribute("authority"));
                invocation.setArgs(args(element));
                NodeList parts = element.getElementsByTagName("invocationpart");
                for (int j = 0; j < parts.getLength(); j++) {
                    InvocationPart part = MultipartInvocationFactory.getInstance(invocation).addInvocationPart();
                    Element partElement = (Element) parts.item(j);
                    part.setURL(expand(partElement.getAttribute("url")));
                    part.setArgs(args(partElement));
                }
                registry.invoke(invocation);
                Invocation response;
                do {
                    response = registry.getResponse(true);
                } while (response != null && (response.origin != invocation || response.getStatus() == Invocation.ACTIVE));
            }
        } catch (Exception e) {
            System.out.println("[CHAPI] invocations file " + file + ": " + e);
        }
    }

    /** The arg elements directly under the element. */
    private static String[] args(Element element) {
        List<String> args = new ArrayList<>();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeName().equals("arg")) {
                args.add(expand(node.getTextContent()));
            }
        }
        return args.toArray(new String[0]);
    }

    private static String expand(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        Matcher m = Pattern.compile("\\$\\{([^}]+)\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = System.getProperty(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        return m.appendTail(sb).toString();
    }
}
