// Stand-in server (replaces the app's backend): JSON-over-POST API on 127.0.0.1 with signed answers.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

/**
 * Routes are matched on the end of the request path, whatever base URL the app puts before them:
 * "…/api_v3/app/home/getSupportCityInfo" reaches the handler of "app/home/getSupportCityInfo".
 * The longest registered route that ends the path wins.
 */
public class StandInServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final int port;
    private final Map<String, Handler> routes = new HashMap<>();
    private final State state;
    private final PrivateKey key;
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer() throws Exception {
        this(Integer.getInteger("standin.port", 18080));
    }

    public StandInServer(int port) throws Exception {
        this.port = port;
        File dataFile = new File(System.getProperty("standin.data", "stubs/standin/server/data.json"));
        state = new State(dataFile);
        byte[] pkcs8 = Base64.getMimeDecoder().decode(
                Files.readAllBytes(new File(dataFile.getParentFile(), "server-key.txt").toPath()));
        key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        // one line per area
        BaseHandlers.register(this);
        AdHandlers.register(this);
        AuthidHandlers.register(this);
        PayHandlers.register(this);
        WalletHandlers.register(this);
        MessageHandlers.register(this);
        UserHandlers.register(this);
        HomeHandlers.register(this);
        MineHandlers.register(this);
        SceneHandlers.register(this);
        StartHandlers.register(this);
        RideCodeHandlers.register(this);
    }

    public void register(String route, Handler handler) {
        routes.put(route, handler);
    }

    public State getState() {
        return state;
    }

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void log(String msg) {
        System.out.println("[standin] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Request r = new Request(path, ex.getRequestHeaders(), readAll(ex.getRequestBody()), state);
            Handler h = find(path);
            Object reply;
            if (h == null) {
                log("unknown path " + path);
                reply = envelope("0404", "未知接口: " + path, null);
            } else {
                try {
                    Object result;
                    synchronized (state) {
                        result = h.handle(r);
                    }
                    reply = result instanceof Handler.Raw ? ((Handler.Raw) result).value : envelope("0000", "", result);
                } catch (ApiError e) {
                    reply = envelope(e.code, e.getMessage(), null);
                } catch (Exception e) {
                    log("error in " + path + ": " + e);
                    e.printStackTrace(System.out);
                    reply = envelope("0500", "服务器内部错误", null);
                }
            }
            byte[] body = reply instanceof byte[] ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.getResponseHeaders().set("signature", sign(body));
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            log("failed to answer " + ex.getRequestURI() + ": " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Handler find(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (true) {
            Handler h = routes.get(p);
            int slash = p.indexOf('/');
            if (h != null || slash < 0) {
                return h;
            }
            p = p.substring(slash + 1);
        }
    }

    private static JsonObject envelope(String code, String msg, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        o.add("result", GSON.toJsonTree(result));
        return o;
    }

    /** Base64 of the RSA/ECB/PKCS1 private-key encryption of the body's MD5 hex, as HttpRespUtil checks it. */
    private String sign(byte[] body) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
            md5.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(cipher.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = args.length > 0 ? new StandInServer(Integer.parseInt(args[0])) : new StandInServer();
        s.start();
        log("listening on http://127.0.0.1:" + s.port + "/");
    }
}
