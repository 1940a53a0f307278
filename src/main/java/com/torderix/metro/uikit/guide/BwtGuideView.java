/*
 * Builds an overlay over the whole Activity that darkens everything except a rounded hole around
 * one target view, with images and views placed on top. The Builder configures a single
 * BwtGuideView as it goes. build only wires the dismiss views, and show attaches the overlay to
 * the decor view and fades it in. Positions stored in mPositions are applied in onLayout, while
 * the hole is recomputed from the target's window location on every draw. dismiss fades out once,
 * then removes the view and notifies the listener.
 */
package com.torderix.metro.uikit.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新手引导浮层：盖在整个 Activity 上的半透明遮罩，目标视图处挖出一块（四周加 targetPadding 像素），
 * 上面摆放提示图片和浮动视图。位置以屏幕宽、高的十分之一为单位，给出的是视图中心点。
 * 点任意 dismiss 视图后淡出并移除。
 */
public class BwtGuideView extends FrameLayout {

    /**
     * onDisplay fires right after the view is attached, as the fade-in starts. onDismiss fires
     * only after the fade-out ends and the view has been removed.
     */
    public interface ShowcaseListener {
        void onDisplay(BwtGuideView showcaseView);

        void onDismiss(BwtGuideView showcaseView);
    }

    private View mTarget;
    private int mTargetPadding;
    private int mMaskColor = Color.parseColor("#7F000000");
    private long mFadeInDuration;
    private long mFadeOutDuration;
    private ShowcaseListener mListener;
    /** 子视图 -> {中心x, 中心y}，单位为宽/高的 1/10 */
    private final Map<View, float[]> mPositions = new HashMap<>();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mMaskPath = new Path();
    private final RectF mHole = new RectF();
    /**
     * Set by the first dismiss so later calls, during or after the fade-out, do nothing. It stays
     * set for good.
     */
    private boolean mDismissing;

    private BwtGuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns drawing back on for the mask.
        setWillNotDraw(false);
        // 遮罩吃掉所有点击，引导期间下面的页面不响应
        setClickable(true);
        // With EVEN_ODD, the hole added inside the full-size rectangle is cut out instead of
        // filled.
        mMaskPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void show() {
        // Casts the context to Activity, so the Builder must have been given an Activity.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Alpha starts at 0 so the fade begins fully transparent. With the default duration of 0,
        // the overlay appears at once.
        setAlpha(0f);
        animate().alpha(1f).setDuration(mFadeInDuration).start();
        if (mListener != null) {
            mListener.onDisplay(this);
        }
    }

