/*
 * Shows adverts for one ad space either as an auto-cycling ViewPager carousel with dot indicators
 * or as one fixed image. It sends shows, clicks and timer control to a BannerPresenter that it
 * creates and attaches to itself. After setSpaceId asks the presenter for adverts, the presenter
 * calls back showCycleView or showSingleView, and may later call setCurrentItem, showCloseButton
 * or closeBanner. The carousel wraps around by padding the pages with a copy of the last advert in
 * front and a copy of the first at the end. The page listener maps those two copies onto the real
 * ends and jumps there without animation once scrolling stops. The host forwards its onResume and
 * onPause so that shows are not reported while paused.
 */
package com.torderix.metro.bwtadui.cycleview;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torderix.metro.bwtadui.R;
import com.torderix.metro.bwtadui.api.entity.AdvertInfo;
import com.torderix.metro.bwtadui.business.banner.BannerContract;
import com.torderix.metro.bwtadui.business.banner.BannerPresenter;
import com.torderix.metro.bwtadui.data.BwtAdvertSpUtil;
import com.torderix.metro.sharedata.CityManager;
import com.torderix.metro.tools.DensityUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：轮播图
 */

public class ImageCycleView extends LinearLayout implements BannerContract.View {
    private ViewPager mAdvPager = null;
    /**
     * Pager pages: for n adverts this holds n + 2 views, which are a copy of the last advert, the
     * n real ones, then a copy of the first.
     */
    private ArrayList<View> mImageViews = new ArrayList<View>();
    // 小圆点图片
    private ImageView[] mIndicators = null;
    private Context mContext;
    /**
     * Set once setSpaceId has asked the presenter for adverts, so checkAttached does not request
     * the same space again.
     */
    private boolean mGetData;
    private BannerContract.Presenter mPresenter;
    /**
     * While true, onPageSelected stops reporting shows to the presenter.
     */
    private boolean mPause;
    private LinearLayout mGroup;
    /**
     * Whether images get 5 dp rounded corners. It is read whenever a hierarchy is built or the
     * single image is shown, so it must be set before adverts arrive to take effect.
     */
    private boolean mYuanjiao;

