/*
 * Computes HmacSHA256 signatures over UTF-8 text, keyed by a UTF-8 secret.
 */
package com.torderix.sdk.qrcode.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK签名：HmacSHA256，结果为小写十六进制
 */
public class SignUtil {

    /**
     * 授权签名，参数按名称排序拼接
     */
    public static String sign(String secret, String appId, String timestamp, String random, String nonce, String userId) {
        // Keys appear in alphabetical order. For example, appId a, nonce n, random r, timestamp 1
        // and userId u sign app_id=a&nonce=n&random=r&timestamp=1&user_id=u.
        return hmac(secret, "app_id=" + appId + "&nonce=" + nonce + "&random=" + random
                + "&timestamp=" + timestamp + "&user_id=" + userId);
    }

    public static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints each byte unsigned with a leading zero, so -1 becomes ff and the
                // 32-byte digest yields 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a null secret, surfaces unchecked as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
