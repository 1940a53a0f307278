/*
 * Groups home-page string constants into nested holder classes: server error codes, page routes
 * and URLs, and module codes. Every value is a String, so comparisons must use string equality
 * even for numeric-looking codes.
 */
package com.torderix.metro.homepage.common.api.data;

public class HomePageConstants {
    /**
     * Codes keep leading zeros, so "0779" must be compared as a string; parsing it as a number
     * would give 779.
     */
    public static final class ServerErrorCode {
        /**
         * 有行程异常 后台错误码
         */
        public static final String HAVE_ERROR_RIDE = "1104";
        /**
         * 有未支付过站订单
         */
        public static final String HAVE_UNPAY_ORDER = "1103";
        /**
         * 需要重置支付密码
         */
        public static final String NEED_RESET_PAY_PASSWORD = "0779";
    }

    /**
     * The entries mix a page name, a custom-scheme route, an https address and a local asset file
     * URL, so each must be opened by the mechanism matching its form.
     */
    public static final class PageUrl {
        /**
         * 首页地址
         */
        public static final String HOME_PAGE = "BWTHomePage";
        /**
         * 内部网页
         */
        public static final String URL_WEBVIEW = "msx://m.metro-app.example/webview";
        /**
         * Ends with the detailid query parameter, so callers append the record ID directly to this
         * string.
         */
        public static final String RIDERECORDDETAIL = "https://api.metro-app.example/api_h5/msx-v2/msxH5Base/#/AppTravelDetailNew?detailid=";
        /**
         * WIFI 引导页
         */
        public static final String WIFI_H5_URL = "file:///android_asset/wifiGuide/index.html";
    }

    /**
     * All codes are eleven-digit strings; the offline metro code and the OIFI history code share
     * the same value, so matching by value cannot tell them apart.
     */
    public static final class ModuleCode {
        /**
         * 地铁模块
         */
        public static final String METRO_RIDE_CODE = "10000000000";
        /**
         * 离线模块
         */
        public static final String METRO_RIDE_OFFLINE_CODE = "10000000002";
        /**
         * WIFI
         */
        public static final String WIFI_CODE = "00000000002";
        /**
         * OIFI 乘车码
         */
        public static final String OIFI_CODE = "10000000010";
        /**
         * OIFI 乘车历史
         */
        public static final String OIFI_HISTORY_CODE = "10000000002";

        /**
         * 开放时间
         */
        public static final String MODULE_OPEN_TIME_CODE = "20000000021";
        /**
         * 站点信息
         */
        public static final String MODULE_STATION_INFO_CODE = "20000000011";
    }

    public static final String FZ_PACKAGE_NAME = "com.torderix.msx.fzb";
}
