/*
 * A View that hands its drawing and animation to a BaseIndicatorController: the constructor
 * registers the view as the controller's target and prepares a stroked, anti-aliased paint. onDraw
 * passes the canvas and that paint to the controller, and start and stop switch the controller's
 * animators on and off.
 */
package com.torderix.metro.homepage.common.widget.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.torderix.metro.homepage.common.widget.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

/**
 * 承载一个{@link BaseIndicatorController}的View：由它绘制，start/stop控制其动画
 */
public class IndicatorView extends View {

    private final BaseIndicatorController mController;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, BaseIndicatorController controller, int color) {
        super(context);
        mController = controller;
        // Registering as target lets the controller read this view's width and height while it
        // draws.
        mController.setTarget(this);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3dp converted to pixels, e.g. 9px at density 3.0.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        mController.setAnimationStatus(true);
    }

    public void stop() {
        mController.setAnimationStatus(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mController.draw(canvas, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the controller's animators when the view leaves the window.
        stop();
    }
}
