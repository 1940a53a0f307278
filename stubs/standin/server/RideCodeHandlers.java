// Stand-in server (replaces the app's backend): ride codes issued from the user's accounts.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class RideCodeHandlers {
    private RideCodeHandlers() {
    }

    static void register(StandInServer s) {
        s.register("app/qrcode/get", RideCodeHandlers::qrCode);
        s.register("app/qrcode/preValidate", RideCodeHandlers::preValidate);
        s.register("app/qrcode/tripValidate", RideCodeHandlers::tripValidate);
        s.register("app/qrcode/sdkAuth", RideCodeHandlers::sdkAuth);
        s.register("ridesdk/auth", RideCodeHandlers::sdkServerAuth);
        s.register("ridesdk/certificates", RideCodeHandlers::certificates);
        s.register("ridesdk/rules", r -> sdk(r).get("rules"));
        s.register("ridesdk/cities", r -> sdk(r).get("cities"));
    }

    /** The first usable account of the user's pay order; arrears: 1103; none usable: 1102. */
    private static JsonObject payChannel(Request r, JsonObject user) {
        if (user.get("remain_charge").getAsInt() < 0) {
            throw new ApiError("1103", "您有未补缴的欠费行程，请先补缴");
        }
        for (JsonObject c : WalletHandlers.channels(r, user)) {
            if (c.get("is_able_to_use").getAsBoolean()) {
                return c;
            }
        }
        throw new ApiError("1102", "余额和次数都不足，请先充值");
    }

    private static JsonObject charge(JsonObject pay) {
        JsonObject charge = new JsonObject();
        charge.add("account_id", pay.get("account_id"));
        charge.add("charge_name", pay.get("charge_name"));
        charge.add("charge_type", pay.get("charge_type"));
        return charge;
    }

    private static Object preValidate(Request r) {
        JsonObject user = BaseHandlers.loggedIn(r);
        JsonObject result = new JsonObject();
        result.add("charge_sequences", charge(payChannel(r, user)));
        result.addProperty("refresh_time", 60);
        result.addProperty("duration", 24);
        result.addProperty("balance", user.get("remain_charge").getAsString());
        result.addProperty("times", user.get("remain_card").getAsString());
        result.addProperty("icon_url", "");
        result.addProperty("pay_type", user.get("pay_type").getAsString());
        result.addProperty("need_refresh", false);
        return result;
    }

    /** Passes while the user owes nothing for past trips. */
    private static Object tripValidate(Request r) {
        JsonObject user = BaseHandlers.loggedIn(r);
        JsonObject result = new JsonObject();
        result.add("user_id", user.getAsJsonObject("user").get("user_id"));
        result.addProperty("trip_validate_res", user.get("remain_charge").getAsInt() >= 0);
        result.addProperty("duration", "5");
        return result;
    }

    private static JsonObject sdk(Request r) {
        JsonObject sdk = r.state.data.getAsJsonObject("ridesdk");
        if (!sdk.getAsJsonObject("apps").has(r.str("app_id"))) {
            throw new ApiError("10003", "非法请求");
        }
        return sdk;
    }

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return String.format("%064x", new BigInteger(1, mac.doFinal(text.getBytes(StandardCharsets.UTF_8))));
    }

    private static String authText(String userId, String random, String version, String sequence) {
        return "random=" + random + "&sequence=" + sequence + "&user_id=" + userId + "&version=" + version;
    }

    /** The app's server signs the SDK's authorisation request for its signed-in user with the app key. */
    private static Object sdkAuth(Request r) throws Exception {
        JsonObject user = BaseHandlers.loggedIn(r);
        String userId = user.getAsJsonObject("user").get("user_id").getAsString();
        if (!userId.equals(r.str("user_id"))) {
            throw new ApiError("10007", "用户不存在");
        }
        String key = r.state.data.getAsJsonObject("ridesdk").getAsJsonObject("apps").entrySet().iterator().next()
                .getValue().getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("sign", hmac(key, authText(userId, r.str("random"), r.str("version"), r.str("sequence"))));
        return result;
    }

    /** The SDK server checks the app's signature and grants an access key pair for the user. */
    private static Object sdkServerAuth(Request r) throws Exception {
        String key = sdk(r).getAsJsonObject("apps").get(r.str("app_id")).getAsString();
        String expected = hmac(key, authText(r.str("user_id"), r.str("random"), r.str("version"), r.str("sequence")));
        if (!expected.equals(r.str("sign"))) {
            throw new ApiError("10003", "非法请求");
        }
        String accessId = "acc-" + r.str("user_id") + "-" + System.nanoTime();
        JsonObject access = new JsonObject();
        access.addProperty("user_id", r.str("user_id"));
        access.addProperty("secret", hmac(key, accessId));
        sdk(r).getAsJsonObject("access").add(accessId, access);
        JsonObject result = new JsonObject();
        result.addProperty("access_app_id", accessId);
        result.addProperty("access_private_secret", access.get("secret").getAsString());
        result.addProperty("access_expires_in", 7200);
        return result;
    }

    /** Issues the user's certificate, valid for the configured seconds from now. */
    private static Object certificates(Request r) throws Exception {
        JsonObject sdk = sdk(r);
        JsonObject access = sdk.getAsJsonObject("access").getAsJsonObject(r.str("access_app_id"));
        if (access == null || !access.get("user_id").getAsString().equals(r.str("user_id")) || !hmac(access.get("secret")
                .getAsString(), r.str("access_app_id") + "|" + r.str("user_id") + "|" + r.str("timestamp")).equals(r.str("sign"))) {
            throw new ApiError("10003", "非法请求");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject cert = new JsonObject();
        cert.addProperty("cert_no", r.str("cert_no").isEmpty() ? "0100" : r.str("cert_no"));
        cert.addProperty("user_secret", hmac(access.get("secret").getAsString(), "cert|" + now));
        cert.addProperty("auth_expire_time", String.valueOf(now + sdk.get("cert_valid_seconds").getAsLong()));
        cert.addProperty("expires_in", sdk.get("qr_expires_in").getAsInt());
        cert.addProperty("sign_algorithms", "HmacSHA256");
        JsonArray certs = new JsonArray();
        certs.add(cert);
        JsonObject result = new JsonObject();
        result.add("cert_list", certs);
        result.addProperty("refresh_period", 60);
        return result;
    }

    /** The code pays with the first usable account of the user's pay order. */
    private static Object qrCode(Request r) throws Exception {
        JsonObject user = BaseHandlers.loggedIn(r);
        JsonObject pay = payChannel(r, user);
        String userId = user.getAsJsonObject("user").get("user_id").getAsString();
        String payload = "KMB|" + r.str("service_id") + "|" + userId + "|" + pay.get("account_id").getAsString()
                + "|" + System.currentTimeMillis() / 1000;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(payload.getBytes(StandardCharsets.UTF_8));
        JsonObject result = new JsonObject();
        result.addProperty("qrcode_data", payload + "|" + String.format("%032x", new BigInteger(1, md5)).substring(0, 8));
        result.addProperty("icon_url", "");
        result.addProperty("inorout_notice", "");
        result.addProperty("refresh_time", 60);
        result.add("charge_sequences", charge(pay));
        return result;
    }
}
