/*
 * Stand-in for the app's status backend at prank-backend.example, which can't be had here: answers
 * POST /aadhaar/connection_aadhaar_gator.php with its two settings, Status and Version, as JSON.
 * It listens on port 80 of 127.0.0.1, where stubs/hosts points the hostname.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatusBackend {

    public static HttpServer start(String status, String version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/aadhaar/connection_aadhaar_gator.php", exchange -> {
            byte[] body = ("{\"Status\":\"" + status + "\",\"Version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
