// Stand-in for the hjy encryption library (not served): Base64 decoding on the JDK.
package com.hjy.encryption;

public class Base64 {

    /** flags: the callers pass NO_WRAP (2); line breaks and other non-alphabet characters are skipped either way. */
    public static byte[] decode(byte[] input, int flags) {
        return java.util.Base64.getMimeDecoder().decode(input);
    }

    public static byte[] decode(String input, int flags) {
        return java.util.Base64.getMimeDecoder().decode(input);
    }
}
