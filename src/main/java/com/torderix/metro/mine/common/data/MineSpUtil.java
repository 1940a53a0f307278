/*
 * Stores small settings in two SharedPreferences files through SPUtil: wallet accounts (as Gson
 * JSON) and the pay style go in the wallet file, and a six-character guide record goes in the
 * guide file. The guide record holds one '0' or '1' per guide page in a fixed order: station,
 * time, live, mine, userinfo, bankcard. saveNCGuideStatus sets one position to '1',
 * getNCGuideStatus reads one position, setNcGuideShowed sets all six, isShowNCGuide checks whether
 * any position is still '0', and getNCNextGuideName maps an index to the key at the next position.
 */
package com.torderix.metro.mine.common.data;

import android.content.Context;

import com.torderix.metro.wallet.api.entity.AccountResult;
import com.torderix.metro.tools.SPUtil;
import com.google.gson.Gson;

import java.util.List;

public class MineSpUtil {
    private static final String HP_SP_FILENAME = "bwt_hp_sp";


    private static final String WALLET_SP_FILENAME = "bwt_wallet";
    private static final String WALLET_SP_KEY_PAYSTYLE = "wallet_paystyle";
    private static final String WALLET_SP_KEY_ACCOUNT = "wallet_account";

    /**
     * The whole list is written as one JSON string under the account key, replacing any earlier
     * list, and the result is whatever SPUtil.put returns.
     */
    public static boolean saveAccounts(Context context, List<AccountResult.Accounts> accountEntities) {
        String msg = new Gson().toJson(accountEntities);
        return put(context, MineSpUtil.WALLET_SP_KEY_ACCOUNT, msg);
    }

    public static boolean savePayStyle(Context context, int style) {
        return put(context, MineSpUtil.WALLET_SP_KEY_PAYSTYLE, style);
    }


    public static int getPayStyle(Context context) {
        return SPUtil.getInt(context, WALLET_SP_FILENAME, WALLET_SP_KEY_PAYSTYLE);
    }

    /**
     * Every wallet write goes through here so it lands in the wallet file, while the guide methods
     * call SPUtil directly with their own file name.
     */
    private static boolean put(Context context,  String key, Object data) {
        return SPUtil.put(context, WALLET_SP_FILENAME, key, data);
    }

























    private static final String SP_FILE_NAME_NC_GUIDE = "sp_nanchang_guide";
    private static final String KEY_NC_GUIDE = "key_nanchang_guide";
    private static final String KEY_NC_GUIDE_STATION = "guide_nc_station";
    public static final String KEY_NC_GUIDE_TIME = "guide_nc_time";
    private static final String KEY_NC_GUIDE_LIVE = "guide_nc_live";
    private static final String KEY_NC_GUIDE_MINE = "guide_nc_mine";
    public static final String KEY_NC_GUIDE_USERINFO = "guide_nc_userinfo";
    public static final String KEY_NC_GUIDE_BANKCARD = "guide_nc_bankcard";

    /**
     * 引导记录，保证每项只提示一次。
     * 首页——线路卡片——公交实时——我的——用户登录信息——绑定（新）银行卡
     * 6位数字，各位的意义参照上面说明，为0时没有提示过，可提示；为1时已提示过，不在提示
     */
    public static void saveNCGuideStatus(Context context, String guidePage) {
        // A missing record reads as "000000", so every guide counts as not yet shown until
        // something is written.
        StringBuilder guideStatus = new StringBuilder(SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000"));
        // A stored value of any other length is left untouched and nothing is written back.
        if (guideStatus.length() == 6) {
            int index = 0;
            // index steps from 0 to 5 and each replace ends at index + 1, so exactly one character
            // changes; for example "000000" with KEY_NC_GUIDE_LIVE matches at index 2 and becomes
            // "001000".
            if (guidePage.equals(KEY_NC_GUIDE_STATION)) {
                guideStatus.replace(0, 1, "1");
            }
            index++;
            if (guidePage.equals(KEY_NC_GUIDE_TIME)) {
                guideStatus.replace(index, 2, "1");
            }
            index++;
            if (guidePage.equals(KEY_NC_GUIDE_LIVE)) {
                guideStatus.replace(index, 3, "1");
            }
            index++;
            if (guidePage.equals(KEY_NC_GUIDE_MINE)) {
                guideStatus.replace(index, 4, "1");
            }
            index++;
            if (guidePage.equals(KEY_NC_GUIDE_USERINFO)) {
                guideStatus.replace(index, 5, "1");
            }
            index++;
            if (guidePage.equals(KEY_NC_GUIDE_BANKCARD)) {
                guideStatus.replace(index, 6, "1");
            }
            // The record is written back even when guidePage matched no key, and in that case the
            // string is unchanged.
            SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, guideStatus.toString());
        }
    }

    public static boolean getNCGuideStatus(Context context, String guidePage) {
        boolean notShowed = true;
        String guideStatus = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // If the stored length is not 6, notShowed keeps its initial true for any page.
        if (guideStatus.length() == 6) {
            int index = 0;
            if (guidePage.equals(KEY_NC_GUIDE_STATION)) {
                notShowed = guideStatus.substring(index, index + 1).equals("0");
            } else {
                index++;
                if (guidePage.equals(KEY_NC_GUIDE_TIME)) {
                    notShowed = guideStatus.substring(index, index + 1).equals("0");
                } else {
                    index++;
                    if (guidePage.equals(KEY_NC_GUIDE_LIVE)) {
                        notShowed = guideStatus.substring(index, index + 1).equals("0");
                    } else {
                        index++;
                        if (guidePage.equals(KEY_NC_GUIDE_MINE)) {
                            notShowed = guideStatus.substring(index, index + 1).equals("0");
                        } else {
                            index++;
                            if (guidePage.equals(KEY_NC_GUIDE_USERINFO)) {
                                notShowed = guideStatus.substring(index, index + 1).equals("0");
                            } else {
                                index++;
                                if (guidePage.equals(KEY_NC_GUIDE_BANKCARD)) {
                                    notShowed = guideStatus.substring(index, index + 1).equals("0");
                                }else {
                                    // A page name outside the six keys reports false, so no guide
                                    // is shown for it.
                                    notShowed = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return notShowed;
    }

    public static void setNcGuideShowed(Context context) {
        SPUtil.put(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "111111");
    }

    /**
     * 是否展示引导页
     */
    public static boolean isShowNCGuide(Context context) {
        String guideStatus = SPUtil.getString(context, SP_FILE_NAME_NC_GUIDE, KEY_NC_GUIDE, "000000");
        // This is true while any position is still '0', and false after setNcGuideShowed.
        return guideStatus.contains("0");
    }

    /**
     * Returns the key one position after index in the guide order, so 2 (live) gives the mine key;
     * 4, 5 and any other value give the bankcard key, and the station key is never returned.
     */
    public static String getNCNextGuideName(int index) {
        String next;
        switch (index) {
            case 0:
                next = KEY_NC_GUIDE_TIME;
                break;
            case 1:
                next = KEY_NC_GUIDE_LIVE;
                break;
            case 2:
                next = KEY_NC_GUIDE_MINE;
                break;
            case 3:
                next = KEY_NC_GUIDE_USERINFO;
                break;
            case 4:
                next = KEY_NC_GUIDE_BANKCARD;
                break;
            default:
                next = KEY_NC_GUIDE_BANKCARD;
                break;
        }
        return next;
    }
}
