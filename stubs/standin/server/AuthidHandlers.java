// Stand-in server (replaces the app's backend): real-name, bank card and wallet-account routes (AuthidService), and the bank's card-binding page.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Per user record: "user" holds the real-name state (user_name, id_no, id_type, real_name_auth,
 * real_name_open) and "pay_pwd" the PIN block the wallet was opened with. Bound cards are rows of data
 * "bank_cards" (the wallet's bank list) with card_no, mobile_phone (reserved phone) and auth_status
 * (quick pay authorised).
 * Pending bank-page binds live in data "bank_binds". Identity checks: a name of 2-20 Chinese
 * characters, an ID that passes its type's check (the ID card's check digit) and, once the user is
 * real-named, the same name and ID as on record (else 0145); bank cards need a valid number with a
 * known BIN. Failing name, ID, card or phone gets 2008.
 */
final class AuthidHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static PrivateKey sKey;

    static void register(StandInServer s) {
        s.register("app/auth/channel/list", r -> {
            BaseHandlers.loggedIn(r);
            return Collections.singletonMap("channelList", r.state.data.get("auth_channels"));
        });
        s.register("app/account/card/support/certificatesInfos", r -> {
            BaseHandlers.loggedIn(r);
            return Collections.singletonMap("certificatesInfos", r.state.data.get("cert_types"));
        });
        s.register("app/account/card/bind/check", r -> {
            BaseHandlers.loggedIn(r);
            return Collections.singletonMap("accountType", bin(r, plain(r, "bank_card_no")).get("account_type"));
        });
        s.register("app/account/card/bind/submit", AuthidHandlers::bindSubmit);
        s.register("app/auth/bank", AuthidHandlers::bankVerify);
        s.register("app/user/auth", r -> {
            JsonObject profile = BaseHandlers.loggedIn(r).getAsJsonObject("user");
            String idNo = plain(r, "id_no");
            checkIdentity(r, profile, r.str("user_name"), idNo, "01");
            bin(r, plain(r, "bank_card"));
            realName(profile, r.str("user_name"), idNo, "01");
            return null;
        });
        s.register("app/account/bindAccountExternalWithFouthElement", AuthidHandlers::bindPage);
        s.register("bank/bindcard/confirm", AuthidHandlers::bankConfirm);
        s.register("app/auth/zhima/get/url", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            checkIdentity(r, u.getAsJsonObject("user"), r.str("user_name"), plain(r, "id_no"), "01");
            String bizNo = "ZM" + System.currentTimeMillis() + RANDOM.nextInt(10);
            u.addProperty("zhima_biz_no", bizNo);
            Map<String, String> result = new HashMap<>();
            result.put("aLiVerifyBizNo", bizNo);
            result.put("aLiVerifyUrl", "https://openapi.alipay.com/gateway.do?biz_no=" + bizNo);
            return result;
        });
        // the check is done in the Alipay app, which is not here: a started check never passes
        s.register("app/auth/zhima/query/result", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            if (!u.has("zhima_biz_no") || !u.get("zhima_biz_no").getAsString().equals(r.str("biz_no"))) {
                throw new ApiError("2020", "认证记录不存在");
            }
            throw new ApiError("2021", "支付宝认证未完成");
        });
        s.register("app/account/open", r -> {
            JsonObject u = BaseHandlers.loggedIn(r);
            JsonObject profile = u.getAsJsonObject("user");
            if (profile.get("real_name_auth").getAsInt() != 1) {
                throw new ApiError("0144", "请先完成实名认证");
            }
            if (profile.get("real_name_open").getAsInt() == 1) {
                throw new ApiError("0412", "钱包账户已开通");
            }
            profile.addProperty("real_name_open", 1);
            if (!r.str("pay_pwd").isEmpty()) {
                u.addProperty("pay_pwd", r.str("pay_pwd"));
            }
            return null;
        });
    }

    /** Binds a card: SMS code to the reserved phone first (2011), then the code (2012 when wrong). */
    private static Object bindSubmit(Request r) {
        JsonObject u = BaseHandlers.loggedIn(r);
        JsonObject profile = u.getAsJsonObject("user");
        String cardNo = plain(r, "bank_card_no");
        JsonObject bin = bin(r, cardNo);
        if (bin.get("account_type").getAsInt() == 102
                && (r.str("year").isEmpty() || r.str("month").isEmpty() || r.str("cvn2").isEmpty())) {
            throw new ApiError("2015", "信用卡请填写有效期和安全码");
        }
        String idNo = r.body().has("id_no") ? plain(r, "id_no") : profile.get("id_no").getAsString();
        String idType = r.str("id_type").isEmpty() ? "01" : r.str("id_type");
        checkIdentity(r, profile, r.str("user_name"), idNo, idType);
        String phone = phone(plain(r, "mobile_phone"));
        if (card(r, u, cardNo) != null) {
            throw new ApiError("2009", "该银行卡已绑定");
        }
        if (r.str("sms_code").isEmpty()) {
            r.state.sendSms(phone);
            throw new ApiError("2011", "验证码已发送至手机尾号" + phone.substring(7));
        }
        if (!r.state.checkSms(phone, r.str("sms_code"))) {
            throw new ApiError("2012", "短信验证码错误，请重新输入");
        }
        realName(profile, r.str("user_name"), idNo, idType);
        addCard(r, u, cardNo, bin, phone);
        return null;
    }

    /** Four-element check through the bank: a 4-digit code to the reserved phone, then real name. */
    private static Object bankVerify(Request r) {
        JsonObject u = BaseHandlers.loggedIn(r);
        JsonObject profile = u.getAsJsonObject("user");
        String idNo = plain(r, "id_no");
        checkIdentity(r, profile, r.str("user_name"), idNo, "01");
        bin(r, plain(r, "bank_card_no"));
        String phone = phone(plain(r, "mobile_phone"));
        if (r.str("sms_code").isEmpty()) {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            u.addProperty("auth_sms", phone + ":" + code);
            StandInServer.log("SMS to " + phone + ": 验证码 " + code);
            throw new ApiError("2011", "验证码已发送至手机尾号" + phone.substring(7));
        }
        if (!u.has("auth_sms") || !u.get("auth_sms").getAsString().equals(phone + ":" + r.str("sms_code"))) {
            throw new ApiError("2012", "短信验证码错误，请重新输入");
        }
        u.remove("auth_sms");
        realName(profile, r.str("user_name"), idNo, "01");
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", "0000");
        reply.addProperty("errmsg", "实名认证成功");
        reply.add("result", null);
        return new Handler.Raw(reply);
    }

    /**
     * The bank's card-binding page (bindHtml): it shows the card, the bank sends an SMS code, and
     * its form posts the code to bank/bindcard/confirm. Name and ID come from the request (real name
     * and card at once) or, without them, from the real-named user (0144 when not).
     */
    private static Object bindPage(Request r) {
        JsonObject u = BaseHandlers.loggedIn(r);
        JsonObject profile = u.getAsJsonObject("user");
        String cardNo = plain(r, "bank_card_no");
        JsonObject bin = bin(r, cardNo);
        String phone = phone(plain(r, "mobile_phone"));
        String name = profile.get("user_name").getAsString();
        String idNo = profile.get("id_no").getAsString();
        if (r.body().has("id_no")) {
            name = r.str("user_name");
            idNo = plain(r, "id_no");
            checkIdentity(r, profile, name, idNo, "01");
        } else if (profile.get("real_name_auth").getAsInt() != 1) {
            throw new ApiError("0144", "请先完成实名认证");
        }
        if (card(r, u, cardNo) != null) {
            throw new ApiError("2009", "该银行卡已绑定");
        }
        String bindNo = "BC" + System.currentTimeMillis() + RANDOM.nextInt(10);
        JsonObject bind = new JsonObject();
        bind.addProperty("user_id", profile.get("user_id").getAsString());
        bind.addProperty("card_no", cardNo);
        bind.addProperty("phone", phone);
        bind.addProperty("user_name", name);
        bind.addProperty("id_no", idNo);
        if (!r.state.data.has("bank_binds")) {
            r.state.data.add("bank_binds", new JsonObject());
        }
        r.state.data.getAsJsonObject("bank_binds").add(bindNo, bind);
        r.state.sendSms(phone);
        String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h3>" + bin.get("bank").getAsString() + " 快捷支付开通</h3>"
                + "<p>持卡人：" + name.charAt(0) + "*</p><p>卡号：" + cardNo.substring(0, 4) + " **** **** "
                + cardNo.substring(cardNo.length() - 4) + "</p><p>验证码已发送至手机尾号" + phone.substring(7) + "</p>"
                + "<form method=\"post\" action=\"http://" + r.header("Host") + "/bank/bindcard/confirm\">"
                + "<input type=\"hidden\" name=\"bind_no\" value=\"" + bindNo + "\"/>"
                + "<input name=\"sms_code\" placeholder=\"短信验证码\"/><button type=\"submit\">确认开通</button></form></body></html>";
        return Collections.singletonMap("bindHtml", html);
    }

    /**
     * The bank page's form (bind_no, sms_code, form-encoded): binds the card (and the real name)
     * and answers the return address the bank sends the browser to, marked with transNumber.
     */
    private static Object bankConfirm(Request r) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(r.raw(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject binds = r.state.data.getAsJsonObject("bank_binds");
        String bindNo = form.get("bind_no");
        JsonObject bind = binds == null || bindNo == null ? null : binds.getAsJsonObject(bindNo);
        if (bind == null) {
            throw new ApiError("2010", "绑卡申请已失效");
        }
        if (!r.state.checkSms(bind.get("phone").getAsString(), form.get("sms_code"))) {
            throw new ApiError("2012", "短信验证码错误，请重新输入");
        }
        binds.remove(bindNo);
        JsonObject u = null;
        for (JsonElement e : r.state.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("user").get("user_id").getAsString().equals(bind.get("user_id").getAsString())) {
                u = e.getAsJsonObject();
            }
        }
        String cardNo = bind.get("card_no").getAsString();
        realName(u.getAsJsonObject("user"), bind.get("user_name").getAsString(), bind.get("id_no").getAsString(), "01");
        addCard(r, u, cardNo, bin(r, cardNo), bind.get("phone").getAsString());
        Map<String, String> result = new HashMap<>();
        result.put("transNumber", bindNo);
        result.put("return_url", "http://" + r.header("Host") + "/bank/bindcard/return?transNumber=" + bindNo);
        return result;
    }

    /** A field the app AES-encrypted under the request's key (header aesKey, RSA under the server's public key). */
    static String plain(Request r, String field) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key());
            byte[] aesKey = rsa.doFinal(Base64.getDecoder().decode(r.header("aesKey")));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return new String(aes.doFinal(Base64.getDecoder().decode(r.str(field))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ApiError("2008", "信息校验未通过，请核对后重试");
        }
    }

    private static synchronized PrivateKey key() throws Exception {
        if (sKey == null) {
            File data = new File(System.getProperty("standin.data", "stubs/standin/server/data.json")).getAbsoluteFile();
            byte[] pkcs8 = Base64.getMimeDecoder().decode(Files.readAllBytes(new File(data.getParentFile(), "server-key.txt").toPath()));
            sKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        }
        return sKey;
    }

    /** 2008 unless the name and the ID of the type pass the checks; 0145 when they are not the user's real name. */
    private static void checkIdentity(Request r, JsonObject profile, String name, String idNo, String idType) {
        if (!name.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,18}[\\u4e00-\\u9fa5]$")) {
            throw new ApiError("2008", "持卡人姓名有误，请核对后重试");
        }
        boolean valid = false;
        for (JsonElement e : r.state.data.getAsJsonArray("cert_types")) {
            JsonObject type = e.getAsJsonObject();
            if (type.get("id_type").getAsString().equals(idType)) {
                String regex = type.get("id_regularity").getAsString();
                valid = "01".equals(idType) ? idCardValid(idNo) : idNo.matches(regex);
            }
        }
        if (!valid) {
            throw new ApiError("2008", "证件号码校验未通过，请核对后重试");
        }
        if (profile.get("real_name_auth").getAsInt() == 1 && (!name.equals(profile.get("user_name").getAsString())
                || !idNo.equalsIgnoreCase(profile.get("id_no").getAsString()))) {
            throw new ApiError("0145", "姓名或证件号码与实名信息不一致");
        }
    }

    /** 18 characters whose last is the GB 11643 check character of the first 17 digits. */
    private static boolean idCardValid(String idNo) {
        if (!idNo.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    /** The BIN entry of a valid card number (16-19 digits, Luhn); 2008 otherwise. */
    static JsonObject bin(Request r, String cardNo) {
        if (cardNo.matches("\\d{16,19}")) {
            int sum = 0;
            for (int i = 0; i < cardNo.length(); i++) {
                int d = cardNo.charAt(cardNo.length() - 1 - i) - '0';
                sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
            }
            for (JsonElement e : r.state.data.getAsJsonArray("card_bins")) {
                if (sum % 10 == 0 && cardNo.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new ApiError("2008", "暂不支持该银行卡，请更换其他银行卡");
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("2008", "银行预留手机号有误，请核对后重试");
        }
        return phone;
    }

    private static void realName(JsonObject profile, String name, String idNo, String idType) {
        profile.addProperty("user_name", name);
        profile.addProperty("id_no", idNo.toUpperCase());
        profile.addProperty("id_type", idType);
        profile.addProperty("real_name_auth", 1);
    }

    /** The user's bound cards: data "bank_cards" rows with the user's user_id (the wallet's bank list reads them too). */
    static List<JsonObject> cards(Request r, JsonObject user) {
        if (!r.state.data.has("bank_cards")) {
            r.state.data.add("bank_cards", new JsonArray());
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : r.state.data.getAsJsonArray("bank_cards")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(user.getAsJsonObject("user").get("user_id").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The user's card with this number or external id, or null. */
    static JsonObject card(Request r, JsonObject user, String cardNoOrId) {
        for (JsonObject c : cards(r, user)) {
            if (c.get("external_id").getAsString().equals(cardNoOrId)
                    || c.has("card_no") && c.get("card_no").getAsString().equals(cardNoOrId)) {
                return c;
            }
        }
        return null;
    }

    private static void addCard(Request r, JsonObject user, String cardNo, JsonObject bin, String phone) {
        boolean credit = bin.get("account_type").getAsInt() == 102;
        JsonObject c = new JsonObject();
        c.add("user_id", user.getAsJsonObject("user").get("user_id"));
        c.addProperty("external_id", 20240001L + RANDOM.nextInt(100000000));
        c.addProperty("bind_status", 101);
        c.addProperty("account_name", bin.get("bank").getAsString());
        c.addProperty("account_no", "**** **** **** " + cardNo.substring(cardNo.length() - 4));
        c.addProperty("account_type_name", credit ? "信用卡" : "储蓄卡");
        c.addProperty("account_type", bin.get("account_type").getAsInt());
        c.addProperty("external_code", bin.get("code").getAsString());
        c.addProperty("logo_url", "");
        c.addProperty("has_quick_pay", 1);
        c.addProperty("card_no", cardNo);
        c.addProperty("mobile_phone", phone);
        c.addProperty("auth_status", false);
        r.state.data.getAsJsonArray("bank_cards").add(c);
    }
}
