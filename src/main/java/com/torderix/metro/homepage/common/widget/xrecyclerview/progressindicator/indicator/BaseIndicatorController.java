/*
 * Base for loading indicators that draw on a host View and drive their own animators. The host
 * must call setTarget before getWidth, getHeight or drawing needs its size. setAnimationStatus
 * builds the animator list from createAnimation on the first start only and reuses it afterwards.
 */
package com.torderix.metro.homepage.common.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的绘制与动画，画在宿主View(target)上
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        // Throws NullPointerException if setTarget was never called.
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 子类创建（并启动）动画
     */
    public abstract List<Animator> createAnimation();

    /**
     * 开始或结束动画，第一次开始时创建
     */
    public void setAnimationStatus(boolean start) {
        if (mAnimators == null) {
            // A stop before any start returns here, so no animators are created only to be ended.
            if (!start) {
                return;
            }
            mAnimators = createAnimation();
        }
        for (Animator animator : mAnimators) {
            if (start) {
                animator.start();
            } else {
                // end() jumps each animator to its final value rather than leaving it where it is.
                animator.end();
            }
        }
    }
}
