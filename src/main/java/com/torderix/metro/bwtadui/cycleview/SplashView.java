/*
 * Shows a splash advert as one image with an optional skip label. Loading, timing and navigation
 * are left to a SplashPresenter that the view creates and attaches to itself. setSpaceId starts
 * the request with a delay time and a listener for moving on. The presenter answers through
 * showSingleImg and showSkipView, and taps on the skip label or the image go back to the
 * presenter.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.business.splash.SplashContract;
import com.torderix.metro.bwtadui.business.splash.SplashPresenter;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * SplashView 描述：启动页广告view
 */

public class SplashView extends LinearLayout implements SplashContract.View {

    private SplashPresenter mPresenter;
    private Context mContext;
    private TextView mSkipView;
    private SimpleDraweeView mSdv;
    private String mSpaceCode = "";
    private RelativeLayout mRlSingleLay;
    private GenericDraweeHierarchyBuilder mBuilder;
    /**
     * Passed to the presenter with each request.
     */
    private OnGoToNextListener mListener;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SplashView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.bwtad_splash_view, this);
        mRlSingleLay = findViewById(R.id.rl_adview);
        mSdv = findViewById(R.id.sdv_main);
        mSkipView = findViewById(R.id.tv_skip);
        // Tapping the skip label hands control to the presenter's toNext.
        mSkipView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.toNext();
                }

            }

        });
        if (mPresenter == null) {
            mPresenter = new SplashPresenter(mContext);
            mPresenter.attachView(this);
        }
        if (mPresenter != null && !TextUtils.isEmpty(mSpaceCode)) {
            mPresenter.getAdverts(mSpaceCode, 1, mListener);
        }

    }

    public void onResume() {
        // There is no null check here, so onResume and onPause may only be called before onDestroy
        // clears the presenter.
        mPresenter.onResume();
    }

    public void onPause() {
        mPresenter.onPause();
    }

    public void onDestroy() {
        if (mPresenter != null) {
            // Detaches and drops the presenter; a later setSpaceId creates a new one.
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * @param spaceId
     * @Description:设置广告版位
     */
    public void setSpaceId(String spaceId, int delayTime, OnGoToNextListener listener) {
        mSpaceCode = spaceId;
        mListener = listener;
        // Recreates the presenter if onDestroy cleared it, so a request can be made here at any
        // time.
        if (mPresenter == null) {
            mPresenter = new SplashPresenter(mContext);
            mPresenter.attachView(this);
        }
        mPresenter.getAdverts(spaceId, delayTime, listener);
    }

    @Override
    public void showSingleImg(String path, String targetUrl) {
        // An empty path leaves the view unchanged.
        if (!TextUtils.isEmpty(path)) {
            mRlSingleLay.setVisibility(View.VISIBLE);
            // the hierarchy first: a new one would drop an image already set (a cached one arrives at once)
            if (path.contains(mContext.getPackageName())) {
                mSdv.setHierarchy(getHierarchy());
            }
            mSdv.setImageURI(Uri.parse(path));
            mSdv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (mPresenter!=null){
                       mPresenter.onClick();
                   }
                }
            });

        }
    }


    @Override
    public void showSkipView(String text) {
        mSkipView.setVisibility(View.VISIBLE);
        mSkipView.setText(text);
    }

    public GenericDraweeHierarchy getHierarchy() {
        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
        // Reuses one builder, so each call returns a new hierarchy with CENTER_INSIDE scaling.
        return mBuilder
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                .build();
    }


    /**
     * Callback handed to the presenter through setSpaceId for leaving the splash screen.
     */
    public interface OnGoToNextListener {
        void toNext();
    }
}
