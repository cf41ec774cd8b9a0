/*
 * Part of the small replacement of the UPnP library (see UpnpServiceImpl): HTTP/1.1 messages over
 * plain sockets (description, SOAP and GENA requests; the GENA event callback server; SSDP
 * datagrams, which are written the same way) and the XML helpers they share.
 */
package org.teleal.cling.transport;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Http {
    public static final int TIMEOUT_MS = 10000;

    /** The request or status line. */
    public final String start;
    private final Map<String, String> headers = new HashMap<String, String>();
    public String body;

    private Http(String start) {
        this.start = start;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    /** The status code of a response. */
    public int status() {
        return Integer.parseInt(start.split(" ")[1]);
    }

    /** Sends a request on a new connection and reads the response; headers come in name, value pairs. */
    public static Http request(String method, URL url, String body, String... headers) throws IOException {
        int port = url.getPort() < 0 ? 80 : url.getPort();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            String[] all = java.util.Arrays.copyOf(headers, headers.length + 4);
            all[headers.length] = "HOST";
            all[headers.length + 1] = url.getHost() + ":" + port;
            all[headers.length + 2] = "Connection";
            all[headers.length + 3] = "close";
            write(socket.getOutputStream(), method + " " + (url.getFile().isEmpty() ? "/" : url.getFile()) + " HTTP/1.1", body, all);
            return read(new BufferedInputStream(socket.getInputStream()));
        }
    }

    public static void write(OutputStream out, String start, String body, String... headers) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder(start).append("\r\n");
        for (int n = 0; n < headers.length; n += 2)
            head.append(headers[n]).append(": ").append(headers[n + 1]).append("\r\n");
        head.append("Content-Length: ").append(bytes.length).append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** Reads one message; a response with neither length nor chunks runs to the end of the stream. */
    public static Http read(InputStream in) throws IOException {
        String line = line(in);
        if (line == null)
            throw new EOFException("No HTTP message");
        Http message = new Http(line);
        while ((line = line(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0)
                message.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String length = message.header("content-length");
        if ("chunked".equalsIgnoreCase(message.header("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in))
                copy(in, body, size);
        } else if (length != null) {
            copy(in, body, Integer.parseInt(length));
        } else if (message.start.startsWith("HTTP/")) {
            copy(in, body, Integer.MAX_VALUE);
        }
        message.body = new String(body.toByteArray(), StandardCharsets.UTF_8);
        return message;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            if (c != '\r')
                line.write(c);
        return c < 0 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int count) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; count > 0 && (n = in.read(buffer, 0, Math.min(count, buffer.length))) >= 0; count -= n)
            out.write(buffer, 0, n);
    }

    public static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Parses XML with namespaces; DOCTYPE declarations are refused where the parser allows it. */
    public static Document xml(String text) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (Exception ignored) {
            // parser without the feature
        }
        return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }

    /** The first element below parent with this local name, or null. */
    public static Element element(Element parent, String name) {
        NodeList list = parent.getElementsByTagNameNS("*", name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    public static String text(Element parent, String name) {
        Element element = element(parent, name);
        return element == null ? null : element.getTextContent().trim();
    }
}
