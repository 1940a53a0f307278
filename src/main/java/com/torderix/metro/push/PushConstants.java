/*
 * Holds the push type codes matched against the payload's type field, the router and web addresses
 * used as notification targets, and a mutable application type that is appended to ad page URLs.
 */
package com.torderix.metro.push;

public class PushConstants {

    //消息类型
    public static final int PAY = 0;//付款通知
    public static final int RIDE = 1;// 行程通知
    public static final int ANNOUNCEMENT = 2;// 公告通知
    public static final int AD = 3;// 促销通知
    public static final int SERVICE = 4;// 服务通知
    public static final int SYSTEM = 5;// 系统通知
    public static final int RETURN_BIKE = 6;// 锁车确认推送
    public static final int CONSUME_QRCODE_QRCONSUME = 7;//核销码通知
    public static final int PARKING = 8;
    /**
     * Compared with the inner type inside a consume-code message's content, not with the outer
     * message type.
     */
    public static final int CONSUME_QRCODE_PASSIVE_ADDITION = 10;
    public static final int CONSUME_QRCODE_PASSIVE_RESULT = 11;
    public static final int CONSUME_QRCODE_INITINAL_RESULT = 12;
    public static final int CONSUME_QRCODE_CANCEL = 13;
    public static final int CONSUME_QRCODE_REFUND = 14;

    public static final String URL_MESSAGE_LIST = "msx://m.torderix.com/message/list";
    public static final String URL_WEBVIEW = "msx://m.torderix.com/webview/ui";

    public static final String URL_TRADE_LIST = "https://h5.transit.example/api_h5/v2/h5Base/#/AppTradeList";

    /**
     * A static, unsynchronized field that defaults to "1" until PushModule.init sets it from the
     * module config. A null from the config would be stored as is and appended to ad URLs as the
     * text "null".
     */
    public static String mApplicationType = "1";//应用类型

    public static String getApplicationType() {
        return mApplicationType;
    }

    public static void setApplicationType(String applicationType) {
        mApplicationType = applicationType;
    }
}
