/*
 * Draws a percentage ring: setProgress clamps the value to 0..100 and requests a redraw. onDraw
 * fits a square oval into the middle of the view, strokes the full gray track, then sweeps the
 * colored arc from the top in proportion to progress.
 */
package torderix.com.bwtonpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import torderix.com.bwtonpay.R;

/**
 * 环形进度：灰色圆环上按 progress/100 画出主题色圆弧（从 12 点方向顺时针）
 */
public class CircularProgressBar extends View {

    /**
     * The progress scale; the sweep is 360 * progress / MAX degrees.
     */
    private static final int MAX = 100;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    /**
     * Only the attribute-set constructor exists, so the view is made by inflating it from XML.
     */
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp turned into pixels; at density 2.0 the stroke is 8px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(ContextCompat.getColor(context, R.color.bwt_divider_color));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.bwt_primary_ui_color));
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // A stroke is centered on its path, so insetting by half its width keeps it inside the
        // view. For a 200x100 view with an 8px stroke: size 100, inset 4, oval from (54,4) to
        // (146,96).
        float inset = mTrackPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(mOval, mTrackPaint);
        // -90 degrees is 12 o'clock and positive sweep runs clockwise; progress 25 gives a
        // 90-degree arc ending at 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}
