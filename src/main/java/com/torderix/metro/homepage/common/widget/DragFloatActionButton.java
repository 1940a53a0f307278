/*
 * Image button the user can drag inside its parent; a press that never moves past the touch slop
 * is treated as a click. While dragging, the position is clamped to the parent's bounds. On
 * release the button snaps to the nearer left or right edge, and its side and y are saved through
 * BwtHomePageSpUtil.
 */
package com.torderix.metro.homepage.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torderix.metro.homepage.common.api.data.BwtHomePageSpUtil;

/**
 * 可拖动的悬浮按钮：拖动后贴到父布局较近的一侧，并记下所在侧和高度；未拖动时按点击处理
 */
public class DragFloatActionButton extends AppCompatImageView {

    /**
     * Raw screen coordinates at ACTION_DOWN. Raw values are used because the event's view-relative
     * coordinates would shift as the view itself moves.
     */
    private float mDownX;
    private float mDownY;
    /**
     * View position at ACTION_DOWN; each new position is this start plus the finger offset.
     */
    private float mStartX;
    private float mStartY;
    /**
     * Set once movement passes the slop, and stays set until the next down, so a later small move
     * cannot turn the gesture back into a click.
     */
    private boolean mDragging;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                mDragging = false;
                setPressed(true);
                // Returning true on down is required to receive the following move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                // Below the slop the gesture can still be a click. For example, with an 8px slop,
                // dx 3 and dy 4 give hypot 5, so the button stays put.
                if (!mDragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                mDragging = true;
                setPressed(false);
                // Clamped to 0 through the parent width minus the button width. For example,
                // parent 1080, button 120, start 900 and dx 200 give min(1100, 960) = 960.
                setX(Math.max(0, Math.min(mStartX + dx, parent.getWidth() - getWidth())));
                setY(Math.max(0, Math.min(mStartY + dy, parent.getHeight() - getHeight())));
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!mDragging) {
                    performClick();
                    return true;
                }
                // Compares the button's centre with the parent's middle. For example, x 300, width
                // 120, parent 1080: 360 < 540, so the button snaps left to 0.
                boolean isLeft = getX() + getWidth() / 2f < parent.getWidth() / 2f;
                setX(isLeft ? 0 : parent.getWidth() - getWidth());
                BwtHomePageSpUtil.setHpWifiLocation(getContext(), isLeft);
                // The vertical position is stored truncated to an int.
                BwtHomePageSpUtil.setHpWifiY(getContext(), (int) getY());
                return true;
            // Other actions, such as cancel, only clear the pressed state, with no click and no
            // snap.
            default:
                setPressed(false);
                return true;
        }
    }
}
