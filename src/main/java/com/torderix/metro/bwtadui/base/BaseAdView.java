package com.torderix.metro.bwtadui.base;

/**
 * 广告视图的标记接口
 */
public interface BaseAdView {
}
