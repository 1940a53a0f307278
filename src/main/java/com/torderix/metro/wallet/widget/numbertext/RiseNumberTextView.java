/*
 * Animates the displayed text from 0 up to a stored target number. Callers set the target and
 * duration through chainable setters, then call start. start runs a ValueAnimator, and each frame
 * of it rewrites the text with two decimals.
 */
package com.torderix.metro.wallet.widget.numbertext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字从 0 滚动到目标值的文本控件，按两位小数显示
 */
public class RiseNumberTextView extends TextView {

    private float mNumber;
    /**
     * Run time in milliseconds used when setDuration is never called.
     */
    private long mDuration = 1000;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps the decimal separator a dot whatever the device locale, so
                // 3.14159 always shows as 3.14.
                setText(String.format(Locale.US, "%.2f", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
