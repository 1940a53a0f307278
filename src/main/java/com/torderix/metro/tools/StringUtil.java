/*
 * Small string helpers: a null-or-empty check, masking the middle of a mobile number, converting
 * fen to a two-decimal yuan string, and turning null into an empty string.
 */
package com.torderix.metro.tools;

import java.math.BigDecimal;

/**
 * 字符串工具。
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号中间四位换成 *，如 138****5678；不足 11 位原样返回。
     */
    public static String hideMobileWithStar(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        // Keeps indexes 0-2 and everything from index 7 on, so longer input keeps its whole tail:
        // 123456789012 gives 123****89012.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * 金额由分转为元，保留两位小数，如 "1234" -> "12.34"。无法解析时返回 "0.00"。
     */
    public static String transformAmount(String amountInFen) {
        try {
            // movePointLeft(2) divides by 100, then the scale is set to 2 with half-up rounding.
            // So "12.345" becomes 0.12345 and then "0.12", and "5" becomes "0.05".
            return new BigDecimal(amountInFen.trim()).movePointLeft(2)
                    .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            // Null input and non-numeric text both end here.
            return "0.00";
        }
    }

    public static String getUnNullString(String str) {
        return str == null ? "" : str;
    }
}
