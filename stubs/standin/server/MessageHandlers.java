// Stand-in server (replaces the app's backend): message centre routes (types, pages, read state per user).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "messages": [{msg_id, user_id ("" = every user), msg_type, msg_title, msg_content, create_time}],
 * "message_types": [{msg_type, type_name}], "message_read": {user_id: [msg_id...]}. Opening the
 * list of a type reads all of that type's messages.
 */
final class MessageHandlers {

    static void register(StandInServer s) {
        s.register("app/message/type/list", r -> {
            String uid = userId(r);
            List<JsonObject> rows = new ArrayList<>();
            int unreadAll = 0;
            for (JsonElement t : r.state.data.getAsJsonArray("message_types")) {
                int type = t.getAsJsonObject().get("msg_type").getAsInt();
                List<JsonObject> msgs = messages(r, uid, type);
                if (msgs.isEmpty()) {
                    continue;
                }
                int unread = 0;
                for (JsonObject m : msgs) {
                    unread += isRead(r, uid, m) ? 0 : 1;
                }
                unreadAll += unread;
                JsonObject row = t.getAsJsonObject().deepCopy();
                row.addProperty("latest_content", msgs.get(0).get("msg_title").getAsString());
                row.addProperty("latest_time", msgs.get(0).get("create_time").getAsString());
                row.addProperty("unread_count", unread);
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("rows", page(r, rows));
            result.addProperty("unread_count", unreadAll);
            return result;
        });
        s.register("app/message/list", r -> {
            String uid = userId(r);
            int type;
            try {
                type = Integer.parseInt(r.str("msg_type"));
            } catch (NumberFormatException e) {
                throw new ApiError("2001", "消息类型错误");
            }
            List<JsonObject> msgs = messages(r, uid, type);
            JsonObject read = r.state.data.getAsJsonObject("message_read");
            if (!read.has(uid)) {
                read.add(uid, new JsonArray());
            }
            for (JsonObject m : msgs) {
                if (!isRead(r, uid, m)) {
                    read.getAsJsonArray(uid).add(m.get("msg_id"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("rows", page(r, msgs));
            return result;
        });
    }

    private static String userId(Request r) {
        return BaseHandlers.loggedIn(r).getAsJsonObject("user").get("user_id").getAsString();
    }

    /** The user's messages of the type (own and those to every user), newest first. */
    private static List<JsonObject> messages(Request r, String uid, int type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.state.data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("user_id").getAsString();
            if (m.get("msg_type").getAsInt() == type && (to.isEmpty() || to.equals(uid))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.get("create_time").getAsString().compareTo(a.get("create_time").getAsString()));
        return list;
    }

    private static boolean isRead(Request r, String uid, JsonObject m) {
        JsonArray ids = r.state.data.getAsJsonObject("message_read").getAsJsonArray(uid);
        return ids != null && ids.contains(m.get("msg_id"));
    }

    /** The page page_no (from 1) of page_size rows. */
    private static JsonArray page(Request r, List<JsonObject> all) {
        int no = Math.max(1, parse(r.str("page_no"), 1));
        int size = Math.max(1, parse(r.str("page_size"), 10));
        JsonArray rows = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
