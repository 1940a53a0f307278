// Stand-in server (replaces the app's backend): one incoming request as the handlers see it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;

public final class Request {
    public final String path;
    public final State state;
    private final Headers headers;
    private final byte[] raw;
    private JsonObject body;

    Request(String path, Headers headers, byte[] raw, State state) {
        this.path = path;
        this.headers = headers;
        this.raw = raw;
        this.state = state;
    }

    /** The JSON body; an empty object when the body is empty or not a JSON object. */
    public JsonObject body() {
        if (body == null) {
            body = new JsonObject();
            try {
                JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (e != null && e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON (e.g. multipart): handlers use raw()
            }
        }
        return body;
    }

    /** A body field as text, "" when absent or null. */
    public String str(String key) {
        JsonElement e = body().get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public byte[] raw() {
        return raw;
    }

    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    public String token() {
        return header("token");
    }

    public String userId() {
        return header("userId");
    }

    public String cityId() {
        return header("cityId");
    }
}
