/*
 * Read-only holder; hashMd5 lets a caller compare a downloaded file against the expected digest
 * before using it.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 路由配置文件信息：文件 md5、对应版本和下载地址
 */
public class RouteResult {

    private String hashMd5;
    private String packageVersion;
    private String path;

    public String getHashMd5() {
        return hashMd5;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getPath() {
        return path;
    }
}
