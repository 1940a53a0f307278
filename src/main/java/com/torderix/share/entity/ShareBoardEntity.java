/*
 * Carries the look of a share board as plain fields read through getters. Only menuBgColor and
 * indicatorVisibility can be changed through methods of this class. Every other field keeps its
 * initial value here, so an untouched instance shows the title, cancel button and indicator with
 * default text and colours.
 */
package com.torderix.share.entity;

/**
 * 分享面板的界面配置。显隐开关默认显示；文字为空、颜色和顶部边距为0时沿用面板默认样式
 */
public class ShareBoardEntity {

    /**
     * The three visibility flags start as true, so hiding any of those parts takes an explicit
     * false.
     */
    private boolean titleVisibility = true;
    /**
     * Null until assigned, so the title and cancel text stay null, which the class treats as
     * default wording.
     */
    private String titleText;
    private int titleTextColor;
    private boolean cancelBtnVisibility = true;
    private String cancelBtnText;
    private int cancelBtnColor;
    private int cancelBtnBgColor;
    private int shareboardBgColor;
    private int menuBgShape;
    private int menuBgColor;
    private int menuTextColor;
    private boolean indicatorVisibility = true;
    private int indicatorNormalColor;
    private int indicatorSelectedColor;
    private int topMargin;

    public boolean isTitleVisibility() {
        return titleVisibility;
    }

    public String getTitleText() {
        return titleText;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public boolean isCancelBtnVisibility() {
        return cancelBtnVisibility;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    public int getCancelBtnColor() {
        return cancelBtnColor;
    }

    public int getCancelBtnBgColor() {
        return cancelBtnBgColor;
    }

    public int getShareboardBgColor() {
        return shareboardBgColor;
    }

    public int getMenuBgShape() {
        return menuBgShape;
    }

    public int getMenuBgColor() {
        return menuBgColor;
    }

    public void setMenuBgColor(int menuBgColor) {
        this.menuBgColor = menuBgColor;
    }

    public int getMenuTextColor() {
        return menuTextColor;
    }

    public boolean isIndicatorVisibility() {
        return indicatorVisibility;
    }

    public void setIndicatorVisibility(boolean indicatorVisibility) {
        this.indicatorVisibility = indicatorVisibility;
    }

    public int getIndicatorNormalColor() {
        return indicatorNormalColor;
    }

    public int getIndicatorSelectedColor() {
        return indicatorSelectedColor;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
