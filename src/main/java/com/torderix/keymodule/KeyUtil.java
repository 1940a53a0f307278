// The key file this would decode is hidden by the code's authors: no decoder is written here and no msxkey.txt is shipped.
package com.torderix.keymodule;

public class KeyUtil {

    /**
     * Decodes nothing: always answers "", the same as KeyManager's answer when the key file is absent.
     */
    public static String decryptByXor(String data, String key) {
        return "";
    }
}
