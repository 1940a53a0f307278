/*
 * Builds a title bar entirely in code as a FrameLayout with four layers: a square back button at
 * the start, a centered row with the title and a hidden loading spinner, right-side slots for a
 * text button and added menu views, and a thin divider along the bottom. Clicks on the back icon
 * and the right text go to one OnTopBarListener. Without a listener, back falls back to the
 * hosting Activity's onBackPressed. The spinner's LoadingDrawable is started and stopped by
 * showLoading, and it is stopped again when the view leaves the window.
 */
package com.torderix.metro.uikit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderix.metro.tools.DensityUtil;
import com.torderix.metro.uikit.loading.render.LoadingDrawable;
import com.torderix.metro.uikit.loading.render.MaterialLoadingRenderer;

/**
 * 页面顶部标题栏：左侧返回图标，居中标题（右边可显示加载圈），右侧文字按钮或菜单视图，底部分割线。
 * 全部用代码搭建，不依赖资源。
 */
public class BwtTopBarView extends FrameLayout {

    /**
     * Callbacks for the two built-in buttons only. Views added with addRightMenu use their own
     * listeners.
     */
    public interface OnTopBarListener {
        void onClickBack();

        void onClickRight();
    }

    private ImageView mBackView;
    private TextView mTitleView;
    private ImageView mLoadingView;
    private LoadingDrawable mLoadingDrawable;
    private TextView mRightTextView;
    private LinearLayout mRightMenuLayout;
    private View mDividerView;
    private OnTopBarListener mListener;

    public BwtTopBarView(Context context) {
        this(context, null);
    }

    public BwtTopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BwtTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The shorter constructors delegate here, so init runs exactly once for each instance.
        init(context);
    }

    private void init(Context context) {
        // 48dp, for example 144 px at density 3. It is used as the bar height and as both the
        // width and height of the back button.
        int barHeight = DensityUtil.dp2px(context, 48);
        setMinimumHeight(barHeight);
        // A background set through XML attributes is kept; only a missing one becomes white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }

        mBackView = new ImageView(context);
        mBackView.setImageDrawable(createBackDrawable());
        // 14dp of padding on each side leaves 20dp inside the 48dp square, which matches the
        // icon's intrinsic size. The same padding is reused for the right text.
        int padding = DensityUtil.dp2px(context, 14);
        mBackView.setPadding(padding, padding, padding, padding);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener fully replaces the default back behavior. The Activity is asked to go
                // back only when no listener is set and the context is an Activity.
                if (mListener != null) {
                    mListener.onClickBack();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        addView(mBackView, new LayoutParams(barHeight, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));

        // 标题与加载圈放在同一个居中的横向容器里
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleView.setTextColor(Color.rgb(50, 50, 54));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the title at 220dp so a long title ends in an ellipsis instead of running into the
        // side buttons.
        mTitleView.setMaxWidth(DensityUtil.dp2px(context, 220));
        titleLayout.addView(mTitleView);
        int titleColor = Color.rgb(50, 50, 54);
        // The spinner is drawn in the same color as the title text.
        mLoadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(context, new int[]{titleColor}));
        mLoadingView = new ImageView(context);
        mLoadingView.setImageDrawable(mLoadingDrawable);
        // GONE rather than INVISIBLE, so the hidden spinner takes no room and the title stays
        // exactly centered.
        mLoadingView.setVisibility(GONE);
        int loadingSize = DensityUtil.dp2px(context, 18);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(loadingSize, loadingSize);
        loadingParams.leftMargin = DensityUtil.dp2px(context, 6);
        titleLayout.addView(mLoadingView, loadingParams);
        // WRAP_CONTENT with CENTER keeps title and spinner centered as one unit. Showing the 18dp
        // spinner with its 6dp margin therefore shifts the title 12dp to the left.
        addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER));

        mRightTextView = new TextView(context);
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightTextView.setTextColor(Color.rgb(50, 50, 54));
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setPadding(padding, 0, padding, 0);
        // Starts hidden until setRightText gets non-empty text.
        mRightTextView.setVisibility(GONE);
        mRightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // With no listener, a tap on the right text does nothing.
                    mListener.onClickRight();
                }
            }
        });
        addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        mRightMenuLayout = new LinearLayout(context);
        mRightMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        mRightMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        // This uses the same end slot as the right text, so the two overlap if both are shown.
        addView(mRightMenuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));

        mDividerView = new View(context);
        mDividerView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(mDividerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.max(1, DensityUtil.dp2px(context, 0.5f)), Gravity.BOTTOM));
    }

    /**
     * 24x24 坐标里画的左箭头（"<"）。
     */
    private ShapeDrawable createBackDrawable() {
        // PathShape scales these coordinates from the 24x24 box to the drawable's bounds.
        Path path = new Path();
        path.moveTo(15, 4);
        path.lineTo(7, 12);
        path.lineTo(15, 20);
        ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 24, 24));
        // 没有固有尺寸时 ImageView 不画
        int size = DensityUtil.dp2px(getContext(), 20);
        // 20dp matches the space left inside the back button's padding.
        drawable.setIntrinsicWidth(size);
        drawable.setIntrinsicHeight(size);
        Paint paint = drawable.getPaint();
        paint.setColor(Color.rgb(50, 50, 54));
        paint.setStyle(Paint.Style.STROKE);
        // PathShape scales the canvas, so this width is in 24-unit space as well: about 1.7dp on
        // the 20dp icon.
        paint.setStrokeWidth(2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        return drawable;
    }

    public void setOnTopBarListener(OnTopBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void showLoading(boolean show) {
        mLoadingView.setVisibility(show ? VISIBLE : GONE);
        // The isRunning checks stop repeated calls from starting or stopping the animation twice.
        if (show && !mLoadingDrawable.isRunning()) {
            mLoadingDrawable.start();
        } else if (!show && mLoadingDrawable.isRunning()) {
            mLoadingDrawable.stop();
        }
    }

    /**
     * 空文字时隐藏右侧按钮。
     */
    public void setRightText(String text) {
        mRightTextView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the button.
        mRightTextView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner once the bar is off screen. A later showLoading(true) starts it again.
        if (mLoadingDrawable.isRunning()) {
            mLoadingDrawable.stop();
        }
    }

    public View getDividerView() {
        return mDividerView;
    }

    /**
     * 在右侧追加一个菜单视图。
     */
    public void addRightMenu(View view, OnClickListener listener) {
        // The click goes straight to the given listener, not through OnTopBarListener.
        view.setOnClickListener(listener);
        int padding = DensityUtil.dp2px(getContext(), 12);
        view.setPadding(padding, 0, padding, 0);
        // Each view is appended after the earlier ones. MATCH_PARENT height fills the 48dp row so
        // the whole height is tappable.
        mRightMenuLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideBackIcon() {
        // Only the icon is hidden; the title stays centered across the whole bar.
        mBackView.setVisibility(GONE);
    }
}
