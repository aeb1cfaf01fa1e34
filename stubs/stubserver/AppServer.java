// Stands in for the app's server (register, accept-invitation): a small local HTTP server keeping users and invitations in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves two POST endpoints on the loopback interface, each taking a JSON body whose fields are
 * Base64 AES ciphertexts. Register maps a device udid to a userId held only in memory;
 * accept-invitation records one referrer per udid in arrival order, which acceptedInvitations
 * reads back. All three methods touching those maps synchronize on the server object.
 */
public class AppServer {
    private static final String DEFAULT_KEY = "YOUR_AES_KEY_16B";

    private final HttpServer server;
    /** udid -> userId */
    private final Map<String, String> userIds = new HashMap<>();
    /** udid -> referrerUserId */
    private final Map<String, String> invitations = new LinkedHashMap<>();

    private AppServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at that port (0: any free one). */
    public static AppServer start(int port) throws IOException {
        AppServer app = new AppServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        app.server.createContext("/register", ex -> app.handle(ex, true));
        app.server.createContext("/accept-invitation", ex -> app.handle(ex, false));
        app.server.start();
        return app;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** {udid, referrerUserId} of each accepted invitation, in order. */
    public synchronized List<String[]> acceptedInvitations() {
        List<String[]> list = new ArrayList<>();
        for (Map.Entry<String, String> e : invitations.entrySet()) list.add(new String[]{e.getKey(), e.getValue()});
        return list;
    }

    /**
     * Any failure answers 400 with a JSON error carrying the exception's message, whether it is a
     * non-POST method, a malformed body, a missing required field or a field that cannot be
     * decrypted.
     */
    private void handle(HttpExchange ex, boolean register) throws IOException {
        int code = 200;
        String reply;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST only");
            JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = register ? register(in) : acceptInvitation(in);
        } catch (Exception e) {
            code = 400;
            reply = "{\"result\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The same udid always gets the same userId; otherwise the sent userId, or a new one. */
    private synchronized String register(JSONObject in) throws Exception {
        String udid = decrypt(in, "udid", false), sentId = decrypt(in, "userId", false);
        String userId = udid != null && userIds.containsKey(udid) ? userIds.get(udid) : sentId != null ? sentId : UUID.randomUUID().toString();
        if (udid != null) userIds.put(udid, userId);
        return new JSONObject().put("result", "ok").put("userId", userId).toString();
    }

    /** A device accepts one invitation only. */
    private synchronized String acceptInvitation(JSONObject in) throws Exception {
        String udid = decrypt(in, "udid", true), referrer = decrypt(in, "referrerUserId", true);
        if (invitations.containsKey(udid)) throw new IllegalStateException("This device already accepted an invitation");
        invitations.put(udid, referrer);
        return "{\"result\":\"ok\"}";
    }

    /** AES (ECB/PKCS5) with the default key over Base64; null when absent and optional. */
    private static String decrypt(JSONObject in, String field, boolean required) {
        if (!in.has(field) || in.isNull(field)) {
            if (required) throw new IllegalArgumentException("Missing " + field);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(in.getString(field))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot decrypt " + field);
        }
    }

    /** Port from args[0] (default 8080); runs until killed. */
    public static void main(String[] args) throws Exception {
        AppServer app = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server stand-in at http://127.0.0.1:" + app.port() + "/");
        Thread.currentThread().join();
    }
}
