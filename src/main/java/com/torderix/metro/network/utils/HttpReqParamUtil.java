/*
 * Builds the pieces a request carries: a random key string, an RSA-encrypted MD5 signature of a
 * body, and a sorted key=value string. signReqJsonBody feeds the MD5 into encryptByPublicKey, so
 * signing follows the same rule of returning an empty string on failure instead of throwing.
 */
package com.torderix.metro.network.utils;

import android.util.Base64;

import com.hjy.encryption.Hash;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 请求参数工具：AES 密钥、请求体签名、参数拼接
 */
public class HttpReqParamUtil {

    /**
     * 62 characters. Each key character is drawn uniformly with nextInt(62), which gives 62^16
     * possible keys.
     */
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * 随机生成 16 位 AES 密钥
     */
    public static String genAesKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 请求体签名：body 的 MD5 用公钥 RSA 加密后 Base64，失败时返回 ""
     */
    public static String signReqJsonBody(String body, String publicKey) {
        return encryptByPublicKey(Hash.getMD5(body == null ? "" : body), publicKey);
    }

    /**
     * 用 Base64 编码的 X.509 公钥做 RSA 加密，结果 Base64（不换行），失败时返回 ""
     */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            // publicKey must be the Base64 form of an X.509-encoded RSA key. A malformed key
            // throws inside the try, and the method returns "".
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // PKCS#1 v1.5 padding limits the input to the key length in bytes minus 11, for
            // example 117 bytes for a 1024-bit key. Longer data fails and returns "". A
            // 16-character key from genAesKey fits.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按键名排序后拼成 key1=value1&key2=value2
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // String sorting compares UTF-16 code units, so uppercase sorts before lowercase: {b=2,
        // A=1, a=3} gives A=1&a=3&b=2.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values are appended without URL encoding, and a null value is printed as the text
            // null. An empty map gives an empty string.
            sb.append(key).append("=").append(params.get(key));
        }
        return sb.toString();
    }
}
