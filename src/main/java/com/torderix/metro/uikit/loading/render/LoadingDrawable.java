/*
 * Wraps a LoadingRenderer as an animatable Drawable. Drawing, alpha, colour filter, start, stop
 * and isRunning are all passed to the renderer, and the renderer's width and height are reported
 * as the intrinsic size. The constructor registers a callback so that each redraw request from the
 * renderer invalidates this drawable.
 */
package com.torderix.metro.uikit.loading.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * 由 LoadingRenderer 绘制的可动画 Drawable。
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private final LoadingRenderer mRenderer;

    public LoadingDrawable(LoadingRenderer renderer) {
        mRenderer = renderer;
        // The renderer calls invalidateDrawable with null, so the callback ignores its argument
        // and always acts on this drawable.
        mRenderer.setCallback(new Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Empty bounds skip drawing, so the renderer only ever receives a non-empty rectangle.
        if (!getBounds().isEmpty()) {
            mRenderer.draw(canvas, getBounds());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mRenderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mRenderer.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the arc covers only part of the bounds and its alpha can
        // be lowered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mRenderer.mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mRenderer.mHeight;
    }

    @Override
    public void start() {
        mRenderer.start();
    }

    @Override
    public void stop() {
        mRenderer.stop();
    }

    @Override
    public boolean isRunning() {
        return mRenderer.isRunning();
    }
}
