/*
 * Holds the wallet module's fixed values: pay-style ints, two builders for percent-encoded
 * help-center links keyed by city id, a page name, string module codes and two status codes;
 * everything is static and nothing is computed beyond string joining.
 */
package com.torderix.metro.wallet.constants;

public class WalletConstants {

    /**
     * 支付方式
     */
    public static final class PayStyle {
        public final static int PAY_STYLE_SMATR = 0; // 硬件联机
        public final static int PAY_STYLE_TIMES = 1; // 计次充值
        public final static int PAY_STYLE_BALANCE = 2; // 余额充值
    }

    /**
     * The literal is already percent-encoded, so the result is the whole link in encoded form;
     * cityId is appended unchanged after the encoded cityId=, so "5301" makes the tail
     * cityId%3D5301.
     */
    public static String getKouKuanShunXu(String cityId) {
        return "https%3A%2F%2Fapi.transit.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dkksm%26cityId%3D" + cityId;
    }

    /**
     * Same as getKouKuanShunXu except for the typeCode value inside the encoded query.
     */
    public static String getChongZhiXieYi(String cityId) {
        return "https%3A%2F%2Fapi.transit.example%2Fapi_h5%2FhelpCenter%2FhextechController.html%3FtypeCode%3Dczxy%26cityId%3D" + cityId;
    }

    public final static String MONEY_BALANCE_PAGE = "BWTMoneyMainPage";

    /**
     * Codes are Strings, not numbers, so leading zeros such as those in WIFI_CODE and
     * CONSUME_QRCODE are kept, and codes must be compared with equals.
     */
    public final static class ModuleCode {

        public final static String OIFI_CODE = "100000000010";
        public final static String OIFI_HISTORY_CODE = "10000000002";

        public final static String MESSAGE_CENTER_CODE = "30000000002";
        public final static String HELP_CENTER_INDEX_CODE = "30000000004";
        public final static String HELP_CENTER_USE_CODE = "30000000304";
        public final static String HELP_CENTER_FAULT_CODE = "30000000204";
        public final static String WX_BICYCLE = "10000000001";
        public final static String GREE_TRAVEL = "30000000005";
        public final static String WIFI_CODE = "00000000002";
        public final static String INVITE_FRIEND = "30000000003";

        public final static String PARENT_CODE = "0";
        public final static String WALLET_CODE = "20000000003";
        public final static String INDEX_CODE = "20000000002";
        public final static String CONSUME_QRCODE = "00000000001";
        public final static String PAY_COUNT = "20000000203";
        public final static String METER = "20000000403";
        public final static String TICKT = "20000000503";

        public final static String VERIFY_PAY_PW = "20000050603";
        public final static String FORGET_PAY_PW = "20000040603";

        public final static String MY_TRIP = "30000000001";//---------我的行程
        public final static String COMMON_QUESTION = "30000000102";//-----常见问题
        public final static String CBC_CODE = "20000000007";//----银行钱包
        public final static String REFUND = "20000000703";//-----退款
        public final static String BALANCE_RECHARGE = "20000000303";//-----余额充值
        public final static String MY_BANK_CARD = "20000020603";//---我的银行卡
        public final static String PAY_MANAGER = "20000000603";//------支付管理
        public final static String PAY_ORDER = "20000010603";//-----支付订单
        public final static String TRADE_LIST = "20000000803";//----交易记录
        public final static String AVOID_CLOSE_PAY = "20000030603";//------免密关闭
        public final static String INTELLIGENT_PAY = "20001010603";//------智能支付
        public final static String BORROW_UMBRELLA = "20000000602";//-----借雨伞

    }

    /**
     * Two four-character status codes that differ only in the last digit; because they are strings
     * they keep the leading zero.
     */
    public final static String UN_BIND_WAITING_PAY = "0231";//----待支付
    public final static String UN_BIND_DURING_TRIP = "0230";//----行程中




}
