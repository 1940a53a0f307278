/*
 * Pull-to-refresh header whose visible height is its layout-params height, starting at 0.
 * XRecyclerView passes finger movement to onMove, calls releaseAction when the finger lifts, and
 * calls refreshComplete when loading ends. The header moves between normal, release-to-refresh and
 * refreshing, updating its text and spinner. It animates its height to 56dp while refreshing and
 * to 0 otherwise.
 */
package com.torderix.metro.homepage.common.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.homepage.common.widget.xrecyclerview.progressindicator.IndicatorView;
import com.torderix.metro.homepage.common.widget.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * 下拉刷新头：高度随下拉变化，超过自身内容高度松手即进入刷新状态
 */
public class RefreshHeader extends LinearLayout {

    /**
     * Package-private so XRecyclerView can compare them with getState: 0 idle, 1 pulled past the
     * threshold, 2 refreshing.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_RELEASE_TO_REFRESH = 1;
    static final int STATE_REFRESHING = 2;

    private int mState = STATE_NORMAL;
    /**
     * Threshold and resting height while refreshing: 56dp in pixels, for example 168px at density
     * 3.
     */
    private final int mRefreshHeight;
    private final TextView mStatusView;
    private final IndicatorView mIndicator;

    public RefreshHeader(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (56 * density);
        setGravity(Gravity.CENTER);
        // Starts at height 0, so the header stays invisible until pulled; getVisibleHeight relies
        // on these params being set.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mIndicator = new IndicatorView(context, new SemiCircleSpinIndicator(), Color.GRAY);
        int size = (int) (20 * density);
        addView(mIndicator, new LayoutParams(size, size));
        mStatusView = new TextView(context);
        mStatusView.setTextColor(Color.GRAY);
        mStatusView.setTextSize(13);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        addView(mStatusView, textParams);
        // Sets the idle text and hides the spinner.
        setState(STATE_NORMAL);
    }

    int getState() {
        return mState;
    }

    int getVisibleHeight() {
        // Reads the params height, not the measured height, so it reflects the latest value even
        // before layout.
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Negative heights clamp to 0, so pushing up past the top only collapses the header.
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    private void setState(int state) {
        mState = state;
        if (state == STATE_REFRESHING) {
            mStatusView.setText("正在刷新...");
            mIndicator.setVisibility(VISIBLE);
            mIndicator.start();
        } else {
            mStatusView.setText(state == STATE_RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新");
            mIndicator.stop();
            mIndicator.setVisibility(GONE);
        }
    }

    /**
     * 手指移动delta(已按阻尼缩小)
     */
    void onMove(float delta) {
        // Can grow from zero only on a downward delta; once the header is visible, upward deltas
        // shrink it too.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // While refreshing, pulls change the height but keep the state. Otherwise the state
            // follows the height: at density 3, a height of 170 gives release-to-refresh and 160
            // gives normal.
            if (mState != STATE_REFRESHING) {
                setState(getVisibleHeight() > mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * 松手：够高则进入刷新并返回true，否则收起
     */
    boolean releaseAction() {
        // Only a header already pulled past the threshold starts a refresh. Releasing during a
        // refresh keeps startRefresh false and settles back to 56dp.
        boolean startRefresh = mState == STATE_RELEASE_TO_REFRESH;
        if (startRefresh) {
            setState(STATE_REFRESHING);
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mRefreshHeight : 0);
        return startRefresh;
    }

    void refreshComplete() {
        setState(STATE_NORMAL);
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int height) {
        // Animates from the current params height over 300 ms. Each step sets the height, which
        // clamps it and requests layout.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
