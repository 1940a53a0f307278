/*
 * Horizontal scroll view that can show a drawable named in its XML attributes as its content. When
 * the styled src attribute is set, the drawable goes into a new ImageView that fills the view and
 * is drawn centered without scaling, and that image view is added as the child. Without the
 * attribute the view starts empty.
 */
package com.torderix.metro.scene.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.torderix.metro.scene.R;

public class SenceHorizontalScrollView extends HorizontalScrollView {
    public SenceHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHorizontalScrollView(context, attrs);

    }

    public SenceHorizontalScrollView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHorizontalScrollView(context, attrs);
    }

    private void initHorizontalScrollView(final Context context, AttributeSet attrs) {
        // Theme-aware lookup of the custom attributes, with no default style attribute or
        // resource.
        final TypedArray attributesArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.scene_horizontalScrollView, 0, 0);
        try {
            Drawable background = attributesArray
                    .getDrawable(R.styleable.scene_horizontalScrollView_src);

            if (background != null) {
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setImageDrawable(background);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                // HorizontalScrollView accepts only one direct child, so once this image is added
                // no other child can be added.
                this.addView(iv);


            }
        } finally {
            // Recycled in finally so the array is released even if reading the drawable throws.
            attributesArray.recycle();
        }
    }
}
