/*
 * Stand-in Amazon sign-in (Login with Amazon). A sign-in service, so this is a plain stand-in that
 * lets the app's code run: a server on 127.0.0.1 at a free port with the two addresses the app
 * uses, which the system property amazon.signin.url points the app at. The authorize page
 * (/ap/oa) signs the user in at once: it redirects to the redirect_uri with a one-time code and
 * the scope. The token endpoint (/auth/o2/token) exchanges a code it issued, for the same client
 * and redirect_uri, for an access and a refresh token, and a refresh token it issued for a new access
 * token (the Amazon Music TokenService); while unavailable is set it answers 503.
 * Started by the tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AmazonSignIn {

    /** The codes handed out, each with the client and redirect_uri it was issued for. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    public volatile boolean unavailable;
    /** The refresh tokens it issued (or was given); a refresh_token grant with one gives a new access token. */
    public final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    /** Starts the server and gives its address ("http://127.0.0.1:port"). */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ap/oa", exchange -> {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            if (!"code".equals(query.get("response_type")) || query.get("client_id") == null || query.get("redirect_uri") == null) {
                reply(exchange, 400, "missing client_id, redirect_uri or response_type=code");
                return;
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.put(code, query.get("client_id") + " " + query.get("redirect_uri"));
            exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + code + "&scope=alexa%3Aall");
            reply(exchange, 302, "");
        });
        server.createContext("/auth/o2/token", exchange -> {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (unavailable) {
                reply(exchange, 503, "{\"error\":\"server_error\"}");
                return;
            }
            if ("refresh_token".equals(form.get("grant_type"))) {
                if (!refreshTokens.contains(form.get("refresh_token")))
                    reply(exchange, 400, "{\"error\":\"invalid_grant\"}");
                else
                    reply(exchange, 200, "{\"access_token\":\"Atza|" + UUID.randomUUID() + "\",\"refresh_token\":\""
                            + form.get("refresh_token") + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
                return;
            }
            String code = form.get("code");
            if (!"authorization_code".equals(form.get("grant_type")) || code == null
                    || !(form.get("client_id") + " " + form.get("redirect_uri")).equals(codes.remove(code))) {
                reply(exchange, 400, "{\"error\":\"invalid_grant\"}");
                return;
            }
            String refresh = "Atzr|" + UUID.randomUUID();
            refreshTokens.add(refresh);
            reply(exchange, 200, "{\"access_token\":\"Atza|" + UUID.randomUUID() + "\",\"refresh_token\":\""
                    + refresh + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null)
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2)
                    values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
