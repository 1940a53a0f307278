// Stand-in for the hjy encryption library (not served): RSA on the JDK's javax.crypto.
package com.hjy.encryption;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    /**
     * Decrypts data (Base64) with the public key (Base64 X.509), e.g. a signature made with the
     * matching private key, and returns the plain text as UTF-8, or null when it cannot.
     */
    public static String decryptByPublicKey(String data, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, 2)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(data, 2)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
