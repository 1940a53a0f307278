// Stand-in server (replaces the app's backend): ad routes (ad spaces, ad event notices) and the images the data names.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class AdHandlers {

    static void register(StandInServer s) {
        // the ad spaces of the requested codes that the data holds for the request's city ("ads": {code: space}, and
        // {code/city: space} where a city has its own space of that code),
        // each with the advertisements running now (effective, not expired)
        s.register("ad/advertisement/getAds", r -> {
            JsonObject ads = r.state.data.getAsJsonObject("ads");
            JsonArray result = new JsonArray();
            JsonElement codes = r.body().get("adspace_codes");
            if (codes != null && codes.isJsonArray()) {
                for (JsonElement code : codes.getAsJsonArray()) {
                    String own = code.getAsString() + "/" + r.cityId();
                    JsonElement space = ads.has(own) ? ads.get(own) : ads.get(code.getAsString());
                    if (space != null && (!space.getAsJsonObject().has("city_id") || r.cityId().isEmpty()
                            || r.cityId().equals(space.getAsJsonObject().get("city_id").getAsString()))) {
                        JsonObject copy = SceneHandlers.absolute(r, space.getAsJsonObject().deepCopy());
                        JsonArray running = new JsonArray();
                        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        for (JsonElement ad : copy.getAsJsonArray("advertisements")) {
                            if (ad.getAsJsonObject().get("effective_time").getAsString().compareTo(now) <= 0
                                    && ad.getAsJsonObject().get("expiry_time").getAsString().compareTo(now) > 0) {
                                running.add(ad);
                            }
                        }
                        copy.add("advertisements", running);
                        result.add(copy);
                    }
                }
            }
            return result;
        });
        // show (1) and click (2) events; each entry must name an advertisement the server has
        s.register("ad/advertisement/adEventNotice", r -> {
            JsonElement list = r.body().get("advertisements");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                throw new ApiError("0002", "参数错误");
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject event = e.getAsJsonObject();
                String type = event.has("event_type") ? event.get("event_type").getAsString() : "";
                if (!("1".equals(type) || "2".equals(type)) || !known(r.state, event.get("advertisement_id"))) {
                    throw new ApiError("0002", "参数错误");
                }
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("app_application_type", r.str("app_application_type"));
                r.state.data.getAsJsonArray("ad_events").add(event);
            }
            return null;
        });
        // "images": {name: {w, h, color}}, drawn once and served at img/<name>
        final Map<String, byte[]> drawn = new HashMap<>();
        JsonObject images = s.getState().data.getAsJsonObject("images");
        if (images != null) {
            for (final String name : images.keySet()) {
                s.register("img/" + name, r -> {
                    if (!drawn.containsKey(name)) {
                        drawn.put(name, draw(r.state.data.getAsJsonObject("images").getAsJsonObject(name)));
                    }
                    return new Handler.Raw(drawn.get(name));
                });
            }
        }
    }

    private static boolean known(State state, JsonElement advertisementId) {
        if (advertisementId == null || advertisementId.isJsonNull()) {
            return false;
        }
        for (Map.Entry<String, JsonElement> space : state.data.getAsJsonObject("ads").entrySet()) {
            for (JsonElement ad : space.getValue().getAsJsonObject().getAsJsonArray("advertisements")) {
                if (ad.getAsJsonObject().get("advertisement_id").equals(advertisementId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A PNG of the given size: the colour with a lighter band and a darker disc, so images tell apart. */
    private static byte[] draw(JsonObject spec) throws Exception {
        int w = spec.get("w").getAsInt();
        int h = spec.get("h").getAsInt();
        Color color = Color.decode(spec.get("color").getAsString());
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.setColor(color.brighter());
        g.fillRect(0, h * 2 / 3, w, h / 6);
        g.setColor(color.darker());
        int d = Math.min(w, h) / 2;
        g.fillOval(w / 8, (h - d) / 3, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
