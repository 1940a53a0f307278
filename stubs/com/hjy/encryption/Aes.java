// Stand-in for the hjy encryption library (not served): AES on the JDK's javax.crypto.
package com.hjy.encryption;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Aes {

    /**
     * AES/ECB/PKCS5Padding of data's UTF-8 bytes under key's UTF-8 bytes (16, 24 or 32 of them),
     * as Base64 without line breaks; null when it cannot (no data, bad key length).
     */
    public static String encryptByECBPKCS5(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
