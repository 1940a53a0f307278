package com.torderix.metro.basebiz.event;

/**
 * 动态参数已更新，updateInfo 为服务端返回的 sys 信息
 */
public class DynamicParamsEvent {

    public String updateInfo;
}
