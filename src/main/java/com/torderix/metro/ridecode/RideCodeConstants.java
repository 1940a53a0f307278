/*
 * Shared string constants for the ride code feature. They hold module codes, navigation targets
 * and error codes. One target is an https page; the rest are app routes in the msx scheme.
 */
package com.torderix.metro.ridecode;

public class RideCodeConstants {

    /**
     * Module codes are kept as strings; their meaning is not defined in this code.
     */
    public static final String MODULE_CODE_MONEY = "30000000203";
    public static final String MODULE_CODE_METER = "30000000403";
    public static final String MODULE_CODE_PAY_ORDER = "10000010603";

    public static final String URL_MY_TRIP = "https://api.transit-app.example/api_h5/msx-v2/msxH5Base/#/AppTravelRecordNew";
    public static final String URL_CHARGE_MONEY = "msx://m.torderix.com/wallet/moneymeal";
    public static final String URL_CHARGE_METER = "msx://m.torderix.com/wallet/cardmeal";
    public static final String URL_PAY_ORDER = "msx://m.torderix.com/wallet/payorder";
    /**
     * The same route string is written out literally in BwtScanCodeManager's http fallback.
     */
    public static final String URL_WEBVIEW = "msx://m.torderix.com/webview/ui";



    /**
     * Error codes are strings, so compare them with equals, not as numbers.
     */
    public static final String ERR_CODE_NO_BALANCE = "1102";
    public static final String ERR_CODE_NOT_PAY = "1103";
    public static final String ERR_CODE_TRIP_NOT_CLOSE = "1104";
    public static final String ERR_CODE_NEED_ADD_BANKCARD = "1110";
    public static final String ERR_CODE_NEED_RECHARGE = "1111";
    public static final String ERR_CODE_NEED_RECHARGE_CARD = "1112";
}