    public void dismiss() {
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        // Removal and onDismiss run in the end action, after the fade-out has finished.
        animate().alpha(0f).setDuration(mFadeOutDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The parent may already be null if the view was removed some other way.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(BwtGuideView.this);
                }
                if (mListener != null) {
                    mListener.onDismiss(BwtGuideView.this);
                }
            }
        }).start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places every child first, which leaves unpositioned views, such as those from
        // addFloatView, at the top start. Positioned children are then moved.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float[] position = mPositions.get(child);
            if (position == null) {
                continue;
            }
            // For example, a 1080x1920 overlay with position {5, 2.5} gives a center of (540,
            // 480). A 200x100 child is then laid out from (440, 430) to (640, 530).
            int cx = (int) (width * position[0] / 10);
            int cy = (int) (height * position[1] / 10);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mMaskPath.reset();
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // With no target, or a target that is not currently shown, the whole view is masked with
        // no hole.
        if (mTarget != null && mTarget.isShown()) {
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            mTarget.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            // Both locations are window coordinates, so their difference is the target's position
            // inside this overlay.
            float x = targetLocation[0] - ownLocation[0];
            float y = targetLocation[1] - ownLocation[1];
            mHole.set(x - mTargetPadding, y - mTargetPadding,
                    x + mTarget.getWidth() + mTargetPadding, y + mTarget.getHeight() + mTargetPadding);
            // The corner radius is an eighth of the shorter side, so a 160x80 hole gets 10 px
            // corners.
            float radius = Math.min(mHole.width(), mHole.height()) / 8;
            mMaskPath.addRoundRect(mHole, radius, radius, Path.Direction.CW);
        }
        mMaskPaint.setColor(mMaskColor);
        canvas.drawPath(mMaskPath, mMaskPaint);
    }

    private void addPositioned(View view, int width, int height, float x, float y) {
        // A view can have only one parent, so a view inside another parent is detached first.
        if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A view that is already a child here is not added again, so a repeat call only updates
        // its size and position.
        if (view.getParent() == null) {
            addView(view);
        }
        view.setLayoutParams(new LayoutParams(width, height));
        // Keyed by the view itself, so a later call for the same view replaces its position.
        mPositions.put(view, new float[]{x, y});
    }

    public static class Builder {
        /**
         * The Builder edits this one instance directly, so each setting takes effect when its
         * method is called, not at build.
         */
        private final BwtGuideView mGuideView;
        private final List<View> mDismissViews = new ArrayList<>();

        public Builder(Context context) {
            mGuideView = new BwtGuideView(context);
        }

        public Builder addTarget(View target) {
            mGuideView.mTarget = target;
            return this;
        }

        /**
         * 挖空区域比目标四周多出的像素，负数为缩小。
         */
        public Builder setTargetPadding(int padding) {
            mGuideView.mTargetPadding = padding;
            return this;
        }

        /**
         * 加一张提示图，中心在 (x/10 宽, y/10 高)，按 scale 缩放；dismissOnClick 为 true 时点图关闭引导。
         */
        public Builder addImage(int resId, int x, float y, float scale, boolean dismissOnClick) {
            ImageView imageView = new ImageView(mGuideView.getContext());
            imageView.setImageResource(resId);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Drawable drawable = imageView.getDrawable();
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The size comes from the drawable's intrinsic size: a 300x120 px image at scale 0.5
            // becomes 150x60. A drawable without a positive intrinsic size falls back to
            // WRAP_CONTENT, and scale is then ignored.
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                width = (int) (drawable.getIntrinsicWidth() * scale);
                height = (int) (drawable.getIntrinsicHeight() * scale);
            }
            mGuideView.addPositioned(imageView, width, height, x, y);
            if (dismissOnClick) {
                // Without this listener the image is not clickable, so taps on it fall through to
                // the overlay, which takes them.
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGuideView.dismiss();
                    }
                });
            }
            return this;
        }

        public Builder setMaskColor(String color) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            mGuideView.mMaskColor = Color.parseColor(color);
            return this;
        }

        public Builder setDuration(long fadeInMillis, long fadeOutMillis) {
            mGuideView.mFadeInDuration = fadeInMillis;
            mGuideView.mFadeOutDuration = fadeOutMillis;
            return this;
        }

        /**
         * 点这个视图（它自己的点击事件照常执行）后关闭引导。
         */
        public Builder setDismissView(View view) {
            // Only collected here; the touch handling is wired in build, so these views do nothing
            // until build is called.
            mDismissViews.add(view);
            return this;
        }

        /**
         * 把视图放到浮层上；未用 addShowView 定位时放在左上角。
         */
        public Builder addFloatView(View view) {
            // A view that already has a parent, including this overlay, is left where it is.
            if (view.getParent() == null) {
                mGuideView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            return this;
        }

        /**
         * 视图大小为 width x height 像素，中心在 (x/10 宽, y/10 高)。
         */
        public Builder addShowView(View view, int width, int height, int x, float y) {
            mGuideView.addPositioned(view, width, height, x, y);
            return this;
        }

        public Builder addShowcaseListener(ShowcaseListener listener) {
            mGuideView.mListener = listener;
            return this;
        }

        public BwtGuideView build() {
            for (View view : mDismissViews) {
                // 保留视图原有的点击处理，抬手时再关闭引导
                view.setClickable(true);
                // This replaces any touch listener the view already had.
                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // Dismissal is posted to the view's queue instead of running inside
                            // touch dispatch.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    mGuideView.dismiss();
                                }
                            });
                        }
                        // Returning false leaves the event to the view's own onTouchEvent, so its
                        // click listener still runs.
                        return false;
                    }
                });
            }
            return mGuideView;
        }
    }
}
