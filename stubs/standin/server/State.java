// Stand-in server (replaces the app's backend): the server's data, in memory, seeded from data.json and data-<area>.json.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handlers run one at a time under this object's lock, so they may read and change {@link #data}
 * freely. Its top-level keys: cities, chg_time, users, pages, ads (others add their own).
 */
public final class State {
    public final JsonObject data;
    /** Uploaded files by key. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    State(File dataFile) throws IOException {
        data = read(dataFile);
        // each area's seed data (data-<area>.json beside data.json) adds its own keys
        File[] areaFiles = dataFile.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.matches("data-.+\\.json"));
        if (areaFiles != null) {
            for (File f : areaFiles) {
                for (Map.Entry<String, JsonElement> e : read(f).entrySet()) {
                    JsonElement have = data.get(e.getKey());
                    if (have != null && have.isJsonObject() && e.getValue().isJsonObject()) {
                        // e.g. "pages": an area adds its own page names
                        for (Map.Entry<String, JsonElement> inner : e.getValue().getAsJsonObject().entrySet()) {
                            have.getAsJsonObject().add(inner.getKey(), inner.getValue());
                        }
                    } else {
                        data.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The user record whose "token" is the given one, or null. */
    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("token") && token.equals(u.get("token").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** Gives the user a new token (the old one stops working) and returns it. */
    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("token", token);
        return token;
    }

    /** Sends a 6-digit SMS code to the phone: the gateway's message goes to the log. */
    public String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        StandInServer.log("SMS to " + phone + ": 验证码 " + code);
        return code;
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    public boolean checkSms(String phone, String code) {
        if (code != null && code.equals(smsCodes.get(phone))) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }
}
