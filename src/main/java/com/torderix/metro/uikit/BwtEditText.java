/*
 * An AppCompatEditText subclass that adds no behavior. Its three constructors pass straight to the
 * superclass, so it can be created in code or inflated from XML, with or without a default style
 * attribute.
 */
package com.torderix.metro.uikit;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 应用统一使用的输入框。
 */
public class BwtEditText extends AppCompatEditText {

    public BwtEditText(Context context) {
        super(context);
    }

    public BwtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BwtEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
