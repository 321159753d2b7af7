/*
 * STAND-IN for the ad server that the ad client library talks to (api.adserver.example), which
 * cannot be reached here. It serves the calls the library makes, computed from each request:
 *   GET  /Advertisement/1.1/GetUserAgent?model=M  the user agent stored for model M, else "false"
 *   GET  /Advertisement/1.1/SetUserAgent?model=M  stores the caller's User-Agent header for M
 *   POST /Advertisement/1.1/GetAds                form fields aid, width, height, ua, AppStore,
 *                                                 wrapper; answers the ad as JSON (no ad without aid)
 *   GET  /Advertisement/1.1/Banner?width=W&height=H  a PNG banner of that size
 * The MIDlets reach it through the HTTP proxy setting: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=N. Run as a program, it starts on port N and then opens MicroEmulator's window
 * with the given arguments.
 */
package adserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class AdServer {

    private static final String BASE = "/Advertisement/1.1/";
    private final HttpServer server;
    private final Map<String, String> userAgents = new HashMap<String, String>();

    private AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port, or on a free port for 0. */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("http.proxyPort", 8089));
        org.microemu.app.Main.main(args);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals(BASE + "GetUserAgent")) {
                String agent;
                synchronized (userAgents) {
                    agent = userAgents.get(query.get("model"));
                }
                send(exchange, 200, "text/plain", (agent == null ? "false" : agent).getBytes("UTF-8"));
            } else if (path.equals(BASE + "SetUserAgent")) {
                String agent = exchange.getRequestHeaders().getFirst("User-Agent");
                synchronized (userAgents) {
                    userAgents.put(query.get("model"), agent);
                }
                send(exchange, 200, "text/plain", "true".getBytes("UTF-8"));
            } else if (path.equals(BASE + "GetAds") && exchange.getRequestMethod().equals("POST")) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                send(exchange, 200, "application/json", adJson(form, host).getBytes("UTF-8"));
            } else if (path.equals(BASE + "Banner")) {
                int width = Integer.parseInt(query.get("width"));
                int height = Integer.parseInt(query.get("height"));
                send(exchange, 200, "image/png", banner(width, height, query.get("aid")));
            } else if (path.equals(BASE + "Click")) {
                send(exchange, 200, "text/html", ("<html><body>Ad for " + query.get("aid") + "</body></html>").getBytes("UTF-8"));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private static String adJson(Map<String, String> form, String host) {
        String aid = form.get("aid");
        if (aid == null || aid.length() == 0) {
            return "{\"isAdFound\":\"false\",\"url\":\"\",\"image\":\"\",\"type\":\"\",\"text\":\"\","
                    + "\"ShowAt\":\"\",\"BeaconURL\":\"false\"}";
        }
        int width = Integer.parseInt(form.get("width"));
        int height = Integer.parseInt(form.get("height"));
        String base = "http://" + host + BASE;
        return "{\"isAdFound\":\"true\",\"type\":\"banner\",\"ShowAt\":\"banner\",\"BeaconURL\":\"false\","
                + "\"url\":\"" + base + "Click?aid=" + aid + "\","
                + "\"image\":\"" + base + "Banner?width=" + width + "&height=" + height + "&aid=" + aid + "\","
                + "\"text\":\"Ad for " + aid + " (" + form.get("AppStore") + ")\"}";
    }

    /** A banner of the asked size: a colour picked from the application id, with a light border. */
    private static byte[] banner(int width, int height, String aid) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2050A0 ^ (aid == null ? 0 : aid.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, width - 1, height - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
