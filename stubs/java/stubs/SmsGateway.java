/*
 * Stand-in for the MSG91 SMS gateway at control.msg91.com, which can't be had here. It answers the
 * three calls that ClaimActivity makes, over https on port 443 of 127.0.0.1, where stubs/hosts points
 * the hostname, with the key pair that aapt.sh makes and the test JVM trusts (javax.net.ssl.trustStore):
 * sendotp.php keeps the OTP for a mobile and the SMS it sends; verifyRequestOTP.php checks an OTP
 * against the one kept for that mobile, which a match uses up; sendhttp.php keeps the SMS and answers
 * a new request id. It sends no SMS: a test reads the ones it keeps.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmsGateway {
    /** The SMS sent, oldest first, each as "<mobile>: <message>". */
    public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    /** The OTP kept for each mobile until it is verified. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public SmsGateway() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/", this::answer);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        String mobile = query.get("mobile"), answer;
        if (call.equals("sendotp.php") && mobile != null && query.get("otp") != null) {
            otps.put(mobile, query.get("otp"));
            sent.add(mobile + ": " + query.get("message"));
            answer = "{\"type\":\"success\"}";
        } else if (call.equals("verifyRequestOTP.php")) {
            boolean match = mobile != null && otps.remove(mobile, query.get("otp"));
            answer = match ? "{\"type\":\"success\"}" : "{\"type\":\"error\",\"message\":\"otp_not_verified\"}";
        } else if (call.equals("sendhttp.php") && query.get("mobiles") != null) {
            sent.add(query.get("mobiles") + ": " + query.get("message"));
            answer = UUID.randomUUID().toString().replace("-", "");
        } else {
            answer = "{\"type\":\"error\",\"message\":\"bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
