// Stand-in server (replaces the app's backend): scene routes (site detail, bicycle stations, car parks, counts near a point) and the activity server's city activities.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sites themselves ("sites", scene/site/queryRecommend) are served by HomeHandlers; a site's detail joins its
 * record with "site_details". Image paths in the data ("img/…") are served by AdHandlers and made absolute here.
 */
final class SceneHandlers {

    /** Bicycle stations are listed within this distance of the asked point, in metres. */
    private static final int BICYCLE_RADIUS = 2000;
    /** "Near" for the park and bicycle counts of a station, in metres. */
    private static final int COUNT_RADIUS = 1000;

    static void register(StandInServer s) {
        s.register("scene/site/getDetail", SceneHandlers::siteDetail);
        s.register("app/bicycle/stationInfos", r -> {
            double[] at = point(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : near(r.state.data.getAsJsonArray("bicycle_stations"), "lat", "lng", at, BICYCLE_RADIUS)) {
                list.add(b);
            }
            JsonObject result = new JsonObject();
            result.add("station_infos", list);
            return result;
        });
        s.register("app/parklot/list", SceneHandlers::parkList);
        s.register("app/other/count", r -> {
            double[] at = point(r);
            JsonObject result = new JsonObject();
            result.addProperty("park_lot_number", String.valueOf(
                    near(r.state.data.getAsJsonArray("car_parks"), "latitude", "longitude", at, COUNT_RADIUS).size()));
            result.addProperty("bike_lot_number", String.valueOf(
                    near(r.state.data.getAsJsonArray("bicycle_stations"), "lat", "lng", at, COUNT_RADIUS).size()));
            return result;
        });
        s.register("msx/activity/list", SceneHandlers::activityList);
        s.register("msx/activity/jump_url/get", SceneHandlers::activityJumpUrl);
    }

    /** site_id (site_no in Fuzhou) → the site's icons, images, introduction and position. */
    private static Object siteDetail(Request r) {
        String id = r.str("site_id").isEmpty() ? r.str("site_no") : r.str("site_id");
        if (id.isEmpty()) {
            throw new ApiError("0002", "参数错误");
        }
        for (JsonElement e : r.state.data.getAsJsonArray("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (id.equals(site.get("site_id").getAsString())) {
                JsonElement detail = r.state.data.getAsJsonObject("site_details").get(id);
                JsonObject result = detail == null ? new JsonObject() : absolute(r, detail.getAsJsonObject().deepCopy());
                JsonObject location = new JsonObject();
                location.addProperty("lat", site.get("latitude").getAsDouble());
                location.addProperty("lon", site.get("longitude").getAsDouble());
                result.add("location_info", location);
                result.add("site_name", site.get("site_name"));
                return result;
            }
        }
        throw new ApiError("0003", "站点不存在");
    }

    /** Car parks nearest first, filtered by name, one page of page_size. */
    private static Object parkList(Request r) {
        double[] at = point(r);
        int pageNo = Math.max(1, parseInt(r.str("page_no"), 1));
        int pageSize = Math.max(1, parseInt(r.str("page_size"), 20));
        List<JsonObject> parks = new ArrayList<>();
        for (JsonObject p : near(r.state.data.getAsJsonArray("car_parks"), "latitude", "longitude", at, Integer.MAX_VALUE)) {
            if (p.get("park_lot_name").getAsString().contains(r.str("park_lot_name"))) {
                parks.add(p);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(parks.size(), pageNo * pageSize); i++) {
            rows.add(parks.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", parks.size());
        result.add("rows", rows);
        return result;
    }

    /** The activity server's own envelope: RSPCD/RSPMSG/BODY{COUNT, LIST}, a page of the city's activities. */
    private static Object activityList(Request r) {
        int page = parseInt(r.str("PAGE_INDEX"), 0);
        int size = parseInt(r.str("PAGE_CAPACITY"), 0);
        if (page < 1 || size < 1) {
            return activityReply("10001", "分页参数错误", null);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.state.data.getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("city_id").getAsString().equals(r.cityId())) {
                all.add(absolute(r, e.getAsJsonObject().deepCopy()));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("COUNT", all.size());
        body.add("LIST", list);
        return activityReply("00000", "成功", body);
    }

    /** A signed-in user's entry URL to an activity; each call counts a page view. */
    private static Object activityJumpUrl(Request r) {
        JsonObject user = r.state.userByToken(r.token());
        if (user == null || !r.str("USER_ID").equals(user.getAsJsonObject("user").get("user_id").getAsString())) {
            return activityReply("10002", "用户未登录", null);
        }
        for (JsonElement e : r.state.data.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ACTIVITY_ID").getAsString().equals(r.str("ACTIVITY_ID"))) {
                a.addProperty("PAGE_VIEWS", a.get("PAGE_VIEWS").getAsInt() + 1);
                JsonObject body = new JsonObject();
                body.addProperty("AUTH_LOGIN_URL", a.get("JUMP_URL").getAsString() + "?user_id=" + r.str("USER_ID")
                        + "&ticket=" + UUID.randomUUID().toString().replace("-", ""));
                body.add("STATE", a.get("STATE"));
                return activityReply("00000", "成功", body);
            }
        }
        return activityReply("10003", "活动不存在", null);
    }

    private static Handler.Raw activityReply(String code, String msg, JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("RSPCD", code);
        o.addProperty("RSPMSG", msg);
        o.add("BODY", body);
        return new Handler.Raw(o);
    }

    /** The request's latitude/longitude; "" or a bad number is an error. */
    private static double[] point(Request r) {
        try {
            return new double[]{Double.parseDouble(r.str("latitude")), Double.parseDouble(r.str("longitude"))};
        } catch (NumberFormatException e) {
            throw new ApiError("0002", "经纬度参数错误");
        }
    }

    /** Copies of the items within radius metres of the point, nearest first, each with its "distance". */
    static List<JsonObject> near(JsonArray items, String latKey, String lngKey, double[] at, int radius) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            int d = distance(at[0], at[1], item.get(latKey).getAsDouble(), item.get(lngKey).getAsDouble());
            if (d <= radius) {
                item.addProperty("distance", d);
                list.add(item);
            }
        }
        list.sort((a, b) -> a.get("distance").getAsInt() - b.get("distance").getAsInt());
        return list;
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** Turns every "img/…" string value (one level and inside arrays of objects) into this server's URL. */
    static JsonObject absolute(Request r, JsonObject o) {
        for (String key : new ArrayList<>(o.keySet())) {
            JsonElement v = o.get(key);
            if (v.isJsonPrimitive() && v.getAsString().startsWith("img/")) {
                o.addProperty(key, "http://" + r.header("Host") + "/" + v.getAsString());
            } else if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    if (item.isJsonObject()) {
                        absolute(r, item.getAsJsonObject());
                    }
                }
            }
        }
        return o;
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
