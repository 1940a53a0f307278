// Stand-in for the Umeng share SDK (not served): the share board's look; the board is never shown, so nothing is kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public void setTitleVisibility(boolean visible) {
    }

    public void setTitleText(String text) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setCancelButtonVisibility(boolean visible) {
    }

    public void setCancelButtonText(String text) {
    }

    public void setCancelButtonTextColor(int color) {
    }

    public void setCancelButtonBackground(int color) {
    }

    public void setShareboardBackgroundColor(int color) {
    }

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setMenuItemBackgroundColor(int color) {
    }

    public void setMenuItemTextColor(int color) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setIndicatorColor(int normalColor, int selectedColor) {
    }

    public void setStatusBarHeight(int height) {
    }
}
