/*
 * Subclass of VerticalSwipeRefreshLayout that adds no behaviour of its own, so every touch and
 * refresh rule comes from the parent class.
 */
package com.torderix.metro.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torderix.metro.mine.common.Util.VerticalSwipeRefreshLayout;

/**
 * 钱包页面的下拉刷新：只响应竖直下拉，横向滑动留给列表行（银行卡左滑解绑）
 */
public class WalletVerticalSwipeRefreshLayout extends VerticalSwipeRefreshLayout {

    public WalletVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
