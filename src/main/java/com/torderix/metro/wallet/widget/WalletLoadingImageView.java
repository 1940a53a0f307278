/*
 * ImageView that shows a looping loading spinner: init builds a LoadingDrawable in the color from
 * the bwt_color attribute, and startLoading, stopLoading and destroy switch the visibility and the
 * animation. Once destroy has run, start and stop only change visibility.
 */
package com.torderix.metro.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.torderix.metro.uikit.loading.render.LoadingDrawable;
import com.torderix.metro.uikit.loading.render.MaterialLoadingRenderer;
import com.torderix.metro.wallet.R;

public class WalletLoadingImageView extends ImageView {

    private LoadingDrawable loadingDrawable;
    private int colorPrimary ;
    private int DEFAULT_COLOR_PRIMARY = Color.WHITE;

    public WalletLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WalletLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Falls back to white when bwt_color is not set; the TypedArray is released right after
        // the one read it is needed for.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WalletLoadingImageView);
        colorPrimary = typedArray.getColor(R.styleable.WalletLoadingImageView_bwt_color,DEFAULT_COLOR_PRIMARY);
        typedArray.recycle();

        // All three renderer colors are the same value, so the spinner draws in a single color.
        loadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(
                context,new int[]{colorPrimary , colorPrimary , colorPrimary}));
        setImageDrawable(loadingDrawable);
    }

    public void startLoading() {
        setVisibility(View.VISIBLE);
        if (loadingDrawable != null && ! loadingDrawable.isRunning()) {
            loadingDrawable.start();
        }
    }

    public void stopLoading() {
        // INVISIBLE rather than GONE keeps the view's layout space while the spinner is hidden.
        setVisibility(View.INVISIBLE);
        if (loadingDrawable != null && loadingDrawable.isRunning()) {
            loadingDrawable.stop();
        }
    }

    public void destroy(){
        // The drawable is detached from the view before it is stopped and dropped.
        setImageDrawable(null);
        if (loadingDrawable != null) {
            if (loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            loadingDrawable = null;
        }
    }
}
