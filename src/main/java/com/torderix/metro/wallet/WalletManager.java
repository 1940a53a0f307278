/*
 * Holds wallet module settings as process-wide static state: route strings for the wallet screens,
 * a debug flag, and two recharge URLs that callers set and later read back. The URL fields start
 * unset, so each getter returns null until one of its setters has run, and the last setter call
 * wins. Because everything is static, every caller in the process shares the same values.
 */
package com.torderix.metro.wallet;

import android.content.Context;

/**
 * title：钱包模块管理类
 */
public class WalletManager {

    /**
     * Recharge-money URL. It stays null until one of the setRechargeMoneyUrl overloads runs.
     */
    private static String mRechargeMoneyUrl;
    private static String mRechargeMeterUrl;

    /**
     * All route strings share one scheme and host and differ only in path. The refund index is the
     * exception: it wraps a percent-encoded web address as its url query parameter.
     */
    public static final String WALLET_INDEX = "msx://m.torderix.com/wallet/index";
    public static final String WALLET_MONEY_DETAIL = "msx://m.torderix.com/wallet/moneymain";//钱包余额详情
    public static final String WALLET_RECHARGE_MONEY = "msx://m.torderix.com/wallet/moneymeal";
    public static final String WALLET_RECHARGE_CARD = "msx://m.torderix.com/wallet/cardmeal";
    public static final String WALLET_PAYORDER = "msx://m.torderix.com/wallet/payorder";
    public static final String WALLET_BANKCARD_LIST = "msx://m.torderix.com/wallet/bankcard/list";
    public static final String WALLET_REFUND_INDEX = "msx://m.torderix.com/webview/wk?url=https%3A%2F%2Fapi.transit.example%2Fapi_h5%2Fsetsumei%2Ftyaji.html";
    public static final String WALLET_REFUND_SUBMIT = "msx://m.torderix.com/wallet/refund/submit";
    public static final String WALLET_REFUND_SCHEDULE = "msx://m.torderix.com/wallet/refund/schedule";
    public static final String WALLET_REFUND_HISTROY = "msx://m.torderix.com/wallet/refund/histroy";
    public static final String WALLET_COUPON = "msx://m.torderix.com/wallet/coupon";
    public static final String WALLET_TRADE_LIST = "msx://m.torderix.com/wallet/traderecord/list";
    public static final String WALLET_TRADE_DETAIL = "msx://m.torderix.com/wallet/traderecord/detail";
    public static final String WALLET_PAY_MANAGER = "msx://m.torderix.com/pay_qr_code/pay_manager";


    /**
     * One flag shared across the process, false unless setDebug changes it.
     */
    private static boolean mDebug = false;

    public static boolean isDebug() {
        return mDebug;
    }

    public static void setDebug(boolean debug) {
        mDebug = debug;
    }


    public static void setRechargeMoneyUrl(String url) {
        mRechargeMoneyUrl = url;
    }

    public static void setRechargeMoneyUrl(Context context, int rawId) {
        mRechargeMoneyUrl = "res://" + context.getPackageName() + "/" + rawId;
    }

    public static String getRechargeMoneyUrl() {
        return mRechargeMoneyUrl;
    }


    public static void setRechargeMeterUrl(String url) {
        mRechargeMeterUrl = url;
    }

    /**
     * Same form as the money variant, but it writes the separate meter field, so the two recharge
     * URLs never overwrite each other.
     */
    public static void setRechargeMeterUrl(Context context, int rawId) {
        mRechargeMeterUrl = "res://" + context.getPackageName() + "/" + rawId;
    }

    public static String getRechargeMeterUrl() {
        return mRechargeMeterUrl;
    }

}
