// Stand-in server (replaces the app's backend): home-page routes (news, announcements, daily checks, recommended sites).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data: "news" [{title, big_pic, create_time, go_to}], "sites" [{site_id, city_id, site_type, site_name, latitude,
 * longitude, big_icon_url, main_image_url, jump_link}]; announcements are the "messages" of type 2 (MessageHandlers).
 * A user record may hold "abnormal_trip" {trip_no, type "1103" no exit / "1104" no entry}; a card of the user in
 * "bank_cards" (WalletHandlers) or a real name stops the bind reminder.
 */
final class HomeHandlers {

    static void register(StandInServer s) {
        s.register("app/news/list", r -> {
            JsonArray news = r.state.data.getAsJsonArray("news");
            JsonObject result = new JsonObject();
            result.addProperty("count", news.size());
            result.add("list", news);
            return result;
        });
        // announcements are the messages of type 2 (to every user, of the city or of all cities), newest first,
        // unread until the user has opened them in the message list ("message_read")
        s.register("app/home/getAnnouncement", r -> {
            JsonObject user = r.state.userByToken(r.token());
            JsonArray read = user == null ? null
                    : r.state.data.getAsJsonObject("message_read").getAsJsonArray(user.getAsJsonObject("user").get("user_id").getAsString());
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement e : r.state.data.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("msg_type").getAsInt() == 2 && m.get("user_id").getAsString().isEmpty()
                        && (!m.has("city_id") || m.get("city_id").getAsString().equals(r.cityId()))) {
                    notices.add(m);
                }
            }
            notices.sort((x, y) -> y.get("create_time").getAsString().compareTo(x.get("create_time").getAsString()));
            JsonArray rows = new JsonArray();
            for (JsonObject m : notices) {
                JsonObject row = new JsonObject();
                row.addProperty("msg_content", m.get("msg_title").getAsString());
                row.addProperty("publish_time", m.get("create_time").getAsString());
                row.addProperty("read_status", read != null && read.contains(m.get("msg_id")) ? 1 : 0);
                rows.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("rows", rows);
            result.addProperty("ann_chg", notices.isEmpty() ? 0
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(notices.get(0).get("create_time").getAsString()).getTime());
            return result;
        });
        // a trip left open (entered without exit, or exited without entry) is answered with its code and number
        s.register("app/user/getUserTrip", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            JsonElement trip = user.get("abnormal_trip");
            if (trip == null || trip.isJsonNull()) {
                return null;
            }
            // an error code that still carries a result: the envelope is written here
            String type = trip.getAsJsonObject().get("type").getAsString();
            JsonObject result = new JsonObject();
            result.add("trip_no", trip.getAsJsonObject().get("trip_no"));
            JsonObject reply = new JsonObject();
            reply.addProperty("errcode", type);
            reply.addProperty("errmsg", "1103".equals(type) ? "您有一笔行程有进站无出站记录，请前往处理" : "您有一笔行程有出站无进站记录，请前往处理");
            reply.add("result", result);
            return new Handler.Raw(reply);
        });
        // remind to bind a card while the user has neither real name nor a bound card
        s.register("app/user/getVerifyBindStatus", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            boolean realName = user.getAsJsonObject("user").get("real_name_auth").getAsInt() == 1;
            boolean hasCard = false;
            for (JsonElement card : r.state.data.getAsJsonArray("bank_cards")) {
                hasCard |= card.getAsJsonObject().get("user_id").getAsString()
                        .equals(user.getAsJsonObject("user").get("user_id").getAsString());
            }
            JsonObject result = new JsonObject();
            result.addProperty("is_bind", !realName && !hasCard);
            result.addProperty("tips", "绑定银行卡并完成实名认证后，即可使用扫码乘车等服务");
            return result;
        });
        s.register("scene/site/queryRecommend", HomeHandlers::recommendSites);
    }

    /**
     * The city's sites of the asked type; with a location (recommend_type "2") each gets its distance in metres,
     * nearest first, and a radius (metres) leaves out those farther away.
     */
    private static Object recommendSites(Request r) {
        boolean located = "2".equals(r.str("recommend_type")) && !r.str("latitude").isEmpty();
        List<JsonObject> sites = new ArrayList<>();
        for (JsonElement e : r.state.data.getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject().deepCopy();
            if (!site.get("city_id").getAsString().equals(r.cityId())
                    || !r.str("site_type").isEmpty() && !r.str("site_type").equals(site.get("site_type").getAsString())) {
                continue;
            }
            if (located) {
                int distance = distance(Double.parseDouble(r.str("latitude")), Double.parseDouble(r.str("longitude")),
                        site.get("latitude").getAsDouble(), site.get("longitude").getAsDouble());
                if (!r.str("radius").isEmpty() && distance > Double.parseDouble(r.str("radius"))) {
                    continue;
                }
                site.addProperty("distance", distance);
                // the site's link opens its card detail with the distance from the asker too
                site.addProperty("jump_link", site.get("jump_link").getAsString() + "&i.hp_card_detail_distance=" + distance);
            }
            sites.add(site);
        }
        if (located) {
            sites.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        }
        JsonArray list = new JsonArray();
        sites.forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("total_records", sites.size());
        result.addProperty("total_count", sites.size());
        result.add("site_list", list);
        return result;
    }

    /** Great-circle distance in metres. */
    private static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
