/*
 * Drives a loading animation with a linear ValueAnimator that runs progress from 0 to 1 over the
 * given duration and restarts forever. On each frame the value goes to computeRender and the
 * owning drawable is asked to redraw; on each restart onRepeat is called. Subclasses keep the
 * drawing state, and start and stop both call reset so every run begins from the same state.
 */
package com.torderix.metro.uikit.loading.render;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载动画的绘制器：一个无限重复的 0-1 进度动画，每帧调用 computeRender 再让所在的 Drawable 重画。
 */
public abstract class LoadingRenderer {

    private final ValueAnimator mAnimator;
    /**
     * Set by LoadingDrawable; while it is null, redraw requests are dropped.
     */
    private Drawable.Callback mCallback;
    protected int mWidth;
    protected int mHeight;

    protected LoadingRenderer(long duration, int width, int height) {
        mWidth = width;
        mHeight = height;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeRender((float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                onRepeat();
            }
        });
    }

    protected abstract void draw(Canvas canvas, Rect bounds);

    protected abstract void computeRender(float progress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    /** 每完成一轮调用一次 */
    protected void onRepeat() {
    }

    /** 停止后回到初始状态 */
    protected abstract void reset();

    void setCallback(Drawable.Callback callback) {
        mCallback = callback;
    }

    private void invalidateSelf() {
        if (mCallback != null) {
            mCallback.invalidateDrawable(null);
        }
    }

    void start() {
        // reset runs before the animator starts, so the first frame builds on a fresh state rather
        // than on the state where the last run stopped.
        reset();
        mAnimator.start();
    }

    void stop() {
        // The animator is cancelled first so no later update overwrites the reset state; the final
        // invalidate draws that state once.
        mAnimator.cancel();
        reset();
        invalidateSelf();
    }

    boolean isRunning() {
        return mAnimator.isRunning();
    }
}
