/*
 * Draws one round-capped arc in a 1333 ms cycle. In the first half the arc grows from 10 to 280
 * degrees; in the second half it shrinks back, while the whole arc turns 216 degrees per cycle.
 * computeRender stores the start and sweep angles, draw paints them centred in the bounds, and
 * onRepeat advances the cycle count and the colour.
 */
package com.torderix.metro.uikit.loading.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.torderix.metro.tools.DensityUtil;

/**
 * Material 风格的转圈：圆弧前半轮伸长、后半轮收缩，整体同时旋转，每轮换下一个颜色。
 */
public class MaterialLoadingRenderer extends LoadingRenderer {

    private static final long DURATION = 1333L;
    private static final float MIN_SWEEP = 10f;
    private static final float MAX_SWEEP = 280f;
    private static final float ROTATION_PER_CYCLE = 216f;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final int[] mColors;
    private final float mStrokeWidth;
    private int mColorIndex;
    private int mAlpha = 255;
    private int mCycles;
    private float mStartAngle;
    private float mSweepAngle;

    public MaterialLoadingRenderer(Context context, int[] colors) {
        super(DURATION, DensityUtil.dp2px(context, 40), DensityUtil.dp2px(context, 40));
        mColors = colors;
        mStrokeWidth = DensityUtil.dp2px(context, 3);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        reset();
    }

    @Override
    protected void draw(Canvas canvas, Rect bounds) {
        // The arc sits in a centred square inset by one and a half strokes. Example: with 120x80
        // bounds and a 9 px stroke, size is 80 and inset is 13.5, so the arc rect runs from 33.5
        // to 86.5 horizontally.
        float inset = mStrokeWidth / 2 + mStrokeWidth;
        float size = Math.min(bounds.width(), bounds.height());
        mArcBounds.set(bounds.exactCenterX() - size / 2 + inset, bounds.exactCenterY() - size / 2 + inset,
                bounds.exactCenterX() + size / 2 - inset, bounds.exactCenterY() + size / 2 - inset);
        // colors needs at least one entry. The index wraps, so with three colours the fourth cycle
        // uses colors[0]. Alpha is set after the colour because setColor also replaces the paint's
        // alpha.
        mPaint.setColor(mColors[mColorIndex % mColors.length]);
        mPaint.setAlpha(mAlpha);
        canvas.drawArc(mArcBounds, mStartAngle, mSweepAngle, false, mPaint);
    }

    @Override
    protected void computeRender(float progress) {
        // growth is 270. Example for cycle 0: the start stays at -90 (the top) while the sweep
        // grows to 280. In the second half the start moves forward by the shrink, while start plus
        // sweep stays at base + 280. At progress 1 the start is -90 + 216 + 270 = 396, which is
        // the value cycle 1 begins with, so the arc does not jump.
        float growth = MAX_SWEEP - MIN_SWEEP;
        // 每轮起点前移一个伸缩量，使圆弧首尾相接
        float base = (mCycles * growth) % 360f + (mCycles + progress) * ROTATION_PER_CYCLE - 90f;
        if (progress < 0.5f) {
            mStartAngle = base;
            mSweepAngle = MIN_SWEEP + growth * mInterpolator.getInterpolation(progress * 2);
        } else {
            float shrink = growth * mInterpolator.getInterpolation((progress - 0.5f) * 2);
            mStartAngle = base + shrink;
            mSweepAngle = MAX_SWEEP - shrink;
        }
    }

    @Override
    protected void onRepeat() {
        mCycles++;
        mColorIndex++;
    }

    @Override
    protected void reset() {
        mCycles = 0;
        mColorIndex = 0;
        // Recomputes the 10-degree arc at the top, so draw has a valid state before any frame
        // runs.
        computeRender(0f);
    }

    @Override
    protected void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }
}
