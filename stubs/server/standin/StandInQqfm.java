/*
 * Stand-in QQ FM list server (tests): a small working server on 127.0.0.1 at a free port that
 * serves, from its data file qqfm-data.tsv beside it, the lists QqfmApi reads:
 * /categories?category_id=  the categories under a category       {"category_list":[...]}
 * /albums?category_id=      a category's albums                   {"album_list":[...]}
 * /shows?album_id=&page=&page_size=  one page (from 0) of shows   {"show_list":[...]}
 * Covers and show addresses in the file are paths on this server. While `down` is set it answers
 * 503. The system property qqfm.base.url points the app at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInQqfm {
    /** Lines "C parent id name", "A category id name cover", "S album name url" (tab-separated). */
    private final List<String[]> rows = new ArrayList<String[]>();
    public volatile boolean down;
    private HttpServer server;

    public StandInQqfm() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/standin/qqfm-data.tsv"), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\t", -1));
    }

    /** Starts the server; gives its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&"))
                query.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            String path = exchange.getRequestURI().getPath();
            if (down) {
                code = 503;
                body = "down";
            } else if (path.equals("/categories")) {
                body = list("category_list", "C", query.get("category_id"), 0, Integer.MAX_VALUE, "category_id", "category_name");
            } else if (path.equals("/albums")) {
                body = list("album_list", "A", query.get("category_id"), 0, Integer.MAX_VALUE, "album_id", "album_name", "album_cover");
            } else if (path.equals("/shows")) {
                int size = Integer.parseInt(query.get("page_size"));
                body = list("show_list", "S", query.get("album_id"), Integer.parseInt(query.get("page")) * size, size, "show_name", "play_url");
            } else {
                code = 404;
                body = "no " + path;
            }
        } catch (RuntimeException e) {
            code = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The rows of that kind under that parent, from..from+count, as a JSON list under that key. */
    private String list(String key, String kind, String parent, int from, int count, String... fields) {
        StringBuilder json = new StringBuilder("{\"" + key + "\":[");
        int at = 0, taken = 0;
        for (String[] row : rows) {
            if (!row[0].equals(kind) || !row[1].equals(parent) || at++ < from || taken >= count)
                continue;
            json.append(taken++ == 0 ? "{" : ",{");
            for (int i = 0; i < fields.length; i++) {
                String value = row[i + 2];
                if (fields[i].equals("play_url") && value.isEmpty())
                    continue;
                if (value.startsWith("/"))
                    value = "http://127.0.0.1:" + server.getAddress().getPort() + value;
                json.append(i == 0 ? "" : ",").append(quote(fields[i])).append(':')
                        .append(fields[i].equals("play_url") ? "{\"medium\":" + quote(value) + "}" : quote(value));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
