/*
 * Holds page URL builders, backend result codes and extra keys for the real-name and card flow,
 * plus one mutable base URL. The base URL lives in a static field behind a lazily created
 * instance, so every caller reads and writes the same value. It stays empty until setBaseUrl is
 * called, as the module init does.
 */
package com.torderix.metro.authid.api;

public class ApiConstants {


    public static final String URL_NO_SUPPORT_BANK = "https://api.metro.example/api_h5/msx-v2/helpCenter/nonsupportBank.html";

    public static final String AUTH_ID = "authid";
    public static final String URL_WEBVIEW_BASE = "msx://m.metro.example/webview/ui";
    public static final String USER_ACCOUNT_HAS_OPEN = "0412";
    public static final String USER_ACCOUNT_OPEN_FAIL = "0146";
    public static final String PAY_PASSWORD_ERROR = "0710";
    public static final String ZM_NAME = "zhima_name";
    public static final String ZM_ID_NO = "zhima_id_no";
    public static final String ZM_BIZ_NO = "zhima_biz_no";
    private static String BASE_URL = "";

    /**
     * Builds a help-center URL for a city. With cityId "12" the result ends in
     * "?cityId=12&typeCode=kjzfxy", and a null cityId is formatted as the text "null".
     */
    public static String getZhiFuXieYi(String cityId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.metro.example/api_h5/");
        String url = String.format("helpCenter/hextechController.html?cityId=%s&typeCode=kjzfxy", cityId);
        sb.append(url);
        return sb.toString();
    }

    /**
     * Same construction as getZhiFuXieYi, differing only in the typeCode value.
     */
    public static String getShiMingXieYi(String cityId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.metro.example/api_h5/");
        String url = String.format("helpCenter/hextechController.html?cityId=%s&typeCode=smrzxy", cityId);
        sb.append(url);
        return sb.toString();
    }

    //卡片绑定或者开通时，开通卡不支持
    public static final String BANK_CARD_NO_SUPPORT = "2008";
    //仅接受信用卡
    public static final String BANK_CARD_IS_CREDIT = "2015";
    public static final String BANK_PHONE_NOT_MATCH = "2011";
    public static final String ADD_BANK_AGREEMENT_PASS = "add_bank_agreement_pass";
    //超过单日乘车次数
    public static final String PASS_PER_DAY_ERROR = "0792";
    //超过钱包每日允许最大乘车金额
    public static final String PASS_SUM_ERROR = "0793";


    public static final int BANK_CARD_TYPE_CASH = 101;
    public static final int BANK_CARD_TYPE_CREDIT = 102;


    private static ApiConstants mInstance;

    /**
     * The instance has no fields of its own; setBaseUrl and getBaseUrl both act on the static
     * BASE_URL.
     */
    public static ApiConstants getInstance() {
        if (mInstance == null) {
            mInstance = new ApiConstants();
        }
        return mInstance;
    }

    public void setBaseUrl(String baseUrl) {
        ApiConstants.BASE_URL = baseUrl;
    }

    public String getBaseUrl() {
        return ApiConstants.BASE_URL;
    }
}
