/*
 * One page of news from the list request: a count and the items, both matched by field name since
 * neither has a SerializedName.
 */
package com.torderix.metro.homepage.common.api.entity;

import java.util.List;

/**
 * 描述：小布资讯列表
 */
public class NewsResult {

    private int count;

    private List<NewsInfo> list;

    public int getCount() {
        return count;
    }

    public List<NewsInfo> getList() {
        return list;
    }
}
