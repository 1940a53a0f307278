/*
 * Holds payment settings and codes that are shared across the whole process. SERVER and
 * WEIXIN_PAY_APP_ID are mutable statics that CommPayModule.init overwrites and other classes read
 * later. The rest are router page addresses, server error codes, pay status strings, channel ids
 * compared by PayManager.doPayOrder, business types and Intent extra keys. getXbTradeDetailUrl
 * joins two of the mutable fields each time it is called.
 */
package torderix.com.bwtonpay;

public class PayConstants {

    /**
     * Application's params
     */
    public static String SERVER = "https://api.pay.example/";

    /**
     * 后端API接入域名,此类API为所有模块公用,如账户登录/用户信息/支付等,不能认为是支付相关API
     * 该域名需要根据不同的项目进行配置
     * @param server
     */
    public static void setServer(String server) {
        // Stored exactly as given. CommPayModule passes scheme, host and path with "api_v3/"
        // removed, so URLs built from it are full addresses.
        SERVER = server;
    }
    /**
     * Returns the default until CommPayModule.init calls setServer, and every later caller sees
     * the replaced value.
     */
    public static String getServer() {
        return SERVER;
    }
    //“开通钱包”页面跳转参数组
    public static final String URL_OPEN_ACCOUNT = "msx://m.torderix.com/authid/openaccount";
    /**
     * Addresses for Router.buildWithUrl, where PAY_CONFIRM is the page CommPayModule opens after a
     * QR ticket lookup succeeds.
     */
    public static class PAGE_NAME {
        /**
         * 选择停车场扣费方式页面的页面地址
         */
        public static final String PAY_CONFIRM = "msx://m.torderix.com/cashier/index";

        /**
         * 停车场计费用户选择支付方式页面的页面地址
         */
        public static final String PAY_PARKING = "msx://m.torderix.com/cashier/pay";

        /**
         * 计时计费支付结果页面的页面地址
         */
        public static final String PAY_PARKING_RESULT = "msx://m.torderix.com/cashier/result";

        /**
         * 计费计时银联手机网页支付页面的页面地址
         */
        public static final String PAY_UNION_WEB = "msx://m.torderix.com/cashier/unionpay";

    }

    /**
     * Replaced during CommPayModule.init, while PayManager reads it through getWeixinPayAppId each
     * time it registers a WeChat payment.
     */
    public static String WEIXIN_PAY_APP_ID = "YOUR_WEIXIN_PAY_APP_ID";
    public static String getWeixinPayAppId() {
        return WEIXIN_PAY_APP_ID;
    }
    public static void setWeixinPayAppId(String id) {
        // Stores the value as given with no check, and it replaces the id for every later
        // registration.
        WEIXIN_PAY_APP_ID = id;
    }

    /**
     * 账户服务器端错误代码
     */
    public static final class ServerErrorCode {

        /**
         * 个人用户未设置实名是错误代码
         */
        public static final String USER_UN_SETREALNAME = "0144";

        /**
         * 非本人身份证号码错误代码
         */
        public static final String USER_OTHER_PERSION_CARD = "0143";

        /**
         * 失败需要跳转到开启失败页面的错误代码
         */
        public static final String USER_ACCOUNT_OPEN_FAIL = "0146";

        /**
         * 实名不一致的错误代码
         */
        public static final String USER_REALNAME_ERROR = "0145";

        /**
         * 账户未开通的错，跳转到开启提示页面代码
         */
        public static final String USER_ACCOUNT_NOT_OPEN = "0147";

        /**
         * 账户已开通，又重复开通的错误代码
         */
        public static final String USER_ACCOUNT_HAS_OPEN = "0412";

    }

    /**
     * These status codes are strings, while PayChannel and BusinessType use ints, so they must be
     * compared with equals.
     */
    public static final class PayStatusCode {

        public static final String PAY_WAITING = "101"; //待支付

        public static final String PAY_TRADING = "102"; //支付中

        public static final String PAY_SUCCESS = "103"; //支付成功

        public static final String PAY_FAILED = "104"; //支付失败

        public static final String PAY_CLOSED = "105"; //订单关闭
        /**
         * This string "106" is separate from PayManager.PAY_CANCEL, the int 0 passed to
         * OnPayListener.
         */
        public static final String PAY_CANCEL = "106"; //已取消(用户取消支付)
    }

    /**
     * 支付渠道
     */
    public static final class PayChannel {
        /**
         * 支付宝
         */
        public static final int ALIPAY = 101;

        /**
         * 银联
         */
        public static final int UNION = 102;

        /**
         * 账户余额
         */
        public static final int BALANCE = 103;

        /**
         * 微信支付
         */
        public static final int WEIXIN = 104;
        /**
         * 以车养路外部渠道支付
         */
        public static final int EXTERNAL = 107;
    }

    /**
     * 业务类型
     */
    public static final class BusinessType {
        /**
         * 计时
         */
        public static final int FREQUENCY = 1;

        /**
         * 计费
         */
        public static final int MONEY = 2;
    }

    /**
     * 以车养路查看交易明细的exter_trade_no地址
     */
    public static String XB_TRADE_DETAIL_URL = "api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=";
    /**
     * Joined on each call, so it reflects the latest SERVER and path. For example, SERVER
     * "http://a.b/" gives "http://a.b/api_h5/msx-v2/dlmetro/#/TicketDetail?orderId=", and the
     * order id is appended after it.
     */
    public static String getXbTradeDetailUrl(){
        return getServer()+XB_TRADE_DETAIL_URL;
    }

    /**
     * getXbTradeDetailUrl appends this value after SERVER, so a value set here acts as a path
     * suffix rather than a full address.
     */
    public static void setXbTradeDetailUrl(String xbTradeDetailUrl){
        XB_TRADE_DETAIL_URL=xbTradeDetailUrl;
    }

    /**
     * 扣费方式列表页面，进入停车缴费流程传入的参数
     */
    public static final String EXTRA_KEY_PARK_ORDER = "park_order";
    /**
     * Names of Intent extras, and the same key string has to be used by the page that sends a
     * value and the page that reads it.
     */
    public static final String EXTRA_KEY_BUSINESS_TYPE = "business_type";
    public static final String EXTRA_KEY_SERVICE_ID = "service_id";
    public static final String EXTRA_KEY_MEAL_ID = "meal_id";
    public static final String EXTRA_KEY_PAY_FREQUENCY = "frequency";
    public static final String EXTRA_KEY_PAY_AMOUNT = "amount";
}
