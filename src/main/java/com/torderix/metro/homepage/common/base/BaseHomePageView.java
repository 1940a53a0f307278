package com.torderix.metro.homepage.common.base;

/**
 * 首页各模块视图的标记接口
 */
public interface BaseHomePageView {
}
