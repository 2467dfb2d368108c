// Stand-in for the app's own server (findmap.example and service.example cannot be had here): a small
// HTTP server that keeps its data in memory and answers /map/join.php, insert.php, select.php and
// map.php from what the app sends. Run: java -cp target/classes stub.MapServer PORT, and point the app
// at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapServer {
    // phone id -> {hex id, hex password, name}
    private final Map<String, String[]> members = new HashMap<>();
    // phone id -> its points, "lat,lng" each
    private final Map<String, List<String>> tracks = new HashMap<>();
    private final HttpServer server;

    public MapServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/map/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new MapServer(Integer.parseInt(args[0]));
        System.out.println("FindMap server stand-in on 127.0.0.1:" + args[0]);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String phone = query.get("id");
        String[] idpw = query.getOrDefault("idpw", "").split(",");
        StringBuilder body = new StringBuilder();
        switch (exchange.getRequestURI().getPath()) {
            case "/map/join.php":
                for (Map.Entry<String, String[]> member : members.entrySet())
                    if (!member.getKey().equals(phone) && member.getValue()[0].equals(query.get("uname")))
                        body.append("This id is taken");
                if (body.length() == 0)
                    members.put(phone, new String[] {query.get("uname"), query.get("pw"), decode(query.get("name"))});
                break;
            case "/map/insert.php":
                tracks.computeIfAbsent(phone, k -> new ArrayList<>()).add(query.get("lat") + "," + query.get("lng"));
                break;
            case "/map/select.php":
                for (int i = 0; i + 2 < idpw.length; i += 3) {
                    String points = points(idpw[i], idpw[i + 1], decode(idpw[i + 2]));
                    body.append(points).append(points.startsWith(" ") ? "<BR>" : ",<BR>");
                }
                break;
            case "/map/map.php":
                body.append("<html lang=\"").append(query.get("lang")).append("\"><body><ul>");
                for (int i = 0; i + 2 < idpw.length; i += 3) {
                    String name = decode(idpw[i + 2]);
                    String[] points = points(idpw[i], idpw[i + 1], name).split(",");
                    body.append("<li>").append(points.length < 2 ? points[0] : name + ": "
                            + points[points.length - 2] + ", " + points[points.length - 1]).append("</li>");
                }
                body.append("</ul></body></html>");
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                return;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // A member's points as "lat,lng,lat,lng", or a message that starts with a space
    private String points(String hexId, String hexPassword, String name) {
        for (Map.Entry<String, String[]> member : members.entrySet()) {
            if (!member.getValue()[0].equals(hexId))
                continue;
            if (!member.getValue()[1].equals(hexPassword))
                return " Wrong password for " + name;
            List<String> track = tracks.get(member.getKey());
            return track == null ? " No location yet for " + name : String.join(",", track);
        }
        return " Unknown id " + name;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
