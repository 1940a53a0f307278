// Stand-in server (replaces the app's backend): SMS codes, sign-up/sign-in, passwords, profile edits, mobile change, upload token.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users live in data "users": {token, password (as the app sends it), user{...}, step_info{...}, shareId, coupon_num,
 * remain_card, remain_charge, pay_type}. SMS types: 1 sign-up/sign-in, 2 reset password, 3 change password,
 * 4 new mobile.
 */
final class UserHandlers {

    /** modifyUserInfo keys and the user fields they change */
    private static final Map<String, String> FIELDS = new HashMap<>();

    static {
        FIELDS.put("nickname", "nickname");
        FIELDS.put("sex", "sex");
        FIELDS.put("birthday", "birthday");
        FIELDS.put("profession", "profession");
        FIELDS.put("userImagePath", "user_image_path");
    }

    static void register(StandInServer s) {
        s.register("app/user/sendSmsCode", r -> {
            String mobile = mobile(r);
            String type = r.str("sms_type");
            boolean known = byMobile(r.state, mobile) != null;
            if (("2".equals(type) || "3".equals(type)) && !known) {
                throw new ApiError("1002", "该手机号未注册");
            }
            if ("4".equals(type) && known) {
                throw new ApiError("1003", "该手机号已注册");
            }
            r.state.sendSms(mobile);
            return null;
        });
        // a new phone signs up; a registered phone signs in with its password
        s.register("app/user/register", r -> {
            String mobile = mobile(r);
            JsonObject user = byMobile(r.state, mobile);
            // a wrong password leaves the code unused, so it can be sent again with the right one
            if (user != null && !user.get("password").getAsString().equals(r.str("password"))) {
                throw new ApiError("1005", "密码错误");
            }
            checkCode(r, mobile);
            if (user == null) {
                user = newUser(r, mobile);
            }
            r.state.issueToken(user);
            JsonObject result = user.deepCopy();
            result.remove("password");
            return result;
        });
        s.register("app/user/resetPwd", r -> {
            String mobile = mobile(r);
            JsonObject user = byMobile(r.state, mobile);
            if (user == null) {
                throw new ApiError("1002", "该手机号未注册");
            }
            checkCode(r, mobile);
            user.addProperty("password", r.str("password"));
            return null;
        });
        s.register("app/user/modifyPwd", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            String mobile = r.str("mobile");
            if (!mobile.equals(user.getAsJsonObject("user").get("mobile_phone").getAsString())) {
                throw new ApiError("1006", "手机号与当前账号不符");
            }
            checkCode(r, mobile);
            user.addProperty("password", r.str("password"));
            return null;
        });
        s.register("app/user/modifyUserInfo", r -> {
            JsonObject info = BaseHandlers.loggedIn(r).getAsJsonObject("user");
            for (Map.Entry<String, JsonElement> e : r.body().entrySet()) {
                String field = FIELDS.get(e.getKey());
                if (field == null) {
                    throw new ApiError("1007", "不能修改 " + e.getKey());
                }
                String value = e.getValue().getAsString();
                info.add(field, "sex".equals(field) ? new JsonPrimitive(Integer.parseInt(value)) : new JsonPrimitive(value));
            }
            return null;
        });
        s.register("app/user/modifyMobile", r -> {
            JsonObject user = BaseHandlers.loggedIn(r);
            String mobile = mobile(r);
            if (byMobile(r.state, mobile) != null) {
                throw new ApiError("1003", "该手机号已注册");
            }
            checkCode(r, mobile);
            user.getAsJsonObject("user").addProperty("mobile_phone", mobile);
            return null;
        });
        // the token the Qiniu stand-in sends along to "upload"
        s.register("app/suggestion/getUpToken", r -> Collections.singletonMap("upToken",
                BaseHandlers.loggedIn(r).getAsJsonObject("user").get("user_id").getAsString() + ":"
                        + UUID.randomUUID().toString().replace("-", "")));
    }

    private static String mobile(Request r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("1001", "手机号格式不正确");
        }
        return mobile;
    }

    private static void checkCode(Request r, String mobile) {
        if (!r.state.checkSms(mobile, r.str("sms_code"))) {
            throw new ApiError("1004", "验证码错误");
        }
    }

    static JsonObject byMobile(State state, String mobile) {
        for (JsonElement e : state.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (mobile.equals(u.getAsJsonObject("user").get("mobile_phone").getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** A new user record, next user id, in the city of the request; added to the users. */
    private static JsonObject newUser(Request r, String mobile) {
        long id = 10000;
        String cityName = "";
        for (JsonElement e : r.state.data.getAsJsonArray("users")) {
            id = Math.max(id, Long.parseLong(e.getAsJsonObject().getAsJsonObject("user").get("user_id").getAsString()));
        }
        for (JsonElement e : r.state.data.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("city_id").getAsString().equals(r.cityId())) {
                cityName = e.getAsJsonObject().get("city_name").getAsString();
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("user_id", String.valueOf(id + 1));
        info.addProperty("reg_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        info.addProperty("mobile_phone", mobile);
        for (String key : new String[]{"id_type", "id_no", "birthday", "user_name", "user_image_path", "profession", "nickname"}) {
            info.addProperty(key, "");
        }
        info.addProperty("sex", 0);
        info.addProperty("city_id", r.cityId());
        info.addProperty("city", cityName);
        for (String key : new String[]{"real_name_auth", "real_name_chk", "real_name_open", "real_name_reg"}) {
            info.addProperty(key, 0);
        }
        JsonObject step = new JsonObject();
        for (String key : new String[]{"subway_meter", "sum_distance", "step_number", "sum_distance_history"}) {
            step.addProperty(key, 0);
        }
        JsonObject user = new JsonObject();
        user.addProperty("password", r.str("password"));
        user.add("user", info);
        user.add("step_info", step);
        user.addProperty("shareId", "S" + (id + 1));
        user.addProperty("coupon_num", 0);
        user.addProperty("remain_card", 0);
        user.addProperty("remain_charge", 0);
        user.addProperty("pay_type", 1);
        r.state.data.getAsJsonArray("users").add(user);
        return user;
    }
}
