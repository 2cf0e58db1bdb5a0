/*
 * Stand-in for the studio's web service (adservices/studio.php), which can't be had here.
 * Run: java stubs/studio/StudioServer.java PORT OUTBOX [APP_LINK]   (PORT 0 takes a free one)
 * It listens on 127.0.0.1 only and prints its base URL, the app's "studioUrl" setting.
 *   operation=SendEmail: appends the support mail (from, to, scan count, type, app) to OUTBOX.
 *   operation=GetPremiumApp: offers APP_LINK as the premium app, or answers "false" without one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class StudioServer {
    public static void main(String[] args) throws IOException {
        Path outbox = Paths.get(args[1]);
        String appLink = args.length > 2 ? args[2] : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/adservices/studio.php", exchange -> {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            String operation = query.getOrDefault("operation", "");
            if (operation.equals("SendEmail") && query.containsKey("useremail") && query.containsKey("pass")) {
                String mail = "from=" + query.get("accountemail") + " to=" + query.get("useremail") + " pass=" + query.get("pass")
                        + " type=" + query.get("type") + " appname=" + query.get("appname") + "\n";
                synchronized (StudioServer.class) {
                    Files.write(outbox, mail.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                answer(exchange, 200, "true");
            } else if (operation.equals("GetPremiumApp")) {
                answer(exchange, 200, appLink == null ? "{\"response\":\"false\"}"
                        : "{\"response\":\"true\",\"result\":{\"premium\":{\"redirect_url\":\""
                        + appLink.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}}");
            } else {
                answer(exchange, 400, "unknown operation");
            }
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/adservices/studio.php");
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
