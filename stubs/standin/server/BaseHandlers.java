// Stand-in server (replaces the app's backend): start-up, city, page-module, user and upload routes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;

final class BaseHandlers {

    static void register(StandInServer s) {
        // no upgrade package: the app then downloads nothing
        s.register("app/appmag/version/upgrade/queryConfiguration", r -> null);
        s.register("app/home/getModuleInfoForPage", r -> {
            JsonElement page = r.state.data.getAsJsonObject("pages").get(r.str("page_url"));
            return page == null ? new JsonArray() : page;
        });
        s.register("app/home/getSupportCityInfo", r -> {
            JsonObject result = new JsonObject();
            result.add("chg_time", r.state.data.get("chg_time"));
            result.add("supportCityInfos", r.state.data.get("cities"));
            result.add("downloadCityInfos", r.state.data.get("download_cities"));
            return result;
        });
        s.register("app/user/getUserInfo", r -> {
            JsonObject info = loggedIn(r).deepCopy();
            info.remove("token");
            info.remove("password");
            return info;
        });
        s.register("app/user/token/update",
                r -> Collections.singletonMap("token", r.state.issueToken(loggedIn(r))));
        s.register("upload", BaseHandlers::upload);
    }

    /** The user of the request's token; error 0005 (token expired, the app logs out) without one. */
    static JsonObject loggedIn(Request r) {
        JsonObject user = r.state.userByToken(r.token());
        if (user == null) {
            throw new ApiError("0005", "登录已失效，请重新登录");
        }
        return user;
    }

    /** Keeps the uploaded file (multipart "file" part, key from the "key" field) and answers {key, hash}. */
    private static Object upload(Request r) throws Exception {
        String text = new String(r.raw(), StandardCharsets.ISO_8859_1);
        String ct = r.header("Content-Type");
        int b = ct.indexOf("boundary=");
        String key = null;
        String file = text;
        if (b >= 0) {
            String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                if (headers.contains("filename=")) {
                    file = value;
                } else if (headers.contains("name=\"key\"")) {
                    key = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        }
        byte[] bytes = file.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder hash = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
            hash.append(String.format("%02x", x));
        }
        if (key == null || key.isEmpty()) {
            key = hash.toString();
        }
        r.state.uploads.put(key, bytes);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("hash", hash.toString());
        return new Handler.Raw(reply);
    }
}
