/*
 * Single-field holder for the refreshed token, read through getToken.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 刷新 token 的结果
 */
public class UserTokenResult {

    private String token;

    public String getToken() {
        return token;
    }
}
