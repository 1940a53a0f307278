/*
 * Groups routing constants: a route file name, the class name of the page-not-found activity, a
 * preferences file and key, and default route URLs. The URL fields are non-final statics, so
 * setters can replace them at runtime.
 */
package com.torderix.router;

public class RouteConsts {

    public static final String mRouteFileName = "routerFlie";

    public static final String BWT_404_CLASS = "com.torderix.metro.base.PageNotFoundActivity";
    public static final String SP_FILE_NAME = "basebiz";
    public static final String SP_ROUTE_KEY = "route_md5";

    /**
     * Readers get whatever value the latest setter stored; there is no synchronization between
     * threads.
     */
    public static String URL_HOME_PAGE = "msx://m.router.example/main/tab";
    public static String URL_REAL_NAME = "msx://m.router.example/authid/autonymverify";
    public static String URL_ADD_BANK_CARD = "msx://m.router.example/authid/bindbankcard";
    public static String URL_LOGIN = "msx://m.router.example/login/code";
    public static String URL_LOGIN_BY_FINGERPRINT = "msx://m.router.example/login/logintouchid";


    /**
     * Each setter assigns without validation, so a null or malformed URL is stored as-is.
     */
    public static void setUrlHomePage(String urlHomePage) {
        URL_HOME_PAGE = urlHomePage;
    }
    public static void setUrlRealName(String urlRealName) {
        URL_REAL_NAME = urlRealName;
    }
    public static void setUrlAddBankCard(String urlAddBankCard) {
        URL_ADD_BANK_CARD = urlAddBankCard;
    }
    public static void setUrlLogin(String urlLogin) {
        URL_LOGIN = urlLogin;
    }

}
