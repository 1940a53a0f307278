/*
 * Validates mainland resident ID numbers through a lazily created shared instance. 15-digit
 * numbers are checked only for a real birth date. 18-digit numbers must also match a weighted
 * mod-11 check character. The instance holds no state, so any instance gives the same results.
 */
package com.torderix.metro.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号校验（18 位含校验码，兼容 15 位旧号）。
 */
public class IDCardUtil {

    /**
     * Each of the first 17 digits is multiplied by the weight at its position.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static IDCardUtil mInstance;

    /**
     * Synchronized so two threads cannot create separate instances on first use.
     */
    public static synchronized IDCardUtil getmInstance() {
        if (mInstance == null) {
            mInstance = new IDCardUtil();
        }
        return mInstance;
    }

    /**
     * 位数、出生日期与（18 位时）末位校验码均正确才返回 true。
     */
    public boolean verify(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            // Old 15-digit numbers hold a two-digit year at positions 6 to 11, so "19" is
            // prefixed. For example, digits "800101" become "19800101". There is no check digit to
            // test.
            return isValidDate("19" + id.substring(6, 12));
        }
        // Upper-casing earlier lets a final lowercase x pass. The birth date sits at positions 6
        // to 13.
        if (!id.matches("\\d{17}[\\dX]") || !isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK_CODES. For example, a remainder of 2 requires a final 'X',
        // and a remainder of 0 requires '1'.
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as "19800230" instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Future dates and dates before 1800 are rejected. The plain string comparison works
            // because both values are 8-digit yyyyMMdd.
            return !date.after(new Date()) && yyyyMMdd.compareTo("18000101") >= 0;
        } catch (ParseException e) {
            return false;
        }
    }
}
