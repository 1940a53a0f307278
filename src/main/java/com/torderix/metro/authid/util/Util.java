/*
 * Input checks for real-name entry.
 */
package com.torderix.metro.authid.util;

import android.text.TextUtils;

/**
 * 实名认证输入校验
 */
public class Util {

    /**
     * 姓名：2~20个汉字，少数民族姓名可含间隔号“·”
     */
    public static boolean verifyName(String name) {
        // The pattern needs a CJK character first and last with at most 18 between, so length is 2
        // to 20. A dot at either end fails, and the isEmpty check makes null return false instead
        // of throwing.
        return !TextUtils.isEmpty(name) && name.matches("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,18}[\\u4e00-\\u9fa5]$");
    }
}
