/*
 * Checks a response signature: the signature is decrypted with an RSA public key, and the result
 * must match the MD5 digest of the body text. Decryption is tried first through the bundled Rsa
 * helper. If that returns null, it falls back to the JDK KeyFactory and Cipher path in the private
 * overload.
 */
package com.torderix.metro.network.utils;

import android.text.TextUtils;

import com.hjy.encryption.Base64;
import com.hjy.encryption.Hash;
import com.hjy.encryption.Rsa;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * HTTP响应工具类
 */
public class HttpRespUtil {

    /**
     * 验签
     * 
     * @param signature 响应头中的签名
     * @param resp 响应内容
     * @param pubkey 公钥
     * @return 签名是否有效
     */
	public static boolean checkResponse(String signature, String resp, String pubkey) {

		// This stays false for a null or empty signature, a failed decryption, or a mismatch. Only
		// a case-insensitive match of the two digest strings sets it.
		boolean signatureValid = false;

        if (!TextUtils.isEmpty(signature)) {
            // A null body is hashed as the empty string rather than rejected.
            String srcSign = resp == null ? "" : resp;
            srcSign = Hash.getMD5(srcSign);

            String decryptedSign = Rsa.decryptByPublicKey(signature, pubkey);
            // 失败时改用JDK实现解密
            if (decryptedSign == null) {
                decryptedSign = HttpRespUtil.decryptByPublicKey(signature, pubkey);
            }

            if (srcSign != null && decryptedSign != null) {
                if (srcSign.equalsIgnoreCase(decryptedSign)) {
                    signatureValid = true;
                }
            }

        }
		return signatureValid;
	}

    /**
     * Both the ciphertext and the key are Base64 text. On any failure, including a null argument,
     * the exception is only printed and null is returned.
     */
    public static String decryptByPublicKey(String data, String key) {
        String decrypted = null;
        try {
            byte[] cipherBytes = Base64.decode(data.getBytes(), 2);
            byte[] plainBytes = HttpRespUtil.decryptByPublicKey(cipherBytes, key.getBytes("utf-8"));
            decrypted = new String(plainBytes,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * The key bytes must decode to an X.509 SubjectPublicKeyInfo encoding. The cipher uses the
     * provider's default mode and padding for "RSA", and doFinal throws if the data is longer than
     * the key size allows.
     */
    private static byte[] decryptByPublicKey(byte[] encryptedData, byte[] publicKey) throws Exception {
        //对公钥解码
        publicKey = Base64.decode(publicKey, 2);
        //取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
        //转换公钥材料
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        //初始化Rsa算法
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        return cipher.doFinal(encryptedData);
    }
}
