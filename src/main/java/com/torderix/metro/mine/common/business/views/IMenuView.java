/*
 * A read-only menu entry that the mine tab renders: icon address, title, red-dot flag, and module
 * url, code and template.
 */
package com.torderix.metro.mine.common.business.views;

/**
 * 我的页面菜单项（由模块配置转换而来）
 */
public interface IMenuView {

    String getIconUrl();

    String getTitle();

    boolean isShowRedDot();

    String getModuleUrl();

    String getModuleCode();

    String getModuleTemplate();
}