    private RelativeLayout mRlSingleLay;
    private SimpleDraweeView mSdv;
    private ImageView mCloseButton;
    private GenericDraweeHierarchyBuilder mBuilder;
    /**
     * Drawable resource id that getHierarchy uses as the placeholder and failure image. A value of
     * 0 means none, and then getHierarchy returns null.
     */
    private int mDefaultId;
    private AdvertInfo mDefaultInfo;
    /**
     * Pager index of the current real page, kept in 1..n after wrapping. When scrolling stops, the
     * pager is snapped back to this index.
     */
    private int mCurrentPosition = 0;
    private String mSpaceCode = "";
    /**
     * Indexed by pager page once setImageResources has padded it. It is the same list object the
     * presenter passed to showCycleView, so the padding changes that list too.
     */
    private List<AdvertInfo> mAdvertInfos = new ArrayList<AdvertInfo>();
    /**
     * Unpadded copy indexed by real advert position 0..n-1, used by the page click listeners and
     * the close check.
     */
    private List<AdvertInfo> mLocalInfos = new ArrayList<AdvertInfo>();
    /**
     * closeBanner hides the view only when this is true.
     */
    private boolean mNeedAutoClose = false;

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ImageCycleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * 初始化相关data
     */
    private void init() {

        LayoutInflater.from(mContext).inflate(R.layout.bwtad_cycle_view, this);
        mAdvPager = findViewById(R.id.adv_pager);
        mAdvPager.addOnPageChangeListener(new GuidePageChangeListener());
        // Any touch other than ACTION_UP or ACTION_CANCEL stops the auto-cycle timer, and those two restart it.
        // Returning false leaves the swipe itself to ViewPager.
        mAdvPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mPresenter != null) {
                            mPresenter.startCycleTimeTask();
                        }
                        break;
                    default:
                        if (mPresenter != null) {
                            mPresenter.stopCycleTimeTask();
                        }
                        break;
                }
                return false;
            }
        });
        mGroup = (LinearLayout) findViewById(R.id.viewGroup);
        mRlSingleLay = findViewById(R.id.rl_single_sdv);
        mSdv = findViewById(R.id.im_cycle);
        mCloseButton = findViewById(R.id.iv_banner_close);
        mGetData = false;
        mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        // Creates and attaches the presenter during construction, so setSpaceId and the other
        // setters find it right away.
        checkAttached();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Repeats the setup on attach; checkAttached skips any part that is already done.
        checkAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * @param spaceId
     * @Description:CycleView设置广告版位
     */
    public void setSpaceId(String spaceId) {
        // The code is stored even when there is no presenter, so checkAttached can fetch it later.
        mSpaceCode = spaceId;
        if (mPresenter != null) {
            mGetData = true;
            mPresenter.getAdverts(spaceId);
        }
    }

    public void onResume() {
        // Cleared before forwarding, so page changes after resume report shows again.
        mPause = false;
        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    public void onPause() {
        mPause = true;
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void showCycleView(List<AdvertInfo> advertInfos) {
        // Keeps the presenter's own list; setImageResources then pads it in place to match the
        // pager pages.
        mAdvertInfos = advertInfos;
        setImageResources(advertInfos);
    }

    @Override
    public void showSingleView(final AdvertInfo advertInfo) {
        // Single mode hides the dots and the pager and shows the lone drawee instead. Nothing more
        // happens when the advert or its image path is empty.
        mGroup.setVisibility(View.GONE);
        mAdvPager.setVisibility(View.GONE);
        mSdv.setVisibility(View.VISIBLE);
        if (advertInfo != null && !TextUtils.isEmpty(advertInfo.getResourceUploadPatch())) {
            if (mPresenter != null) {
                mPresenter.checkNeedClose(advertInfo);
            }
            // An existing hierarchy is kept and only gets rounded corners. Otherwise the one from
            // getHierarchy is set, which carries the default image when one was given.
            if (mSdv.getHierarchy() != null) {
                if (mYuanjiao) {
                    RoundingParams roundingParams = RoundingParams.fromCornersRadius(DensityUtil.dp2px(mContext, 5));
                    mSdv.getHierarchy().setRoundingParams(roundingParams);
                }
            } else {
                mSdv.setHierarchy(getHierarchy(mYuanjiao));
            }
            mSdv.setImageURI(Uri.parse(advertInfo.getResourceUploadPatch()));
            if (mPresenter != null) {
                mPresenter.onShow(advertInfo);
            }
            mSdv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.onClick(advertInfo);
                    }
                }
            });
            if (mPresenter != null) {
                // Starts the presenter's single-image timer rather than the cycle timer the
                // carousel uses.
                mPresenter.startSingleTimeTask();
            }
        }
    }

    /**
     * 设置广告栏的图片资源和图片名字
     *
     * @param advertInfos
     */
    public void setImageResources(List<AdvertInfo> advertInfos) {
        // The list must hold at least one advert, because its first entry is read for the close
        // check and for the padding copies.
        mLocalInfos = new ArrayList<>();
        mLocalInfos.addAll(advertInfos);
        if (mPresenter != null) {
            mPresenter.checkNeedClose(mLocalInfos.get(0));
        }
        mGroup.setVisibility(View.VISIBLE);
        mAdvPager.setVisibility(View.VISIBLE);
        mSdv.setVisibility(View.GONE);
        mGroup.removeAllViews();
        final int imageCount = mLocalInfos.size();
        // 热点个数与图片特殊相等
        mIndicators = new ImageView[imageCount];
        // Adds one 5 x 5 dp dot with 2 dp side margins per advert. The first dot starts selected
        // to match pager page 1.
        for (int i = 0; i < imageCount; i++) {
            // 循环加入点点
            ImageView mImageView = new ImageView(mContext);
            LayoutParams lp = new LayoutParams(DensityUtil.dp2px(mContext, 5), DensityUtil.dp2px(mContext, 5));
            lp.setMargins(DensityUtil.dp2px(mContext, 2), 0, DensityUtil.dp2px(mContext, 2), 0);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(lp);
            mIndicators[i] = mImageView;
            if (i == 0) {
                mIndicators[i].setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
            } else {
                mIndicators[i].setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
            }
            mGroup.addView(mIndicators[i]);
        }
        // Both ends are read from mAdvertInfos before it is padded, while the page views are built
        // from the unpadded mLocalInfos.
        AdvertInfo advertInfo0 = mAdvertInfos.get(0);
        AdvertInfo advertInfo1 = mAdvertInfos.get(imageCount - 1);

        mImageViews = new ArrayList<View>();

        // 首尾各加一页，用于循环滚动
        mImageViews.add(ViewFactory.getImageView(mContext, mLocalInfos.get(imageCount - 1).getResourceUploadPatch(), getHierarchy(mYuanjiao)));
        // Pads mAdvertInfos so that index p gives the advert on pager page p. For A, B, C,
        // inserting C at index 2 gives A, B, C, C, and then inserting A at 0 gives A, A, B, C, C,
        // so pages 1, 2 and 3 read A, B and C.
        mAdvertInfos.add(imageCount - 1, advertInfo1);
        mAdvertInfos.add(0, advertInfo0);
        // 热点个数与图片特殊相等
        for (int i = 0; i < imageCount; i++) {
            View view = ViewFactory.getImageView(mContext, mLocalInfos.get(i).getResourceUploadPatch(), getHierarchy(mYuanjiao));
            mImageViews.add(view);

            // Captures the real index i, so clicks look up mLocalInfos rather than the padded
            // list. The two padding pages get no click listener.
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Guards against mLocalInfos having been replaced by a shorter list in a later
                    // call.
                    if (position < mLocalInfos.size()) {
                        AdvertInfo model = mLocalInfos.get(position);
                        if (mPresenter != null) {
                            mPresenter.onClick(model);
                        }
                    }
                }
            });
        }

        // The trailing copy of the first advert, reached by swiping past the last real page.
        mImageViews.add(ViewFactory.getImageView(mContext, mLocalInfos.get(0).getResourceUploadPatch(),
                getHierarchy(mYuanjiao)));
        if (mPresenter != null) {
            // The presenter receives the padded count n + 2, not the number of adverts.
            mPresenter.setImageSize(mImageViews.size());
        }
        ImageCycleAdapter mAdvAdapter = new ImageCycleAdapter(mImageViews, mLocalInfos);
        mAdvPager.setAdapter(mAdvAdapter);
        // Page 1 is the first real advert; page 0 is the copy of the last.
        mAdvPager.setCurrentItem(1);
        if (mPresenter != null) {
            mPresenter.startCycleTimeTask();
        }
    }

    @Override
    public void setCurrentItem(int postion, boolean smoothScroll) {
        // Positions here are padded pager indexes, so 1 is the first advert.
        mAdvPager.setCurrentItem(postion, smoothScroll);
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class ImageCycleAdapter extends PagerAdapter {

        /**
         * 图片视图列表
         */
        private ArrayList<View> views = new ArrayList<View>();

        private ArrayList<View> mImageViewCacheList;
        private List<AdvertInfo> mAdvertInfos = new ArrayList<AdvertInfo>();

        public ImageCycleAdapter(ArrayList<View> views, List<AdvertInfo> advertInfos) {
            mAdvertInfos = advertInfos;
            this.views = views;
            mImageViewCacheList = new ArrayList<View>();
        }

        @Override
        public int getCount() {
            // Counts the padding pages too, so n adverts give n + 2 pages.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Returns the prebuilt view for the page; the adapter never creates views itself.
            View imageView = views.get(position);

            // The same view objects are reused, so each is removed first in case it is still
            // attached. ViewGroup.addView throws for a child that already has a parent.
            container.removeView(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }

    }


    /**
     * 初始化指示器 图片位置
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging marks the presenter as scrolling, and any other state clears the flag.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (mPresenter != null) {
                    mPresenter.setIsScrolling(true);
                }
            } else {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mPresenter != null) {
                        mPresenter.setReleaseTime(System.currentTimeMillis());
                    }
                    // When the pager comes to rest, it jumps without animation to the mapped real
                    // page. This turns a landing on a padding copy into the matching real page,
                    // for example from page n + 1 to page 1.
                    mAdvPager.setCurrentItem(mCurrentPosition, false);
                }
                if (mPresenter != null) {
                    mPresenter.setIsScrolling(false);
                }
            }
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            // Worked case for three adverts: max is 4, page 0 maps to 3, page 4 maps to 1, and
            // pages 1 to 3 stay as they are. The dot index is the mapped page minus one.
            final int max = mImageViews.size() - 1;
            mCurrentPosition = page;
            if (page == 0) {
                mCurrentPosition = max - 1;
            } else if (page == max) {
                mCurrentPosition = 1;
            }
            int position = mCurrentPosition - 1;
            if (mPresenter != null) {
                mPresenter.setCurrentPosition(mCurrentPosition);
            }
            setIndicator(position);
            // Shows are reported only for real pages and only when not paused. Landing on a
            // padding copy reports nothing until the jump at rest selects the real page.
            if (page < max && page > 0 && page < mAdvertInfos.size()) {
                AdvertInfo advertInfo = mAdvertInfos.get(page);
                if (!mPause && mPresenter != null) {
                    mPresenter.onShow(advertInfo);
                }
            }
        }
    }

    /**
     * Clears every dot, then marks the selected one only if its index lies in 0..length-1. An
     * out-of-range index leaves all dots unselected.
     */
    private void setIndicator(int selectedPosition) {
        for (int i = 0; i < mIndicators.length; i++) {
            mIndicators[i].setBackgroundResource(R.mipmap.bwtad_ic_cycview_unchoosed);
        }
        if (mIndicators.length > selectedPosition && selectedPosition > -1) {
            mIndicators[selectedPosition].setBackgroundResource(R.mipmap.bwtad_ic_cycview_choosed);
        }
    }


    @Override
    public void showCloseButton(final String spaceCode) {
        // Makes the whole banner visible along with its close button.
        setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.VISIBLE);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close hides the single-image layout and the banner itself. It then
                // records the space code against the current city id through BwtAdvertSpUtil.
                mRlSingleLay.setVisibility(View.GONE);
                setVisibility(View.GONE);
                BwtAdvertSpUtil.addCloseSpaceCode(mContext, CityManager.getCurrCityId(), spaceCode);
            }
        });
    }


    /**
     * 是否需要自动关闭
     */
    public boolean isNeedAutoClose() {
        return mNeedAutoClose;
    }

    /**
     * 设置是否需要自动关闭，不需要服务端控制时设置该属性
     */
    public void setNeedAutoClose(boolean mNeedAutoClose) {
        // Read only by closeBanner; while it is false, a close request from the presenter does
        // nothing.
        this.mNeedAutoClose = mNeedAutoClose;
    }

    @Override
    public void closeBanner() {
        if (mNeedAutoClose) {
            setVisibility(GONE);
        }
    }

    private void destory() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter.onDestory();
            mPresenter = null;
        }
    }

    private void checkAttached() {

        // Creates the presenter only once and attaches this view as its callback target.
        if (mPresenter == null) {
            mPresenter = new BannerPresenter(mContext);
            mPresenter.attachView(this);
        }
        // Fetches only when a space code is set and setSpaceId has not already requested it.
        if (mPresenter != null && !TextUtils.isEmpty(mSpaceCode) && !mGetData) {
            mPresenter.getAdverts(mSpaceCode);
        }

        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }

    }

    /**
     * 设置默认加载图片
     * @param resId
     */
    public void setDefaultImage(int resId) {
        if (resId > 0) {
            mDefaultInfo = new AdvertInfo();
            mDefaultId = resId;
            mDefaultInfo.setResourceUploadPatch("res://" + mContext.getPackageName() + "/" + resId);
            showSingleView(mDefaultInfo);
        }
    }

    public void setDefaultImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            mDefaultInfo = new AdvertInfo();
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mDefaultInfo.setResourceUploadPatch(url);
            } else if (url.startsWith("res")) {
                mDefaultInfo.setResourceUploadPatch(url);
            } else {
                mDefaultInfo.setResourceUploadPatch("http://" + url);
            }
            showSingleView(mDefaultInfo);
        }
    }

    public GenericDraweeHierarchy getHierarchy(boolean yuanJiao) {
        if (mBuilder == null) {
            mBuilder = new GenericDraweeHierarchyBuilder(getResources());
        }
        // Each call builds a new hierarchy from the shared builder, so every page and the single
        // drawee get their own. The builder keeps the placeholder and failure settings between
        // calls.
        if (mDefaultId > 0) {
            GenericDraweeHierarchy hierarchy = mBuilder
                    .setPlaceholderImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
                    .setFailureImage(mDefaultId, ScalingUtils.ScaleType.CENTER_CROP)
                    .build();
            if (yuanJiao) {
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(DensityUtil.dp2px(mContext, 5));
                hierarchy.setRoundingParams(roundingParams);
            }
            return hierarchy;
        }
        // Without a default resource id, null is returned, and ViewFactory then leaves the
        // inflated drawee's hierarchy as it is.
        return null;
    }

    public void setClosedAble(boolean closedAble) {
        if (mPresenter != null) {
            mPresenter.setCloseAble(closedAble);
        }
    }

    public void setIsWheel(boolean isWheel) {
        if (mPresenter != null) {
            mPresenter.setWheel(isWheel);
        }

    }

    public void setyuanJiao(boolean yuanJiao) {

        mYuanjiao = yuanJiao;
    }

    /**
     * Starts the presenter's cycle timer, the same call the touch listener makes on release.
     */
    public void startImageCycle() {
        if (mPresenter != null) {
            mPresenter.startCycleTimeTask();
        }
    }

    /**
     * Stops the cycle timer, as a touch on the pager does.
     */
    public void pushImageCycle() {
        if (mPresenter != null) {
            mPresenter.stopCycleTimeTask();
        }
    }

    public void setNoTouchListener() {
        // Removes the touch listener, so touching the pager no longer stops or restarts the cycle
        // timer.
        mAdvPager.setOnTouchListener(null);
    }

}
