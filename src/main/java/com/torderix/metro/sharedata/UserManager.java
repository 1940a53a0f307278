/*
 * Keeps login state and the user profile in the private SharedPreferences file "bwt_user": token
 * and login flag as plain values, the profile as JSON written and parsed by ParseUtil. One lazily
 * created instance serves all callers. getUserInfo prefers an in-memory copy that only a
 * successful save sets and logout clears. Each update method reads the current profile, changes
 * one field and writes the whole profile back.
 */
package com.torderix.metro.sharedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torderix.metro.sharedata.model.BwtUserInfo;
import com.torderix.metro.sharedata.utils.ParseUtil;

/**
 * 用户管理类，保存，获取用户登录相关信息
 */
public class UserManager {

    private static final String SP_USER_FILE_NAME = "bwt_user";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_USER_INFO = "user";

    private Context mContext;
    private SharedPreferences mSpUser;
    private BwtUserInfo mUserInfo;

    private static volatile UserManager INSTANCE;

    /**
     * Double-checked locking on the volatile INSTANCE creates one manager; only the first caller's
     * context is used and later arguments are ignored.
     */
    public static UserManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (UserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserManager(context);
                }
            }
        }

        return INSTANCE;
    }

    private UserManager(Context context) {
        // The application context is kept so the singleton does not hold a short-lived context
        // such as an activity.
        mContext = context.getApplicationContext();
        mSpUser = mContext.getSharedPreferences(SP_USER_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设置token及登录状态
     */
    public boolean setTokenAndLoginStatus(String token, boolean loginStatus) {
        return mSpUser.edit().putString(KEY_TOKEN, token).putBoolean(KEY_LOGIN_STATUS, loginStatus).commit();
    }

    /**
     * 是否已经登录
     */
    public boolean isLogin() {
        return mSpUser.getBoolean(KEY_LOGIN_STATUS, false);
    }

    /**
     * 获取token
     */
    public String getToken() {
        return mSpUser.getString(KEY_TOKEN, null);
    }

    /**
     * 获取用户信息
     */
    public BwtUserInfo getUserInfo() {
        BwtUserInfo userInfo;

        // The cached profile counts only when it has a non-empty user id; otherwise the stored
        // JSON is parsed again on every call.
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserId())) {
            userInfo = mUserInfo;
        } else {
            String userJson = mSpUser.getString(KEY_USER_INFO, null);

            // Missing, empty or unparsable JSON all yield a new empty BwtUserInfo, never null, so
            // the update methods below can set fields without a null check.
            if (!TextUtils.isEmpty(userJson)) {
                userInfo = ParseUtil.jsonToUserInfo(userJson);

                if (userInfo == null) {
                    userInfo = new BwtUserInfo();
                }
            } else {
                userInfo = new BwtUserInfo();
            }
        }

        return userInfo;
    }

    /**
     * 更新用户信息
     */
    public boolean updateOrSaveUserInfo(BwtUserInfo userInfo) {
        String userJson = ParseUtil.userToJson(userInfo);
        boolean success = mSpUser.edit().putString(KEY_USER_INFO, userJson).commit();

        // The cache is replaced only after a successful commit; on failure the previous cache
        // stays.
        if (success) {
            mUserInfo = userInfo;
        }

        return success;
    }

    /**
     * 更新手机号
     */
    public boolean updateMobile(String mobile) {
        // getUserInfo may return the cached object itself, so the setter below changes the cache
        // even if the following save fails.
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setMobile(mobile);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 更新昵称
     */
    public boolean updateNickName(String nickname) {
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setNickname(nickname);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 更新用户性别
     */
    public boolean updateSex(int sex) {
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setSex(sex);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 更新用户生日
     */
    public boolean updateBirthday(String birthday) {
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setBirthday(birthday);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 更新职业
     */
    public boolean updateProfession(String profession) {
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setProfession(profession);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 更新头像
     */
    public boolean updateUserImage(String userImage) {
        BwtUserInfo userInfo = getUserInfo();
        userInfo.setImagePath(userImage);

        return updateOrSaveUserInfo(userInfo);
    }

    /**
     * 退出登录，登录状态置false清除token及用户信息
     */
    public boolean logout() {
        // Token and profile are overwritten with empty strings rather than removed, so getToken
        // then returns "" instead of null, and getUserInfo treats the empty JSON as no profile.
        boolean success = mSpUser.edit().putString(KEY_TOKEN, "").putBoolean(KEY_LOGIN_STATUS, false).putString(KEY_USER_INFO, "").commit();
        // The cache is cleared even when commit fails.
        mUserInfo = null;
        return success;
    }
}
