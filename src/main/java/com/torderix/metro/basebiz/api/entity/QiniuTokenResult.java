/*
 * Holds the upload token returned by the server; it has a getter only.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 七牛上传凭证
 */
public class QiniuTokenResult {

    private String upToken;

    public String getUpToken() {
        return upToken;
    }
}
