/*
 * Adds the login token to the user fields; token has only a getter, so whatever parses the
 * response fills it.
 */
package com.torderix.metro.usermanager.api.entity;

import com.torderix.metro.basebiz.api.entity.RefreshUserResultInfo;

/**
 * 注册/登录结果：用户资料（同刷新用户信息接口）及登录 token
 */
public class LoginResult extends RefreshUserResultInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
