// Stand-in server (replaces the app's backend): ad routes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AdHandlers {

    static void register(StandInServer s) {
        // the ad spaces of the requested codes that the data holds ("ads": {code: space})
        s.register("ad/advertisement/getAds", r -> {
            JsonObject ads = r.state.data.getAsJsonObject("ads");
            JsonArray result = new JsonArray();
            JsonElement codes = r.body().get("adspace_codes");
            if (codes != null && codes.isJsonArray()) {
                for (JsonElement code : codes.getAsJsonArray()) {
                    JsonElement space = ads.get(code.getAsString());
                    if (space != null) {
                        result.add(space);
                    }
                }
            }
            return result;
        });
    }
}
