/*
 * Plain data holder for one tab: its title, the icon references and text colors for the selected
 * and unselected states, and a big flag.
 */
package com.torderix.metro.tabindicator.widget;

/**
 * 定义主界面的model类型，以方便构造viewpage
 *
 */
public class TabEntity {

    /**
     * Held as a CharSequence; the adapter turns it into a String for page titles.
     */
    private CharSequence title;
    /**
     * Parsed as a Uri by the icon tab view whenever its tab turns selected.
     */
    private String selectPic;
    private String unSelectPic;
    /**
     * Passed to Color.parseColor by the tab views, so it must be a color string such as #RRGGBB.
     */
    private String selectColor;
    private String unSelectColor;
    /**
     * Left false by the five-argument constructor.
     */
    private boolean isBig;

    public TabEntity(String title, String selectPic, String unSelectPic, String selectColor, String unSelectColor) {
        this.title = title;
        this.selectPic = selectPic;
        this.unSelectPic = unSelectPic;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
    }


    public TabEntity(String title, String selectPic, String unSelectPic, String selectColor, String unSelectColor, boolean isBig) {
        this.title = title;
        this.selectPic = selectPic;
        this.unSelectPic = unSelectPic;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.isBig = isBig;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getSelectPic() {
        return selectPic;
    }

    public void setSelectPic(String selectPic) {
        this.selectPic = selectPic;
    }

    public String getUnSelectPic() {
        return unSelectPic;
    }

    public void setUnSelectPic(String unSelectPic) {
        this.unSelectPic = unSelectPic;
    }

    public String getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    public String getUnSelectColor() {
        return unSelectColor;
    }

    public void setUnSelectColor(String unSelectColor) {
        this.unSelectColor = unSelectColor;
    }

    public boolean isBig() {
        return isBig;
    }

    public void setBig(boolean big) {
        isBig = big;
    }
}
