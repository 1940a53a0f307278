/*
 * Holds one verification channel. Only isDefault has a setter, so the screen can move the default
 * mark while the other fields stay as loaded.
 */
package com.torderix.metro.authid.entity;

/**
 * 实名认证渠道：alipay、bank 等；isDefault 为 1 时默认选中
 */
public class ChannelListInfo {

    private String channelCode;
    private String channelName;
    private String channelLogo;
    /**
     * An int flag rather than a boolean; 1 means default and other values mean not default.
     */
    private int isDefault;

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
