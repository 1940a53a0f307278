// Stand-in server (replaces the app's backend): sign-out and feedback (account figures and coupon count: WalletHandlers).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Feedback goes to data "suggestions" [{userId, suggestionType, suggestionTime, suggestionContent, remark,
 * picFileNames, createTime}]; its pictures must have reached "upload" first.
 */
final class MineHandlers {

    static void register(StandInServer s) {
        // the token stops working; a request without a valid one has nobody to sign out
        s.register("app/user/loginOut", r -> {
            JsonObject user = r.state.userByToken(r.token());
            if (user != null) {
                user.remove("token");
            }
            return null;
        });
        s.register("app/suggestion/submit", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            if (r.str("suggestionContent").trim().length() < 5) {
                throw new ApiError("1201", "反馈内容不能少于5个字");
            }
            String pics = r.str("picFileNames");
            for (String key : pics.split(",")) {
                if (!key.isEmpty() && !r.state.uploads.containsKey(key)) {
                    throw new ApiError("1202", "图片未上传");
                }
            }
            JsonObject item = new JsonObject();
            item.add("userId", user.getAsJsonObject("user").get("user_id"));
            for (String key : new String[]{"suggestionType", "suggestionTime", "suggestionContent", "remark"}) {
                item.addProperty(key, r.str(key));
            }
            item.addProperty("picFileNames", pics);
            item.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            if (!r.state.data.has("suggestions")) {
                r.state.data.add("suggestions", new JsonArray());
            }
            r.state.data.getAsJsonArray("suggestions").add(item);
            return null;
        });
    }
}
