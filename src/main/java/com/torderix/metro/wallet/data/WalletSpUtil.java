/*
 * Persists wallet settings through SPUtil in the shared-preferences file named by
 * WALLET_SP_FILENAME: an account list as Gson JSON text, the chosen pay style as an int, and a
 * flag for the bank-list guide. Every write goes to that one file and every read uses the same
 * file and keys, so the getters see only what the matching setters wrote.
 */
package com.torderix.metro.wallet.data;

import android.content.Context;
import android.text.TextUtils;

import com.torderix.metro.tools.SPUtil;
import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.wallet.entity.WalletUserAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WalletSpUtil {

    private static final String WALLET_SP_FILENAME = "bwt_wallet"; // 钱包SP文件名
    private static final String WALLET_SP_KEY_ACCOUNT = "wallet_account"; // 钱包账户信息key
    private static final String WALLET_SP_KEY_PAYSTYLE = "wallet_paystyle"; // 支付方式
    private static final String WALLET_SP_KEY_BANK_LIST_GUIDE = "bank_list_guide"; // 银行卡列表引导key

    /****
     * 存储账户信息
     */
    public static boolean saveAccounts(Context context, List<AccountResult.Accounts> accountList) {
        // The whole list is kept as one JSON string under one key, so each save replaces the
        // previous list.
        String accountStr = new Gson().toJson(accountList);
        return put(context, WALLET_SP_KEY_ACCOUNT, accountStr);
    }

    /****
     * 获取账户信息
     */
    public static List<AccountResult.Accounts> getAccounts(Context context) {
        String accountStr = SPUtil.getString(context, WALLET_SP_FILENAME, WALLET_SP_KEY_ACCOUNT);

        // A missing or empty stored value gives a fresh empty list, never null.
        if (!TextUtils.isEmpty(accountStr)) {
            return new Gson().fromJson(accountStr, new TypeToken<List<WalletUserAccount>>() {
            }.getType());
        } else {
            return new ArrayList<>();
        }
    }

    public static boolean savePayStyle(Context context, int payStyle) {
        return put(context, WALLET_SP_KEY_PAYSTYLE, payStyle);
    }

    public static int getPayStyle(Context context) {
        return SPUtil.getInt(context, WALLET_SP_FILENAME, WALLET_SP_KEY_PAYSTYLE);
    }


    private static boolean put(Context context, String key, Object value) {
        return SPUtil.put(context, WALLET_SP_FILENAME, key, value);
    }

    /**
     * 是否显示钱包管理列表的引导
     */
    public static boolean getBankListGuideStatus(Context context){
        // Defaults to true, so the guide is reported as showable until setShowBankListGuide stores
        // false.
        return SPUtil.getBoolean(context, WALLET_SP_FILENAME, WALLET_SP_KEY_BANK_LIST_GUIDE,true);
    }

    public static boolean setShowBankListGuide(Context context,boolean isShow){
        return SPUtil.put(context, WALLET_SP_FILENAME, WALLET_SP_KEY_BANK_LIST_GUIDE,isShow);
    }
}
