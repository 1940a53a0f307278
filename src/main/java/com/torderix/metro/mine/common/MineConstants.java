/*
 * Holds the mine section's shared constants: string module codes for menu entries, in-app route
 * addresses, storage and cache file names, payment-style integers, and two helpers that depend on
 * the current city. getYongHuXieYi returns a fixed, already percent-encoded address with the given
 * city id appended to it. getDefaultAvatar picks an avatar drawable from the city that CityManager
 * currently reports.
 */
package com.torderix.metro.mine.common;

import com.torderix.metro.R;
import com.torderix.metro.sharedata.CityManager;

/**
 * 常量
 */
public class MineConstants {
    public static final String MESSAGE_CENTER_CODE = "30000000002";
    public static final String CHANGE_LOGIN_PASSWORD = "30000000611";

    public static final String PAY_MANAGER = "30000000620";
    public static final String PAY_ORDER = "30000000621";

    public static final String ABOUT_US = "30000000630";
    public static final String VERSION_UPDATE = "30000000699";

    public static final String CHANGE_CITY = "30000000600";
    public static final String CHANGE_PHONE = "30000000610";
    public static final String AGREEMENT = "30000000688";

    public static final String DISCOUNT_COUPON = "30000000008";
    public static final String GREEN_TRAVEL = "30000000009";

    public static final String MODULE_CODE_BANK_CARD = "30000000012";

    public static final String DEFAULT_STORAGE_PATH_NAME = "torderix";

    public static final String CACHE_QR_CODE_FILE_NAME = "qr_code_share.jpg";

    public static final String QINIU_IMG_URL = "http://cdn.example/";

    public static final String URL_SETTING = "msx://m.torderix.com/mine/setting";
    public static final String URL_MODIFY_PASSWORD = "msx://m.torderix.com/user/modifypwd";
    public static final String URL_LOGIN = "msx://m.torderix.com/login/code";
    public static final String URL_MODIFY_PHONE = "msx://m.torderix.com/user/modifyphone";
    public static final String URL_USER_CENTER = "msx://m.torderix.com/user/center";

    /**
     * The whole returned string is percent-encoded, so it can be carried as a query value inside
     * another address; cityId is concatenated exactly as given, with no encoding applied to it.
     */
    public static String getYongHuXieYi(String cityId){
        String url = "https%3A%2F%2Fapi.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dyhxy%26cityId%3D"+cityId;
        return url;
    }

    public static final class ModuleCode {
        /**
         * 余额
         */
        public static final String BALANCE = "30000000000";

        /**
         * 电子计时卡
         */
        public static final String METER = "30000000001";

        /**
         * 单程票
         */
        public static final String TICKT = "30000000022";
    }

    /**
     * 支付类型
     */
    public static final class PayStyle {

        /**
         * The three payment styles use the distinct values 0, 1 and 2, so code comparing against
         * them depends on these values staying distinct.
         */
        public static final int PAY_STYLE_SMATR = 0;

        public static final int PAY_STYLE_TIMES = 1;

        public static final int PAY_STYLE_BALANCE = 2;
    }

    /**
     * 获取默认头像: 根据城市切换不同的头像
     */
    public static int getDefaultAvatar() {
        // Only city id 3601 gets its own drawable. City 2102, every other id and whatever
        // getCurrCityId returns when no city is set all fall through to the same default avatar,
        // so the 2102 branch returns the same result as the else branch.
        int currCityId = CityManager.getCurrCityId();
        if (currCityId == 2102) {
            return R.mipmap.mine_ic_default_avatar;
        } else if (currCityId == 3601) {
            return R.mipmap.mine_ic_default_avatar_nanchang;
        } else {
            return R.mipmap.mine_ic_default_avatar;
        }
    }


}
