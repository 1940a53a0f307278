/*
 * Wraps the channel list; the getter returns the stored list itself and may return null.
 */
package com.torderix.metro.authid.entity;

import java.util.List;

/**
 * 实名认证渠道列表
 */
public class ChannelListResult {

    private List<ChannelListInfo> channelList;

    public List<ChannelListInfo> getChannelList() {
        return channelList;
    }
}
