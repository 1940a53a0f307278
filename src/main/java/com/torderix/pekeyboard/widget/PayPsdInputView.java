/*
 * Replaces normal text drawing with a row of equal bordered cells and one dot per typed character.
 * The constructor reads the cell count from the android maxLength attribute and prepares two
 * paints. onDraw recomputes the cell geometry from the current view size on every draw and never
 * calls the parent, so the actual characters are never drawn.
 */
package com.torderix.pekeyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码/验证码格子：按 android:maxLength（默认 6）画等宽格子，每个已输入的字符显示为一个圆点，不显示明文
 */
public class PayPsdInputView extends EditText {

    private final int mMaxCount;
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Falls back to 6 when no attributes or no maxLength are given. Math.max keeps the count
        // at least 1, so onDraw never divides the width by zero.
        mMaxCount = Math.max(1, attrs == null ? 6
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 6));
        // The cursor and background are hidden because onDraw draws the boxes itself.
        setCursorVisible(false);
        setBackground(null);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is one density-independent pixel thick, for example 3px at density 3.
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        mDotPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the border's outer edge stays inside the view. For example,
        // density 2 gives a 2px stroke and a 1px inset on every side.
        float half = mBorderPaint.getStrokeWidth() / 2;
        float width = getWidth() - 2 * half;
        float height = getHeight() - 2 * half;
        float cell = width / mMaxCount;
        canvas.drawRect(half, half, half + width, half + height, mBorderPaint);
        for (int i = 1; i < mMaxCount; i++) {
            canvas.drawLine(half + i * cell, half, half + i * cell, half + height, mBorderPaint);
        }
        // Characters beyond the cell count get no dot, because the count is capped here.
        int count = Math.min(getText().length(), mMaxCount);
        // Dot radius is an eighth of the smaller of cell width and height, so 60px cells that are
        // 48px tall give 6px dots.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(half + (i + 0.5f) * cell, half + height / 2, radius, mDotPaint);
        }
    }
}
