// Stand-in for the app's configuration server, whose real host cannot be had here: a plain JDK
// HTTP server on 127.0.0.1 that answers GET /app/api/get_configurations/?access_key=... with the
// fields of stubs/configuration.properties, in the envelope the splash and verification screens
// parse. Run on its own: java -cp target/classes configserver.ConfigServer PORT
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigServer {

    public static final String DATA = "stubs/configuration.properties";

    public static Properties load() throws IOException {
        Properties data = new Properties();
        try (Reader reader = new FileReader(DATA, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        return data;
    }

    /** Starts serving data on the given port of 127.0.0.1 (0 for any free one). */
    public static HttpServer start(int port, Properties data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/api/get_configurations/", exchange -> {
            StringBuilder fields = new StringBuilder();
            if (data.getProperty("access_key").equals(accessKey(exchange.getRequestURI().getRawQuery()))) {
                fields.append("\"success\":\"1\"");
                for (String name : data.stringPropertyNames()) {
                    if (!name.equals("access_key")) {
                        fields.append(',').append(quote(name)).append(':').append(quote(data.getProperty(name)));
                    }
                }
            } else {
                fields.append("\"success\":\"0\"");
            }
            byte[] body = ("{\"result\":[{" + fields + "}]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String accessKey(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("access_key=")) {
                return URLDecoder.decode(pair.substring("access_key=".length()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), load());
        System.out.println("Configuration server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
