/*
 * Stand-in for the Google ClientLogin sign-in service, which can't be had: a plain sign-in
 * that knows the one account configured for the run. POST /ClientLogin with the form fields
 * Email and Passwd answers 200 with "Auth=<token>" lines for that account and 403
 * "Error=BadAuthentication" for anything else. The tokens it hands out sign the Picasa Web
 * requests in (userFor).
 */
package stubs.webalbum;

import java.io.IOException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public final class ClientLogin implements HttpHandler {

    private final String login;
    private final String password;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ClientLogin(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : Http.body(exchange, "UTF-8").split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/ClientLogin")) {
            Http.send(exchange, 404, "text/plain", "Error=NotFound\n");
        } else if (login.equals(form.get("Email")) && password.equals(form.get("Passwd"))) {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, login);
            Http.send(exchange, 200, "text/plain", "SID=" + token.substring(0, 8) + "\nLSID=" + token.substring(8, 16)
                    + "\nAuth=" + token + "\n");
        } else {
            Http.send(exchange, 403, "text/plain", "Error=BadAuthentication\n");
        }
    }

    /** The account signed in with the token of an "Authorization: GoogleLogin auth=<token>" header, or null. */
    String userFor(String authorization) {
        String prefix = "GoogleLogin auth=";
        return authorization != null && authorization.startsWith(prefix)
                ? tokens.get(authorization.substring(prefix.length())) : null;
    }
}
