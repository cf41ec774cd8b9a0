/*
 * Stand-in iHeartRadio server: a small working list server on 127.0.0.1 at a free port, for the
 * app's IHeartRadioApi (the system property iheartradio.base.url points it here). From its data
 * file iheartradio.txt it serves, as JSON, the list entries (GET /lists, each with the URL of its
 * categories on this server), the categories behind an entry (GET /categories?list=...) and the
 * stations of a category (GET /stations?category=..., each with its stream's URL on this server;
 * it serves no audio, which the stand-in speaker never fetches). An unknown list or category is a
 * 404; while down is set it answers 503. Started by the tests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInIHeartRadio {
    /** The entries of the list; the categories of each entry; the stations of each category as {name, stream path}. */
    private final List<String> lists = new ArrayList<>();
    private final Map<String, List<String>> categories = new LinkedHashMap<>();
    private final Map<String, List<String[]>> stations = new LinkedHashMap<>();
    /** While set, every request gets 503. */
    public volatile boolean down;
    private HttpServer server;
    private String base;

    public StandInIHeartRadio() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/standin/iheartradio.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.split(" \\| ");
            if (f[0].equals("list")) lists.add(f[1]);
            else if (f[0].equals("category")) categories.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
            else if (f[0].equals("station")) stations.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[]{f[2], f[3]});
        }
    }

    /** Starts the server and gives its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::answer);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String arg = query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
        List<String> rows = new ArrayList<>();
        if (path.equals("/lists"))
            for (String name : lists)
                rows.add("{\"name\":" + json(name) + ",\"url\":" + json(base + "/categories?list=" + URLEncoder.encode(name, "UTF-8")) + "}");
        else if (path.equals("/categories") && categories.containsKey(arg))
            for (String name : categories.get(arg))
                rows.add("{\"name\":" + json(name) + "}");
        else if (path.equals("/stations") && stations.containsKey(arg))
            for (String[] station : stations.get(arg))
                rows.add("{\"name\":" + json(station[0]) + ",\"imageUrl\":\"\",\"streamUrl\":" + json(base + station[1]) + "}");
        else
            rows = null;
        int status = down ? 503 : rows == null ? 404 : 200;
        byte[] reply = (status == 200 ? "{\"" + path.substring(1) + "\":[" + String.join(",", rows) + "]}" : "").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
