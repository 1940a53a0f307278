/*
 * Holds the dynamic-parameter response: a token, seven long last-update times and a sys text. It
 * has getters only, with no setters or constructor arguments, so the fields are filled by
 * deserialization that matches field names.
 */
package com.torderix.metro.basebiz.api.entity;

/**
 * 动态参数：最新 token 及各类数据的最后更新时间
 */
public class DynamicParamsResult {

    private String token;
    // 广告、公告、站点、线路、关系、城市列表、模块的最后更新时间
    private long adv;
    private long ann;
    private long sta;
    private long line;
    private long rel;
    private long city;
    private long mod;
    private String sys;

    public String getToken() {
        return token;
    }

    public long getAdv() {
        return adv;
    }

    public long getAnn() {
        return ann;
    }

    public long getSta() {
        return sta;
    }

    public long getLine() {
        return line;
    }

    public long getRel() {
        return rel;
    }

    public long getCity() {
        return city;
    }

    public long getMod() {
        return mod;
    }

    public String getSys() {
        return sys;
    }
}
